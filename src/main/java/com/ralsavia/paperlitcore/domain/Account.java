package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A user account: {"ralsaviaId","email","firstName","lastName"}. */
public class Account extends JsonConfiguration<Account> {

    public String getRalsaviaId() {
        return getStringForKey("ralsaviaId");
    }
}
