package com.ralsavia.reader.util;

/** Held by the app (SPApplication); its members come with their callers. */
public class PaywallView {
}
