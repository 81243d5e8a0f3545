/*
 * Binds the title, the two bad-choice views and the two good-choice views of an InAppRatingDialog
 * by view id, and nulls all five fields on release. A missing view or a view of the wrong type
 * throws during construction.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

public final class InAppRatingDialog_ViewBinding implements Unbinder {
    private InAppRatingDialog target;

    @Override
    public void unbind() {
        InAppRatingDialog inAppRatingDialog = this.target;
        if (inAppRatingDialog != null) {
            // Clearing target before the fields makes any later unbind reach the exception.
            this.target = null;
            inAppRatingDialog.titleTextView = null;
            inAppRatingDialog.badImageView = null;
            inAppRatingDialog.badTextView = null;
            inAppRatingDialog.goodImageView = null;
            inAppRatingDialog.goodTextView = null;
            return;
        }
        // Thrown on a second unbind of the same binding.
        throw new IllegalStateException("Bindings already cleared.");
    }

    public InAppRatingDialog_ViewBinding(InAppRatingDialog inAppRatingDialog, View view) {
        this.target = inAppRatingDialog;
        // The ids end in "view" in lowercase while the field names end in "View"; the quoted text
        // names the field in the error raised for a missing view.
        inAppRatingDialog.titleTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.titleTextview, "field 'titleTextView'", PPTextView.class);
        inAppRatingDialog.badImageView = (ImageView) Utils.findRequiredViewAsType(view, R.id.badImageview, "field 'badImageView'", ImageView.class);
        inAppRatingDialog.badTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.badTextview, "field 'badTextView'", PPTextView.class);
        inAppRatingDialog.goodImageView = (ImageView) Utils.findRequiredViewAsType(view, R.id.goodImageview, "field 'goodImageView'", ImageView.class);
        inAppRatingDialog.goodTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.goodTextview, "field 'goodTextView'", PPTextView.class);
    }
}
