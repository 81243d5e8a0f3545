package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.domain.Issue;

/** An issue a search found, and how often the query is found in it. */
public class SearchIssueModel {

    private final Issue issue;
    private final int count;

    /**
     * The count is passed in as is. SearchProvider gives 1 when the result has none.
     */
    public SearchIssueModel(Issue issue, int count) {
        this.issue = issue;
        this.count = count;
    }

    public Issue getIssue() {
        return issue;
    }

    public int getCount() {
        return count;
    }
}
