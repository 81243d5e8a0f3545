/*
 * Binds PaywallDialogFragment's view fields. The constructor looks up three views by id in the
 * source view and assigns them to the target, and unbind sets those fields back to null and drops
 * the target.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;

/**
 * Fills PaywallDialogFragment's view fields from the inflated layout and clears them on unbind.
 */
public class PaywallDialogFragment_ViewBinding implements Unbinder {
    private PaywallDialogFragment target;

    public PaywallDialogFragment_ViewBinding(PaywallDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.sectionContainer = Utils.findRequiredViewAsType(source, R.id.sections_container, "field 'sectionContainer'", LinearLayout.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.loadingSpinner = Utils.findRequiredView(source, R.id.fragment_issue_paywall_loading_spinner, "field 'loadingSpinner'");
    }

    @Override
    public void unbind() {
        PaywallDialogFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sectionContainer = null;
        target.close = null;
        target.loadingSpinner = null;
    }
}
