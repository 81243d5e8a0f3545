/*
 * Loads the subscription list on a worker thread and hands it to the caller on the post-execution
 * thread. execute stores the callback and context and submits this object to the ThreadExecutor.
 * run asks IssueListLoader to load with a fixed listener, whose success and error methods post the
 * result through PostExecutionThread. Delivery reads the callback field when the posted task runs,
 * so a callback set by a later execute receives the result, and a null callback silently drops it.
 */
package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.loader.IssueListListener;
import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.util.ArrayList;
import java.util.List;

public class ListSubscriptionsUseCase implements ListSubscriptionsUseCaseContract {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    // State
    private ListSubscriptionsCallback callback;
    // Endpoint
    private IssueListLoader issueExecutor;
    // Loader result
    private IssueListListener executorListener = new IssueListListener() {
        @Override
        public void onSubscriptionsLoaded(ArrayList<Subscription> subscriptions) {
            dispatchSuccess(subscriptions);
        }

        @Override
        public void onError(ErrorBundle errorBundle) {
            dispatchError(errorBundle);
        }
    };
    private Context context;


    public ListSubscriptionsUseCase(ThreadExecutor threadExecutor,
                                    PostExecutionThread postExecutionThread,
                                    IssueListLoader issueExecutor) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.issueExecutor = issueExecutor;
    }

    @Override
    public void execute(ListSubscriptionsCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        issueExecutor.load(this.executorListener);
    }

    private void dispatchSuccess(List<Subscription> subscriptions) {
        // The ArrayList from the loader is passed on as the List the callback expects.
        postExecutionThread.post(() -> deliverSuccess(subscriptions));
    }

    private void deliverSuccess(List<Subscription> subscriptions) {
        if (callback != null)
            callback.onSubscriptionsLoaded(subscriptions);
    }

    private void dispatchError(ErrorBundle errorBundle) {
        postExecutionThread.post(() -> deliverError(errorBundle));
    }

    private void deliverError(ErrorBundle errorBundle) {
        if (callback != null)
            callback.onError(errorBundle);
    }

}
