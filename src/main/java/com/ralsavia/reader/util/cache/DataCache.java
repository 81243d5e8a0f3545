package com.ralsavia.reader.util.cache;

/** The use cases' data cache; its members come with their callers. */
public class DataCache {
}
