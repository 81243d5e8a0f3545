package com.ralsavia.reader.analytics;

/** The app's analytics; its tracking members come with their callers. */
public class RalsaviaAnalytics {
}
