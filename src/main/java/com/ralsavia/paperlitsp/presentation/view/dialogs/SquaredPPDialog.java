/*
 * A PPDialog with the squared layout and a transparent window background in place of the rounded
 * drawable. DialogManager picks it when the template lacks rounded dialogs.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class SquaredPPDialog extends PPDialog {
    public static final Companion Companion = new Companion(null);

    public SquaredPPDialog() {
        super();
    }

    public SquaredPPDialog(String titleText, String subTitle, String ctaButtonText, String backText){
        super(titleText, subTitle, ctaButtonText, backText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_squared, container, false);
        ButterKnife.bind(this, view);
        // A DialogFragment builds its dialog before the view, so a shown dialog already exists
        // here; the null checks cover a view built without one.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // ColorDrawable(0) is fully transparent; it replaces the rounded background that
                // the inherited onCreateDialog set.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
