/*
 * Dagger factory for ApiDataSource: each get() asks the ExecutionThread provider for a value and
 * passes it to a new ApiDataSource, so every call yields a separate instance; create only wraps
 * the constructor.
 */
package com.ralsavia.paperlitsp.datasource;

import com.ralsavia.reader.domain.executor.ExecutionThread;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiDataSourceFactory implements Factory<ApiDataSource> {
    private final Provider<ExecutionThread> provider;

    public ApiDataSourceFactory(Provider<ExecutionThread> provider) {
        this.provider = provider;
    }

    @Override
    public ApiDataSource get() {
        return new ApiDataSource(this.provider.get());
    }

    public static ApiDataSourceFactory create(Provider<ExecutionThread> provider) {
        return new ApiDataSourceFactory(provider);
    }

}
