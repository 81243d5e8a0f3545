package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.FeedbackInteractor;

/** Hands the feedback written after a bad rating to the use case that sends it. */
public class InAppRatingBadPathPresenter {

    private final FeedbackInteractor feedbackInteractor;

    public InAppRatingBadPathPresenter(FeedbackInteractor feedbackInteractor) {
        this.feedbackInteractor = feedbackInteractor;
    }

    public void sendFeedback(String feedback) {
        // Passed through as is, with no check for empty feedback.
        feedbackInteractor.sendFeedback(feedback);
    }
}
