package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A user account: {"ralsaviaId","email","firstName","lastName"}. */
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
}
