package com.ralsavia.paperlitcore.core;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.repository.DataRepository;

/** The data the app keeps for the project it shows. */
public class RalsaviaDomain {

    private final ApiService api;
    private final DataRepository repository;

    public RalsaviaDomain(ApiService api, DataRepository repository) {
        this.api = api;
        this.repository = repository;
    }

    /** Forgets the backend's answers and the lists kept, so the project's data loads anew. */
    public void prepare() {
        api.refreshCache();
        repository.purge();
    }
}
