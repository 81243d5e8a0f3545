/*
 * Fetches one item's detail from ApiService on the thread executor and reports on the
 * post-execution thread. fetchItem stores the callback, id and code in fields and submits the
 * instance itself; run reads them back, so a call made before the previous run starts replaces its
 * arguments. Results and errors are each posted as a Runnable that calls the stored callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.ItemDetail;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

public class ItemDetailUseCaseImpl implements ItemDetailUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;

    private int itemId;
    private String itemCode;
    private ItemDetailCallback callback;

    public ItemDetailUseCaseImpl(ThreadExecutor threadExecutor,
                                  PostExecutionThread postExecutionThread,
                                  ApiService api) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = api;
    }

    @Override
    public void fetchItem(ItemDetailCallback callback, int id, String code) {
        this.callback = callback;
        itemId = id;
        itemCode = code;

        // Fields are set before this submit because run reads them on the executor thread.
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            final ItemDetail data = api.getItemDetail(itemId, itemCode);

            deliverSuccess(data);
        } catch (final IOException | ApiException ex) {
            final ErrorBundle result = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return ex.getMessage();
                }
            };

            deliverError(result);
        }
    }

    void deliverSuccess(final ItemDetail result) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                // callback is read when the Runnable runs on the post thread, not when it was
                // posted.
                callback.onSuccess(result);
            }
        });
    }

    void deliverError(final ErrorBundle result) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }
}
