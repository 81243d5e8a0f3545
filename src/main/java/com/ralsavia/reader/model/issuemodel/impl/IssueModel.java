package com.ralsavia.reader.model.issuemodel.impl;

/** Held by the app (SPApplication); its members come with their callers. */
public class IssueModel {
}
