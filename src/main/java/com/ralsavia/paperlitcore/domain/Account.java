package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * A user account: {"ralsaviaId","email","firstName","lastName","avatarUrl","plan",
 * "expirationDate"} (the date as "yyyy-MM-dd HH:mm:ss", UTC).
 */
public class Account extends JsonConfiguration<Account> {

    public String getRalsaviaId() {
        return getStringForKey("ralsaviaId");
    }

    public String getEmail() {
        return getStringForKey("email");
    }

    public String getFirstName() {
        return getStringForKey("firstName");
    }

    public String getLastName() {
        return getStringForKey("lastName");
    }

    public String getAvatarUrl() {
        return getStringForKey("avatarUrl");
    }

    /** The key of the account's plan, described in the settings' billing section. */
    public String getPlanKey() {
        return getStringForKey("plan");
    }

    /** When the login ends. */
    public String getExpirationDate(Context context) {
        // The date comes back as the stored text, "yyyy-MM-dd HH:mm:ss" in UTC; the context is not
        // read.
        return getStringForKey("expirationDate");
    }

    public boolean isLoggedIn() {
        // Only the presence of "ralsaviaId" counts; email and plan are not checked.
        return getRalsaviaId() != null;
    }
}
