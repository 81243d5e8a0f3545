/*
 * Declares a background task that sends the user's feedback text.
 */
package com.ralsavia.paperlitsp.interactors;

public interface FeedbackInteractor extends BackgroundTask {
    void sendFeedback(String feedback);
}
