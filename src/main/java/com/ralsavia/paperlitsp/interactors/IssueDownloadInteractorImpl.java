package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

/**
 * Fire-and-forget download with no callback; the latest execute() arguments are what run() uses.
 */
public class IssueDownloadInteractorImpl implements IssueDownloadInteractor {

    private final ThreadExecutor threadExecutor;
    private final ApiService api;
    private Context context;
    private String path;

    public IssueDownloadInteractorImpl(
            ThreadExecutor threadExecutor,
            ApiService api) {

        this.threadExecutor = threadExecutor;
        this.api = api;
    }

    @Override
    public void execute(Context context, String path) {
        this.context = context;
        this.path = path;
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        // Runs on the executor's thread and is handed the caller's Context.
        api.sendModalEvent(context, path);
    }
}
