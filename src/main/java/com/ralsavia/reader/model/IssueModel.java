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

    public String getIssueId() {
        return issue.getStringForKey("id");
    }

    public String getPublicationId() {
        return issue.getPublicationId();
    }

    /** The store product the issue is sold as. */
    public String getProductId() {
        return issue.getStringForKey("productId");
    }
}
