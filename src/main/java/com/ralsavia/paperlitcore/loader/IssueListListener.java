package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;

/**
 * Hears the user's subscriptions from IssueListLoader: the same calls as SubscriptionsCallback.
 */
public interface IssueListListener extends SubscriptionsCallback {
}
