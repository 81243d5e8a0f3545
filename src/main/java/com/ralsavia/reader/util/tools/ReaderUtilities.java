package com.ralsavia.reader.util.tools;

/** Held by the app (SPApplication); its members come with their callers. */
public class ReaderUtilities {
}
