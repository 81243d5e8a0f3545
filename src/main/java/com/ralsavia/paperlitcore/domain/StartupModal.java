package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** The user's part of the startup: {"token"}, a Firebase custom token to sign in with. */
public class StartupModal extends JsonConfiguration<StartupModal> {

    /**
     * The token is read on each call; nothing here checks or stores it.
     */
    public String getToken() {
        return getStringForKey("token");
    }
}
