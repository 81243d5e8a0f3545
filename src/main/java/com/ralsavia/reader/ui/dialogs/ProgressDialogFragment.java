/*
 * Builds the platform ProgressDialog that this DialogFragment shows, taking its text from a hook
 * that subclasses override.
 */
package com.ralsavia.reader.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog with a spinner and the message its subclass gives. */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Returns null here, so unless a subclass overrides it, the dialog shows the spinner with no
     * message text.
     */
    protected String getLoadingMessage() {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setMessage(getLoadingMessage());
        // Indeterminate mode spins without any progress value.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
