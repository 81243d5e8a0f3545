/*
 * Collects the user's subscriptions from the server page by page for a SubscriptionsCallback:
 * every fetched SubscriptionList is kept in results, and onSuccess flattens them in page order
 * into one ArrayList for the callback, while onError wraps the exception as ExceptionError.
 */
package com.ralsavia.paperlitsp.subscriptions;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user subscriptions list from the server page by page.
 */
public class SubscriptionsLoader implements RequestCallback<SubscriptionList> {

    private final SubscriptionsCallback callback;
    private final ApiService api;

    /**
     * Holds pages in arrival order, including null ones; nothing is merged until onSuccess.
     */
    private List<SubscriptionList> results = new ArrayList<>();

    SubscriptionsLoader(SubscriptionsCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public SubscriptionList fetch(int page) throws IOException, ApiException {
        return api.fetchSubscriptionsPage(page);
    }

    @Override
    public void addResult(SubscriptionList pageData, int totalPages, int pageSize, int currentPageCount) {
        // No null check here; collectSubscriptions skips null pages and pages without a
        // subscription list.
        results.add(pageData);
    }

    @Override
    public void onSuccess() {
        deliverSubscriptions(collectSubscriptions());
    }

    @Override
    public void onError(Exception ex) {
        // The exception is wrapped in ExceptionError so it can reach the ErrorBundle-based
        // callback.
        if (callback != null) {
            callback.onError(new ExceptionError(ex));
        }
    }

    private ArrayList<Subscription> collectSubscriptions() {
        ArrayList<Subscription> subscriptions = new ArrayList<>();
        for (SubscriptionList pageData : results) {
            if (pageData != null) {
                if (pageData.getSubscriptions() != null) {
                    subscriptions.addAll(pageData.getSubscriptions());
                }
            }
        }
        // Never null: with no usable pages this is empty, which SubscriptionRepository still
        // counts as loaded because it only checks for null.
        return subscriptions;
    }

    private void deliverSubscriptions(ArrayList<Subscription> subscriptions) {
        // Without a callback the collected list is simply dropped.
        if (callback != null) {
            callback.onSubscriptionsLoaded(subscriptions);
        }
    }
}
