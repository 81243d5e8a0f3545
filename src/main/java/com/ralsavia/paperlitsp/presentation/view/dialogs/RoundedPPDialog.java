/*
 * A PPDialog that inflates the rounded layout and sets the rounded window background. Both
 * overrides do the same as PPDialog's own methods, so it looks the same as a plain PPDialog.
 * DialogManager picks it when the template has rounded dialogs.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class RoundedPPDialog extends PPDialog {
    public static final Companion Companion = new Companion(null);

    /**
     * Lets the system recreate the dialog; the texts return from the arguments the other
     * constructor stored.
     */
    public RoundedPPDialog() {
        super();
    }

    public RoundedPPDialog(String titleText, String subTitle, String ctaButtonText, String backText){
        super(titleText, subTitle, ctaButtonText, backText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rounded, container, false);
        // Binding here fills the fields that populateViews reads.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded);
        }
        return dialog;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
