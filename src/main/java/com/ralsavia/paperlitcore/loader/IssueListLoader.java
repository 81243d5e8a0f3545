package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitsp.subscriptions.SubscriptionRepository;

/**
 * Serves the logged-in user's subscriptions through the app's subscription repository.
 */
public class IssueListLoader {

    private final SubscriptionRepository repository;

    public IssueListLoader(SubscriptionRepository repository) {
        this.repository = repository;
    }

    public void load(IssueListListener listener) {
        repository.loadSubscriptions(listener);
    }
}
