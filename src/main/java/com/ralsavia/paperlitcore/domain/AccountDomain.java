package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** The signed-in account: {"account":{...}}, or no data when nobody is signed in. */
public class AccountDomain extends JsonConfiguration<AccountDomain> {

    /** The account, or null when there is none. */
    public Account getAccount() {
        return hasKey("account") ? new Account().setData(getStringForKey("account")) : null;
    }

    /** Tells whether nobody is signed in. */
    public static boolean isLoggedOut(AccountDomain accountDomain) {
        return accountDomain == null || accountDomain.getAccount() == null;
    }

    /** Forgets the account. */
    public void invalidate() {
        setData((String) null);
    }
}
