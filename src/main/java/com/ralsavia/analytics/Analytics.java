package com.ralsavia.analytics;

/** The reader's analytics, as its host hands them on; a type only here. */
public interface Analytics {
}
