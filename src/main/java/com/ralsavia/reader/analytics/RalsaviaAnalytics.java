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

    /** Tracks a login of the account. */
    public void trackLogin(AccountDomain accountDomain) {
        Logger.info("Analytics login");
        updateAccounts(accountDomain);
    }

    /** Keeps the account the tracking is done as. */
    public void saveAccount(AccountDomain accountDomain) {
        updateAccounts(accountDomain);
    }
}
