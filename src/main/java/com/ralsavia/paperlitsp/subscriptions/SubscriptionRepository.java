/*
 * Keeps the user's subscriptions in memory and refreshes them from the server when they are
 * missing or over a minute old. loadSubscriptions replays any stored list to the callback at once
 * and, if nothing is stored or the list is stale, starts an ApiRequest with a SubscriptionsLoader
 * that reports back into onSubscriptionsLoaded or onError here.
 */
package com.ralsavia.paperlitsp.subscriptions;

import android.text.format.DateUtils;

import com.ralsavia.paperlitcore.api.ApiRequest;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;
import com.ralsavia.reader.util.log.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class SubscriptionRepository implements SubscriptionsCallback {

    private static final long MAX_CACHE_MILLIS = DateUtils.MINUTE_IN_MILLIS;
    public static final Companion Companion = new Companion(null);
    /**
     * Static and starting at 0, so the first check is never fresh, and one load time is shared by
     * every instance.
     */
    private static long lastLoadTime;
    private final ApiService api;
    private ArrayList<Subscription> subscriptions;
    private SubscriptionsCallback callback;

    public SubscriptionRepository(@NotNull ApiService api) {
        this.api = api;
    }

    /**
     * True while the last load is younger than one minute, for example
     * 30000 < 60000.
     */
    private final boolean isCacheFresh() {
        return System.currentTimeMillis() - lastLoadTime < MAX_CACHE_MILLIS;
    }

    public final void loadSubscriptions(SubscriptionsCallback listener) {
        this.callback = listener;
        boolean isCacheLoaded = this.isLoaded();
        if (isCacheLoaded) {
            Logger.debug(
                    "SPDataRepository.getSubscriptionList() - Fetch subscription/products from local repository");

            SubscriptionsCallback callback = this.callback;
            if (callback != null) {
                callback.onSubscriptionsLoaded(subscriptions);
            }
        }

        // A stale list is delivered above and a refresh is still requested; its answer updates the
        // store but, per onSubscriptionsLoaded, is not passed to the callback.
        if (!isCacheLoaded || !this.isCacheFresh()) {
            Logger.debug(
                    "SPDataRepository.getSubscriptionList() - Ask from server for subscription/products");

            new ApiRequest<>(new SubscriptionsLoader(this, api)).execute();
        }
    }

    private boolean isLoaded() {
        Logger.debug("SPDataRepository.isSubscriptionLoaded()");

        return subscriptions != null;
    }

    @Override
    public void onSubscriptionsLoaded(ArrayList<Subscription> subscriptionList) {
        // Forwarded only when no list was stored yet; after a stale refresh the caller keeps the
        // old list it already received, and the new one serves the next load.
        if (!isLoaded()) {
            SubscriptionsCallback callback = this.callback;
            if (callback != null) {
                callback.onSubscriptionsLoaded(subscriptionList);
            }
        }

        this.subscriptions = subscriptionList;
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onError(ErrorBundle result) {
        SubscriptionsCallback callback = this.callback;
        if (callback != null) {
            callback.onError(result);
        }
    }

    /**
     * Forgets the list, so the next load asks the server.
     */
    public final void clearSubscriptions() {
        // lastLoadTime is left as is, but the null list alone makes the next load ask the server,
        // whose answer is then forwarded.
        this.subscriptions = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker params) {
            this();
        }
    }
}
