package com.ralsavia.paperlitsp.data;

/** The app's local data; its members come with their callers. */
public class DataManager {
}
