package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitcore.repository.DataRepository;

/**
 * Serves the logged-in user's subscriptions through the app's data repository.
 */
public class IssueListLoader {

    private final DataRepository repository;

    public IssueListLoader(DataRepository repository) {
        this.repository = repository;
    }

    public void load(IssueListListener listener) {
        repository.getSubscriptionList(listener);
    }
}
