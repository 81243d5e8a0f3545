package com.ralsavia.paperlitcore.domain;

/** An issue: {"id","publicationId","name","date","price","productId"}; its id and name as a publication's. */
public class Issue extends Publication {

    @Override
    public Issue setData(String json) {
        return (Issue) super.setData(json);
    }

    public String getPublicationId() {
        return getStringForKey("publicationId");
    }

    /**
     * The issue's own id, which stands apart from publicationId.
     */
    public String getIssueId() {
        return getStringForKey("id");
    }
}
