/*
 * First rating prompt, titled with the app name, that splits users into a negative path and a
 * store review. Both bad-choice views close this dialog and open InAppRatingBadPathDialog. Both
 * good-choice views request a Play review flow asynchronously: on success the flow is launched and
 * the counter increased, and on failure the counter is reset. The submitted flag, set by every
 * handled outcome before dismissing, tells onDismiss whether to reset the counter. It also tells a
 * late review callback that the prompt was already answered.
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
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InAppRatingDialog extends DialogFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Injected after the view is created; getConfiguration throws while it is null.
     */
    public RalsaviaConfiguration configuration;
    @BindView(R.id.badImageview)
    public ImageView badImageView;
    @BindView(R.id.badTextview)
    public PPTextView badTextView;
    /**
     * Read by onDismiss and by the asynchronous review callback; once true, neither touches the
     * counter again.
     */
    private boolean submitted;
    @BindView(R.id.goodImageview)
    public ImageView goodImageView;
    @BindView(R.id.goodTextview)
    public PPTextView goodTextView;
    @BindView(R.id.titleTextview)
    public PPTextView titleTextView;

    public final RalsaviaConfiguration getConfiguration() {
        RalsaviaConfiguration ralsaviaConfiguration = this.configuration;
        if (ralsaviaConfiguration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configuration");
        }
        return ralsaviaConfiguration;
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
        View view = inflater.inflate(R.layout.fragment_in_app_rating, container, false);
        ButterKnife.bind(this, view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        // Back presses and outside taps cannot close the prompt, so closing normally goes through
        // one of the choices.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        com.ralsavia.paperlitsp.internal.utils.DependencyInjector.inject(this);
        setupButtons();
    }

    private final void setupButtons() {
        PPTextView titleTextView = this.titleTextView;
        if (titleTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
        }
        // The app name fills the placeholder in the title string.
        titleTextView.setText(getString(R.string.sp_in_app_rating_title, getString(R.string.app_name)));
        ImageView badImageView = this.badImageView;
        if (badImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("badImageView");
        }
        // The image and the text beside it start the same action, for both the bad and the good
        // choice.
        badImageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingDialog.this.showBadPathDialog();
            }
        });
        PPTextView badTextView = this.badTextView;
        if (badTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("badTextView");
        }
        badTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingDialog.this.showBadPathDialog();
            }
        });
        ImageView goodImageView = this.goodImageView;
        if (goodImageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goodImageView");
        }
        // A good choice does not close the dialog at once; closing waits for the review request to
        // complete.
        goodImageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingDialog.this.requestReview();
            }
        });
        PPTextView goodTextView = this.goodTextView;
        if (goodTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goodTextView");
        }
        goodTextView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                InAppRatingDialog.this.requestReview();
            }
        });
    }

    private final void showBadPathDialog() {
        // Set before dismiss so onDismiss leaves the counter alone and any pending review callback
        // returns early; counter handling passes to the bad-path dialog.
        this.submitted = true;
        dismiss();
        InAppRatingBadPathDialog inAppRatingBadPathDialog = new InAppRatingBadPathDialog();
        FragmentActivity activity = getActivity();
        FragmentManager supportFragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
        // When no activity is available, the bad-path dialog is not shown, but this prompt is
        // still dismissed.
        if (supportFragmentManager != null) {
            inAppRatingBadPathDialog.show(supportFragmentManager, "InAppRatingDialogBadPath.Fragment");
        }
    }

    private final void requestReview() {
        // A new manager and request are made on each tap; a second tap starts another request,
        // whose callback returns early once the first has set submitted.
        final ReviewManager reviewManager = ReviewManagerFactory.create(requireContext());
        Intrinsics.checkExpressionValueIsNotNull(reviewManager, "ReviewManagerFactory.create(requireContext())");
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        Intrinsics.checkExpressionValueIsNotNull(request, "manager.requestReviewFlow()");
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public final void onComplete(Task<ReviewInfo> task) {
                Intrinsics.checkParameterIsNotNull(task, "task");
                // A prompt already answered (its bad option taken) or gone (the screen turned
                // meanwhile) has nothing more to do.
                if (InAppRatingDialog.this.submitted || !InAppRatingDialog.this.isAdded()) {
                    return;
                }
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Intrinsics.checkExpressionValueIsNotNull(reviewInfo, "task.result");
                    // The launch result is not awaited; the counter is increased and the prompt
                    // closed right after the flow is started.
                    reviewManager.launchReviewFlow(InAppRatingDialog.this.requireActivity(), reviewInfo);
                    InAppRatingDialog.this.getConfiguration().increaseInAppRatingCounter();
                    InAppRatingDialog.this.setSubmitted(true);
                    InAppRatingDialog.this.dismiss();
                    return;
                }
                // A failed request counts like an unanswered prompt and resets the counter.
                InAppRatingDialog.this.getConfiguration().resetInAppRatingCounter();
                InAppRatingDialog.this.setSubmitted(true);
                InAppRatingDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        // Only a dismissal that no handled choice preceded reaches this reset.
        if (!this.submitted) {
            RalsaviaConfiguration ralsaviaConfiguration = this.configuration;
            if (ralsaviaConfiguration == null) {
                Intrinsics.throwUninitializedPropertyAccessException("configuration");
            }
            ralsaviaConfiguration.resetInAppRatingCounter();
        }
    }
}
