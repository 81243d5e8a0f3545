/*
 * Builds IssueLoader instances for Dagger from five providers, one for each constructor
 * dependency. get and create follow the same path: each call asks every provider for a value and
 * constructs a new IssueLoader. Loaders are never cached here, though the providers may return
 * shared dependencies. newInstance is a static shortcut to the constructor.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.download.Downloader;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.files.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueLoaderFactory implements Factory<IssueLoader> {
    /**
     * Providers are held instead of values, so each dependency is resolved only when a loader is
     * created.
     */
    private final Provider<ApiService> apiProvider;
    private final Provider<FileManager> fileManagerProvider;
    private final Provider<ThreadExecutor> backgroundExecutorProvider;
    private final Provider<PostExecutionThread> uiExecutorProvider;
    private final Provider<Downloader> downloaderProvider;

    public IssueLoaderFactory(Provider<ApiService> apiProvider,
                              Provider<FileManager> fileManagerProvider,
                              Provider<ThreadExecutor> backgroundExecutorProvider,
                              Provider<PostExecutionThread> uiExecutorProvider,
                              Provider<Downloader> downloaderProvider) {
        this.apiProvider = apiProvider;
        this.fileManagerProvider = fileManagerProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.uiExecutorProvider = uiExecutorProvider;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public IssueLoader get() {
        return create();
    }

    public IssueLoader create() {
        // The arguments follow the IssueLoader constructor order: api, file manager, background
        // executor, UI executor, downloader.
        return new IssueLoader(apiProvider.get(),
                fileManagerProvider.get(),
                backgroundExecutorProvider.get(),
                uiExecutorProvider.get(),
                downloaderProvider.get());
    }

    /**
     * Builds only the factory; no provider is queried until get or create is called.
     */
    public static IssueLoaderFactory newInstance(Provider<ApiService> apiProvider,
                                                      Provider<FileManager> fileManagerProvider,
                                                      Provider<ThreadExecutor> backgroundExecutorProvider,
                                                      Provider<PostExecutionThread> uiExecutorProvider,
                                                      Provider<Downloader> downloaderProvider) {
        return new IssueLoaderFactory(apiProvider, fileManagerProvider,
        backgroundExecutorProvider, uiExecutorProvider, downloaderProvider);
    }
}
