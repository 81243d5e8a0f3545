/*
 * Stand-in for the analytics service outside the app: it only logs each tracked event (and keeps
 * the push token).
 */
package com.ralsavia.reader.analytics;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.util.log.Logger;

import java.util.Map;

/** The app's analytics; its tracking members come with their callers. */
public class RalsaviaAnalytics {

    /** Tracks from now on as the signed-in account, or as nobody. */
    public void updateAccounts(AccountDomain accountDomain) {
        Account account = accountDomain.getAccount();
        Logger.info("Analytics account: " + (account == null ? "none" : account.getRalsaviaId()));
    }

    /** Tracks a login of the account. */
    public void trackLogin(AccountDomain accountDomain) {
        Logger.info("Analytics login");
        updateAccounts(accountDomain);
    }

    /** Keeps the account the tracking is done as. */
    public void saveAccount(AccountDomain accountDomain) {
        updateAccounts(accountDomain);
    }

    /** A paywall offered a product. */
    public void trackOfferViewed(String productId, String title, String offerType, String publicationId) {
        Logger.info("Analytics offer viewed: " + offerType + " " + productId + " (" + title + ", " + publicationId + ")");
    }

    /** A purchase started. */
    public void trackPurchase(String productId, String title, String type, double amount, String currency,
            String publicationId) {
        Logger.info("Analytics purchase: " + type + " " + productId + " (" + title + ", " + publicationId + ") "
                + amount + " " + currency);
    }

    public void trackPurchaseResult(String productId, String title, String type, double amount, String currency) {
        Logger.info("Analytics purchase result: " + type + " " + productId + " (" + title + ") " + amount + " " + currency);
    }

    /** An event the app or a page asks to track, with its fields. */
    public void trackEvent(String event, Map<String, String> fields) {
        Logger.info("Analytics event " + event + ": " + fields);
    }

    /** Keeps the device's push messages token, which the analytics' messages are sent to. */
    public void updatePushToken(String token) {
        ContentLauncher.getInstance().getApplicationContext()
                .getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE)
                .edit().putString("push_token", token).apply();
        Logger.info("Analytics push token: " + token);
    }

    /** An ad of a web page was seen, at its position in the page. */
    public void trackImpression(String id, String name, int position) {
        Logger.info("Analytics impression: " + id + " " + name + " at " + position);
    }

    /** An ad of a web page was tapped. */
    public void trackClick(String id, String name) {
        Logger.info("Analytics click: " + id + " " + name);
    }

    /** An article of a web page was read; the event names the kind of read. */
    public void trackRead(String event, String articleId, String title, String format) {
        Logger.info("Analytics " + event + ": " + articleId + " " + title + " (" + format + ")");
    }

    /** A view of the given kind (its name or URL) came into sight. */
    public void trackViewStart(String type, String name) {
        Logger.info("Analytics view start: " + type + " " + name);
    }

    /** A view of the given kind (its name or URL) left sight. */
    public void trackViewEnd(String type, String name) {
        Logger.info("Analytics view end: " + type + " " + name);
    }

    /** A link was tapped in a view of the given kind. */
    public void trackLinkClick(String type, String url) {
        Logger.info("Analytics link click: " + type + " " + url);
    }

    /** A search of the newsstand for the query. */
    public void trackSearch(String query) {
        Logger.info("Analytics search: " + query);
    }
}
