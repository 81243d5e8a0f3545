package com.ralsavia.paperlitcore.core;

/** The core library's handle, held by the app; its members come with their callers. */
public class RalsaviaCore {
}
