/*
 * Sends a modal event through the API on a worker thread. execute stores the context and modal id
 * in fields and queues this object, and run passes them to the API. A second execute before run
 * overwrites both.
 */
package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

public class ModalEventInteractorImpl implements ModalEventInteractor {

    private final ThreadExecutor threadExecutor;
    private final ApiService api;
    private Context context;
    private String modalId;

    public ModalEventInteractorImpl(
            ThreadExecutor threadExecutor,
            ApiService api) {

        this.threadExecutor = threadExecutor;
        this.api = api;
    }

    @Override
    public void execute(Context context, String modalId) {
        this.context = context;
        this.modalId = modalId;
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        api.sendModalEvent(context, modalId);
    }
}
