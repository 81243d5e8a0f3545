package com.ralsavia.paperlitsp.session;

/** Held by the app (SPApplication); its members come with their callers. */
public class SessionHandler {
}
