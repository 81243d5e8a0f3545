package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The session's bearer token and when it expires, read from the auth answer
 * {"token":T,"maxAge":SECONDS}.
 */
public class AuthStore extends JsonConfiguration<AuthStore> implements UserSession {

    private String token;
    private long expiry;

    @Override
    public AuthStore setData(String json) {
        super.setData(json);
        // Token and expiry are taken at parse time, so a later setToken or setMaxAge overrides
        // them.
        setToken(getStringForKey("token"));
        setMaxAge(getIntForKey("maxAge", 0));
        return this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** Time in milliseconds after which the token is no longer used. */
    public long getExpiry() {
        return expiry;
    }

    public void setMaxAge(long maxAgeSeconds) {
        // The expiry counts from when the answer is read. For example, maxAge 3600 gives now plus
        // 3,600,000 ms, and a missing maxAge gives now, so the token expires at once.
        expiry = System.currentTimeMillis() + maxAgeSeconds * 1000;
    }
}
