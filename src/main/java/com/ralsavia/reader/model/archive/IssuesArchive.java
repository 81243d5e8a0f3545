package com.ralsavia.reader.model.archive;

/** Held by the app (SPApplication); its members come with their callers. */
public class IssuesArchive {
}
