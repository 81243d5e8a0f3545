/*
 * Dagger Factory that builds a new ConfigurationUpdateManager on every get(). It takes each of the
 * six dependencies from its Provider at that moment, not when the factory is made. The static
 * create method is shorthand for the constructor and does no extra work.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.core.RalsaviaDomain;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.EventsRegistry;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigurationUpdateManagerFactory implements Factory<ConfigurationUpdateManager> {
    private final Provider<RalsaviaConfiguration> configurationProvider;
    private final Provider<ApiService> projectApiProvider;
    private final Provider<RalsaviaDomain> domainProvider;
    private final Provider<ThreadExecutor> executorProvider;
    private final Provider<EventsRegistry> registryProvider;
    private final Provider<ThemeTinter> themeTinterProvider;

    public ConfigurationUpdateManagerFactory(Provider<RalsaviaConfiguration> configurationProvider, Provider<ApiService> projectApiProvider, Provider<RalsaviaDomain> domainProvider, Provider<ThreadExecutor> executorProvider, Provider<EventsRegistry> registryProvider, Provider<ThemeTinter> themeTinterProvider)
    {
        this.configurationProvider = configurationProvider;
        this.projectApiProvider = projectApiProvider;
        this.domainProvider = domainProvider;
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.themeTinterProvider = themeTinterProvider;
    }

    @Override
    public ConfigurationUpdateManager get()
    {
        // Every call asks all six providers again, so whether dependencies are shared between
        // managers is decided by the providers. Two calls give two distinct managers.
        return new ConfigurationUpdateManager(configurationProvider.get(), projectApiProvider.get(), domainProvider.get(), executorProvider.get(), registryProvider.get(), themeTinterProvider.get());
    }

    public static ConfigurationUpdateManagerFactory create(Provider<RalsaviaConfiguration> configurationProvider, Provider<ApiService> projectApiProvider, Provider<RalsaviaDomain> domainProvider, Provider<ThreadExecutor> executorProvider, Provider<EventsRegistry> registryProvider, Provider<ThemeTinter> themeTinterProvider)
    {
        return new ConfigurationUpdateManagerFactory(configurationProvider, projectApiProvider, domainProvider, executorProvider, registryProvider, themeTinterProvider);
    }

}
