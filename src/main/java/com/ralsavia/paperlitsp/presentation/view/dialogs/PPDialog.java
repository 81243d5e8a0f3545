/*
 * The texts are stored in the arguments bundle under four keys by the four-text constructor.
 * populateViews reads them back after onCreateView has bound the views and onViewCreated has run
 * injection. The call-to-action runs ctaAction, which by default dismisses the dialog, and then
 * disables both buttons and shows the spinner; the back button only dismisses. Subclasses change
 * the layout and the window background.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog with a title, an optional subtitle, a call-to-action button and an optional back button.
 * The texts are fixed at construction and kept in the arguments, so a recreated dialog shows them.
 */
public class PPDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Set by PPDialogInjector. showDialog dereferences it, so it must be set before that call.
     */
    public DialogManager ppDialogProvider;

    @BindView(R.id.titleTextView)
    public PPTextView titleTextView;

    @BindView(R.id.subTitleTextView)
    public PPTextView subTitleTextView;

    @BindView(R.id.ctaButton)
    public PPButton ctaButton;

    @BindView(R.id.backButton)
    public PPButton backButton;

    @BindView(R.id.spinnerLayout)
    public View spinnerLayout;

    /**
     * A replacement passed to setCtaAction takes effect on the next click, because the listener
     * fetches the action through getCtaAction each time.
     */
    private Function0<Unit> ctaAction = (Function0<Unit>) new DismissAction();

    public Function0<Unit> getCtaAction() {
        return this.ctaAction;
    }

    public void setCtaAction(Function0<Unit> ctaAction) {
        this.ctaAction = ctaAction;
    }

    /**
     * For the system, which recreates the dialog (after a rotation, say) with its arguments.
     */
    public PPDialog() {
        super();
    }

    public PPDialog(final String title, final String subTitle, final String ctaText, final String backText) {
        super();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("subTitle", subTitle);
        arguments.putString("ctaText", ctaText);
        arguments.putString("backText", backText);
        // A null subtitle or back text is stored as null, and populateViews then hides that view.
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rounded, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs after the views are bound and before populateViews wires the buttons.
        DependencyInjector.inject(this);
        populateViews();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The rounded drawable replaces the window background whenever the dialog has a
            // window.
            dialogWindow.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded);
        }
        return dialog;
    }

    public void populateViews() {
        // requireArguments throws if no arguments were ever set, as with a dialog built by the
        // no-argument constructor alone. A recreated dialog gets back the arguments stored by the
        // four-text constructor.
        String title = requireArguments().getString("title");
        String subTitle = requireArguments().getString("subTitle");
        String ctaText = requireArguments().getString("ctaText");
        String backText = requireArguments().getString("backText");
        this.titleTextView.setText(title);
        this.ctaButton.setText(ctaText);

        if (backText != null) {
            this.backButton.setText(backText);
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }

        if (subTitle != null) {
            this.subTitleTextView.setVisibility(View.VISIBLE);
            this.subTitleTextView.setText(subTitle);
        } else {
            this.subTitleTextView.setVisibility(View.GONE);
        }

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });

        this.ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getCtaAction().invoke();
                // The action runs first; the buttons are then disabled, so further taps do nothing
                // while the spinner shows.
                showSpinner();
            }
        });
    }

    public void showSpinner() {
        this.ctaButton.setEnabled(false);
        this.backButton.setEnabled(false);
        this.spinnerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a new dialog from ppDialogProvider in the current template's style, with this title,
     * an OK button, and no subtitle or back button, then dismisses this one. With no activity the
     * new dialog is not shown, but this one is still dismissed.
     */
    public void showDialog(String titleText) {
        PPDialog dialog = ppDialogProvider.createDialog(titleText, null, "OK", null);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager != null) {
                dialog.show(manager, "PPDialog");
            }
        }
        dismiss();
    }

    /**
     * Holds no members; both constructors build the same empty object.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The default call-to-action: a zero-argument Kotlin function that dismisses the enclosing
     * dialog and returns Unit.
     */
    private final class DismissAction extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            dismissDialog();
            return Unit.INSTANCE;
        }

        public final void dismissDialog() {
            PPDialog.this.dismiss();
        }

        DismissAction() {
            super(0);
        }
    }
}
