/*
 * Non-cancelable dialog that asks for written feedback and records the outcome in the rating
 * counter held by the configuration. onCreateView inflates and binds the views, then onViewCreated
 * injects configuration and presenter before wiring the two buttons. "Not now" resets the counter
 * and closes. "Send" requires text, hands it to the presenter, increases the counter, opens the
 * follow-up InAppRatingBadPathEndDialog and closes. The submitted flag records that a button
 * already handled the counter, so onDismiss resets it only when the dialog closes some other way.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenter.InAppRatingBadPathPresenter;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InAppRatingBadPathDialog extends DialogFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Public so the injector can set it; null until injection runs, and getConfiguration throws
     * while it is null.
     */
    public RalsaviaConfiguration configuration;
    public InAppRatingBadPathPresenter inAppRatingBadPathPresenter;
    /**
     * Must be set before dismiss() in each button handler; otherwise onDismiss would reset the
     * counter, undoing the increase made by "send".
     */
    private boolean submitted;
    @BindView(R.id.editText)
    public AppCompatEditText editText;
    @BindView(R.id.notNowTextView)
    public PPTextView notNowTextView;
    @BindView(R.id.sendButton)
    public PPButton sendButton;

    /**
     * Throws UninitializedPropertyAccessException when read before injection has run.
     */
    public final RalsaviaConfiguration getConfiguration() {
        RalsaviaConfiguration ralsaviaConfiguration = this.configuration;
        if (ralsaviaConfiguration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configuration");
        }
        return ralsaviaConfiguration;
    }

    public final InAppRatingBadPathPresenter getInAppRatingBadPathPresenter() {
        InAppRatingBadPathPresenter presenter = this.inAppRatingBadPathPresenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inAppRatingBadPathPresenter");
        }
        return presenter;
    }

    public final AppCompatEditText getEditText() {
        AppCompatEditText appCompatEditText = this.editText;
        if (appCompatEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
        }
        return appCompatEditText;
    }

    public final void setSubmitted(boolean submitted) {
        this.submitted = submitted;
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
        View view = inflater.inflate(R.layout.fragment_in_app_rating_bad_path, container, false);
        // Binding fills editText, notNowTextView and sendButton; the rest of setup reads those
        // fields.
        ButterKnife.bind(this, view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background is visible around the content.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Fills configuration and presenter; it runs before setupButtons, and the listeners read
        // both fields only when clicked.
        com.ralsavia.paperlitsp.internal.utils.DependencyInjector.inject(this);
        setupButtons();
    }

    private final void setupButtons() {
        PPTextView notNowTextView = this.notNowTextView;
        if (notNowTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notNowTextView");
        }
        notNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingBadPathDialog.this.getConfiguration().resetInAppRatingCounter();
                // Set before dismiss so onDismiss does not repeat the reset.
                InAppRatingBadPathDialog.this.setSubmitted(true);
                InAppRatingBadPathDialog.this.dismiss();
            }
        });
        PPButton sendButton = this.sendButton;
        if (sendButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sendButton");
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                String feedback = String.valueOf(InAppRatingBadPathDialog.this.getEditText().getText());
                // Only a zero-length string is rejected; for example "  " has length 2 and is
                // sent.
                if (feedback.length() == 0) {
                    // Returns without dismissing, so the user can correct the field while the
                    // error is shown.
                    InAppRatingBadPathDialog.this.getEditText().setError(InAppRatingBadPathDialog.this.getString(R.string.sp_field_required));
                    return;
                }
                InAppRatingBadPathDialog.this.getInAppRatingBadPathPresenter().sendFeedback(feedback);
                // The counter is increased here, whereas "not now" resets it.
                InAppRatingBadPathDialog.this.getConfiguration().increaseInAppRatingCounter();
                InAppRatingBadPathEndDialog inAppRatingBadPathEndDialog = new InAppRatingBadPathEndDialog();
                FragmentActivity activity = InAppRatingBadPathDialog.this.getActivity();
                // When the fragment is detached, getActivity() is null and the follow-up dialog is
                // skipped, but the feedback is still sent and this dialog still closes.
                FragmentManager supportFragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
                if (supportFragmentManager != null) {
                    inAppRatingBadPathEndDialog.show(supportFragmentManager, "InAppRatingDialogBadPathEnd.Fragment");
                }
                // Set before dismiss so onDismiss keeps the increase made above.
                InAppRatingBadPathDialog.this.setSubmitted(true);
                InAppRatingBadPathDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        // Only closes that bypassed both buttons reach this reset.
        if (!this.submitted) {
            RalsaviaConfiguration ralsaviaConfiguration = this.configuration;
            if (ralsaviaConfiguration == null) {
                Intrinsics.throwUninitializedPropertyAccessException("configuration");
            }
            ralsaviaConfiguration.resetInAppRatingCounter();
        }
    }
}
