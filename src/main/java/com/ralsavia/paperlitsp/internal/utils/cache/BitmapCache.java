package com.ralsavia.paperlitsp.internal.utils.cache;

/** Held by the app (SPApplication); its members come with their callers. */
public class BitmapCache {
}
