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

    /** A search of the newsstand for the query. */
    public void trackSearch(String query) {
        Logger.info("Analytics search: " + query);
    }
}
