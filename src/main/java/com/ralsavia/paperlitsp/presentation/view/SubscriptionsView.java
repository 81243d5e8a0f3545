package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.Subscription;

/**
 * A view that lists the user's subscriptions, filled by PaymentController.
 */
public interface SubscriptionsView {

    boolean isReady();

    void dismiss();

    /**
     * Takes one of View's visibility constants.
     */
    void setVisibility(int visibility);

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void hideEmptyState();

    void showError();

    void hideError();

    void showContent();

    void showMessage(String message);

    void showSubscriptions();

    void hideSubscriptions();

    /**
     * Removes the rows that addSubscription added.
     */
    void clearSubscriptions();

    /**
     * Adds a row: the subscription's name and its expiration (none when empty).
     */
    void addSubscription(String subscriptionName, String subscriptionExpiration);

    /**
     * A row for the subscription with its price; the listener runs when the row is tapped.
     */
    void showSubscription(Subscription subscription, Price price, View.OnClickListener clickListener);
}
