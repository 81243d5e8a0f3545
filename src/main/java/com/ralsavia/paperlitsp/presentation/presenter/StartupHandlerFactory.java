/*
 * Dagger factory that builds a StartupHandler from three providers. Each get or create call reads
 * every provider again and returns a new handler, so nothing is cached here.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StartupHandlerFactory implements Factory<StartupHandler> {
    private final Provider<Context> contextProvider;

    private final Provider<RalsaviaConfiguration> configurationProvider;

    private final Provider<DigiContentNavigator> navigatorProvider;

    public StartupHandlerFactory(Provider<Context> contextProvider, Provider<RalsaviaConfiguration> configurationProvider, Provider<DigiContentNavigator> navigatorProvider) {
        this.contextProvider = contextProvider;
        this.configurationProvider = configurationProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public StartupHandler get() {
        return create();
    }

    /**
     * Arguments are passed in constructor order: context, configuration, navigator. Any sharing of
     * the returned objects depends on the providers passed in.
     */
    public StartupHandler create() {
        return new StartupHandler(this.contextProvider.get(), this.configurationProvider.get(),
                this.navigatorProvider.get());
    }

    /**
     * Static entry point that does the same as the constructor, for use by wiring code.
     */
    public static StartupHandlerFactory newInstance(Provider<Context> contextProvider, Provider<RalsaviaConfiguration> configurationProvider, Provider<DigiContentNavigator> navigatorProvider) {
        return new StartupHandlerFactory(contextProvider, configurationProvider, navigatorProvider);
    }
}
