/*
 * Binds PPDialog's five view fields to views found by id in the inflated layout, and clears them
 * on unbind. After the first unbind, any further unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class PPDialog_ViewBinding implements Unbinder {
    private PPDialog target;

    public PPDialog_ViewBinding(PPDialog target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or, for the typed lookups, if the view has
        // another type; the string names the field in that error.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", PPTextView.class);
        target.subTitleTextView = Utils.findRequiredViewAsType(source, R.id.subTitleTextView, "field 'subTitleTextView'", PPTextView.class);
        target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", PPButton.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", PPButton.class);
        target.spinnerLayout = Utils.findRequiredView(source, R.id.spinnerLayout, "field 'spinnerLayout'");
    }

    @Override
    public void unbind() {
        PPDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes unbind one-shot: a second call fails the null check
        // above.
        this.target = null;

        target.titleTextView = null;
        target.subTitleTextView = null;
        target.ctaButton = null;
        target.backButton = null;
        target.spinnerLayout = null;
    }
}
