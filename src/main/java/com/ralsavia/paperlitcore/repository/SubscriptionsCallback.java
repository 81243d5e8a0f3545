package com.ralsavia.paperlitcore.repository;

import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.util.ArrayList;

/** Receives the user's subscriptions, or the error of their load. */
public interface SubscriptionsCallback {

    /**
     * IssueListListener adds nothing, so its implementers get exactly these two calls.
     */
    void onSubscriptionsLoaded(ArrayList<Subscription> subscriptions);

    void onError(ErrorBundle error);
}
