package com.ralsavia.reader.analytics;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.reader.util.log.Logger;

/** The app's analytics; its tracking members come with their callers. */
public class RalsaviaAnalytics {

    /** Tracks from now on as the signed-in account, or as nobody. */
    public void updateAccounts(AccountDomain accountDomain) {
        Account account = accountDomain.getAccount();
        Logger.info("Analytics account: " + (account == null ? "none" : account.getRalsaviaId()));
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
}
