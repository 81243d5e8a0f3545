package com.ralsavia.reader;

import com.ralsavia.reader.model.issue.PPIssue;

/** Gives the issue being read. */
public interface IssueProvider {
    /**
     * The issue the reader has open.
     */
    PPIssue getIssue();
}
