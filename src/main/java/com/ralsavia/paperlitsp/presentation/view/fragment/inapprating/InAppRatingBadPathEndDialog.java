/*
 * Confirmation dialog shown after feedback has been sent, offering a return to the app or a
 * contact screen. The views are bound in onCreateView; the navigator is injected in onViewCreated
 * before the buttons are wired. "Back to app" only dismisses. "Contact us" opens the contact
 * screen through the navigator and then dismisses. Unlike the other rating dialogs, it leaves the
 * cancelable default in place and never touches the rating counter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InAppRatingBadPathEndDialog extends DialogFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Set by InAppRatingBadPathEndDialogInjector; getNavigator throws while it is still null.
     */
    public DigiContentNavigator navigator;
    @BindView(R.id.backToAppTextView)
    public PPTextView backToAppTextView;
    @BindView(R.id.contactUsTextView)
    public PPTextView contactUsTextView;

    public final DigiContentNavigator getNavigator() {
        DigiContentNavigator digiContentNavigator = this.navigator;
        if (digiContentNavigator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigator");
        }
        return digiContentNavigator;
    }

    
public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
        this();
    }
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path_ok, container, false);
        ButterKnife.bind(this, view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent window background, so only the layout's own shape is visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // No setCancelable(false) here, so back presses and outside taps can close this dialog.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Injection must precede any click, because the "contact us" listener reads the navigator
        // through getNavigator.
        com.ralsavia.paperlitsp.internal.utils.DependencyInjector.inject(this);
        setupButtons();
    }

    private final void setupButtons() {
        PPTextView backToAppTextView = this.backToAppTextView;
        if (backToAppTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backToAppTextView");
        }
        backToAppTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingBadPathEndDialog.this.dismiss();
            }
        });
        PPTextView contactUsTextView = this.contactUsTextView;
        if (contactUsTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactUsTextView");
        }
        contactUsTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingBadPathEndDialog inAppRatingBadPathEndDialog = InAppRatingBadPathEndDialog.this;
                // requireActivity throws if the fragment is no longer attached; the activity is
                // taken before dismiss runs.
                FragmentActivity activity = inAppRatingBadPathEndDialog.requireActivity();
                inAppRatingBadPathEndDialog.getNavigator().openContactUs(activity);
                // Dismisses only after navigation has been started with the activity captured
                // above.
                InAppRatingBadPathEndDialog.this.dismiss();
            }
        });
    }
}
