/*
 * Fetches one bundle list from ApiService on the thread executor and delivers the outcome on the
 * post-execution thread. fetchBundles stores the id and callback in fields, then submits the
 * instance itself, and run reads those fields back, so a second call before run starts replaces
 * the first call's arguments. Success and failure are both wrapped in Runnables posted to
 * PostExecutionThread, so the callback is not called on the worker.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

public final class BundlesUseCaseImpl implements BundlesUseCase {
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;
    private int bundleId;
    private BundlesCallback callback;

    public BundlesUseCaseImpl(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread,
            ApiService spRalsaviaApi) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = spRalsaviaApi;
    }

    @Override
    public void fetchBundles(int id, BundlesCallback bundlesCallback) {
        bundleId = id;
        callback = bundlesCallback;
        // Fields are assigned first because run reads them on another thread once the executor
        // picks this task up.
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            final BundleList data = api.getBundles(bundleId);
            notifySuccess(data);
        } catch (final IOException e) {
            // IOException is wrapped as IoErrorResult and ApiException as ExceptionError; either
            // way only onError is posted.
            notifyError(new IoErrorResult(e));
        } catch (ApiException e) {
            notifyError(new ExceptionError(e));
        }
    }

    private final void notifySuccess(final BundleList result) {
        postExecutionThread.post(new Runnable() {
            public final void run() {
                callback.onSuccess(result);
            }
        });
    }

    private final void notifyError(final ErrorBundle result) {
        postExecutionThread.post(new Runnable() {
            public final void run() {
                callback.onError(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
