package com.ralsavia.reader.model.issue;

/** Held by the app (SPApplication); its members come with their callers. */
public class IssueStore {
}
