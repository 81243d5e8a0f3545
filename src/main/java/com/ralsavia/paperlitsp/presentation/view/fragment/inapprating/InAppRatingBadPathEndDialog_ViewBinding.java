/*
 * Binds the two text buttons of an InAppRatingBadPathEndDialog by view id and nulls them on
 * release; each lookup throws if the view is missing or has the wrong type.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

public final class InAppRatingBadPathEndDialog_ViewBinding implements Unbinder {
    private InAppRatingBadPathEndDialog target;

    @Override
    public void unbind() {
        InAppRatingBadPathEndDialog inAppRatingBadPathEndDialog = this.target;
        if (inAppRatingBadPathEndDialog != null) {
            // Clearing target first makes a repeated unbind reach the exception below.
            this.target = null;
            inAppRatingBadPathEndDialog.backToAppTextView = null;
            inAppRatingBadPathEndDialog.contactUsTextView = null;
            return;
        }
        // A second unbind of the same binding fails here.
        throw new IllegalStateException("Bindings already cleared.");
    }

    public InAppRatingBadPathEndDialog_ViewBinding(InAppRatingBadPathEndDialog inAppRatingBadPathEndDialog, View view) {
        this.target = inAppRatingBadPathEndDialog;
        inAppRatingBadPathEndDialog.backToAppTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.backToAppTextView, "field 'backToAppTextView'", PPTextView.class);
        inAppRatingBadPathEndDialog.contactUsTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.contactUsTextView, "field 'contactUsTextView'", PPTextView.class);
    }
}
