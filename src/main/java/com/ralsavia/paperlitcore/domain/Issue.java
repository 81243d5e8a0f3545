package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** An issue: {"id","publicationId","name","date","price","productId"}. */
public class Issue extends JsonConfiguration<Issue> {

    public String getPublicationId() {
        return getStringForKey("publicationId");
    }

    public String getIssueId() {
        return getStringForKey("id");
    }
}
