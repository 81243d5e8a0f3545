/*
 * Supplies SPDataRepository for dependency injection. Each get pulls an ApiService and an
 * IssuesArchive from the providers and constructs a new repository, so the factory keeps no
 * instance of its own.
 */
package com.ralsavia.paperlitsp.repository;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.model.archive.IssuesArchive;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SPDataRepositoryFactory implements Factory<SPDataRepository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<IssuesArchive> archiveProvider;

  public SPDataRepositoryFactory(Provider<ApiService> apiProvider,
      Provider<IssuesArchive> archiveProvider) {
    this.apiProvider = apiProvider;
    this.archiveProvider = archiveProvider;
  }

  @Override
  public SPDataRepository get() {
    // Each call gives a new repository with its own set of caches.
    return new SPDataRepository(apiProvider.get(), archiveProvider.get());
  }

  public static SPDataRepositoryFactory create(Provider<ApiService> apiProvider,
      Provider<IssuesArchive> archiveProvider) {
    return new SPDataRepositoryFactory(apiProvider, archiveProvider);
  }
}
