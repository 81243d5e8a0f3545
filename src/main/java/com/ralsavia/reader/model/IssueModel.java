package com.ralsavia.reader.model;

import com.ralsavia.paperlitcore.domain.Issue;

/** An issue as the lists show it: the issue and the name of its publication. */
public class IssueModel {

    private final Issue issue;
    private final String publicationName;

    public IssueModel(Issue issue, String publicationName) {
        this.issue = issue;
        this.publicationName = publicationName;
    }

    public String getIssueName() {
        return issue.getStringForKey("name");
    }

    public String getPublicationName() {
        return publicationName;
    }

    public Issue getIssue() {
        return issue;
    }
}
