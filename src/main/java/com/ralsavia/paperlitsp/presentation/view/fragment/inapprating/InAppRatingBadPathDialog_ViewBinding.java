/*
 * Binds the send button, text field and "not now" label of an InAppRatingBadPathDialog by view id,
 * and nulls those fields when the binding is released.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public final class InAppRatingBadPathDialog_ViewBinding implements Unbinder {
    private InAppRatingBadPathDialog target;

    @Override
    public void unbind() {
        InAppRatingBadPathDialog inAppRatingBadPathDialog = this.target;
        if (inAppRatingBadPathDialog != null) {
            // target is cleared first, so a second unbind finds null and reaches the exception.
            this.target = null;
            inAppRatingBadPathDialog.sendButton = null;
            inAppRatingBadPathDialog.editText = null;
            inAppRatingBadPathDialog.notNowTextView = null;
            return;
        }
        // unbind may be called only once per binding.
        throw new IllegalStateException("Bindings already cleared.");
    }

    public InAppRatingBadPathDialog_ViewBinding(InAppRatingBadPathDialog inAppRatingBadPathDialog, View view) {
        this.target = inAppRatingBadPathDialog;
        // findRequiredViewAsType throws when the view is missing or has another type; the quoted
        // field name appears in that error.
        inAppRatingBadPathDialog.sendButton = (PPButton) Utils.findRequiredViewAsType(view, R.id.sendButton, "field 'sendButton'", PPButton.class);
        inAppRatingBadPathDialog.editText = (AppCompatEditText) Utils.findRequiredViewAsType(view, R.id.editText, "field 'editText'", AppCompatEditText.class);
        inAppRatingBadPathDialog.notNowTextView = (PPTextView) Utils.findRequiredViewAsType(view, R.id.notNowTextView, "field 'notNowTextView'", PPTextView.class);
    }
}
