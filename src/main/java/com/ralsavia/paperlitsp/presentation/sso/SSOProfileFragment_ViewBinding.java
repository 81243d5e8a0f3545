/*
 * Connects SSOProfileFragment to its inflated layout. The constructor looks up each required view
 * by id, checks its type and stores it in the fragment's fields, then attaches click listeners
 * that call the logout and delete-account handlers. unbind reverses this by clearing the
 * fragment's view fields and detaching both listeners, and it may run only once for each binding.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment_ViewBinding implements Unbinder {
    private SSOProfileFragment target;

    /**
     * Kept so unbind can remove the listeners set on these two views.
     */
    private View profileLogoutView;
    private View deleteAccountView;

    @UiThread
    public SSOProfileFragment_ViewBinding(SSOProfileFragment target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, throws at once with the field name in the
        // message.
        target.profileThumb = Utils.findRequiredViewAsType(source, R.id.profile_thumb, "field 'profileThumb'", CircleImageView.class);
        target.profileThumbPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'", ImageView.class);
        target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", PPTextView.class);
        target.profileEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'profileEmail'", PPTextView.class);
        target.profileDescriptionLogout = Utils.findRequiredViewAsType(source, R.id.profile_description_logout, "field 'profileDescriptionLogout'", PPTextView.class);
        target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.profile_logout, "field 'profileLogout' and method 'onProfileLogoutButtonPressed'");
        target.profileLogout = Utils.castView(view, R.id.profile_logout, "field 'profileLogout'", Button.class);
        profileLogoutView = view;
        // The debouncing listener filters out rapid repeat clicks, so a quick double tap does not
        // run the logout handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onProfileLogoutButtonPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.deleteAccountTextView, "field 'deleteAccountTextView' and method 'onDeleteaccountPressed'");
        target.deleteAccountTextView = Utils.castView(view, R.id.deleteAccountTextView, "field 'deleteAccountTextView'", PPTextView.class);
        deleteAccountView = view;
        // The delete link gets the same debouncing and calls onDeleteaccountPressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onDeleteaccountPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SSOProfileFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so the binding no longer refers to the fragment afterward.
        this.target = null;

        // From here the fragment's view fields are null, and its null checks in callbacks and
        // helpers rely on that.
        target.profileThumb = null;
        target.profileThumbPlaceholder = null;
        target.profileName = null;
        target.profileEmail = null;
        target.profileDescriptionLogout = null;
        target.subscriptionsLayout = null;
        target.profileLogout = null;
        target.deleteAccountTextView = null;

        // The listeners are removed so these views no longer call back into the fragment.
        profileLogoutView.setOnClickListener(null);
        profileLogoutView = null;
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
    }
}
