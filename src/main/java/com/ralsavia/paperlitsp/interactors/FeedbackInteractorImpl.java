/*
 * Sends user feedback through the API on a worker thread. sendFeedback stores the text in a field
 * and hands this object to the ThreadExecutor, and run later sends the stored text. A second call
 * before run replaces the text.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.cache.DataCache;

import java.io.IOException;

public final class FeedbackInteractorImpl implements FeedbackInteractor {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final DataCache cache;
    private final ApiService api;
    private String feedback;

    public FeedbackInteractorImpl(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread,
            DataCache cache,
            ApiService api) {

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.cache = cache;
        this.api = api;
    }

    /**
     * Sends the feedback entered by the user from the UI.
     * @param feedback the feedback text entered by the user
     */
    @Override
    public void sendFeedback(String feedback) {

        this.feedback = feedback;
        threadExecutor.execute(this);
    }

    @Override
    public void run() {

        try {
            // An IOException is caught and wrapped in a FeedbackErrorBundle. Any other exception
            // leaves run through rethrow.
            api.sendFeedback(this.feedback);
        } catch (IOException e) {
            ErrorBundle errorBundle = new FeedbackErrorBundle(e);
        } catch (Exception e) {
            // Any other failure is passed on unchanged without being declared
            throw FeedbackInteractorImpl.<RuntimeException>rethrow(e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable is thrown unchanged,
     * checked or not. Because the call site picks RuntimeException for T, run does not have to
     * declare it. The return type only lets callers write throw; nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
