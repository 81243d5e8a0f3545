package com.ralsavia.reader.model;

import com.ralsavia.paperlitcore.domain.Issue;

import java.util.Objects;

/** An issue as the lists show it: the issue and the name of its publication. */
public class IssueModel {

    private final Issue issue;
    private final String publicationName;

    public IssueModel(Issue issue, String publicationName) {
        this.issue = issue;
        this.publicationName = publicationName;
    }

    /**
     * Read from the issue's "name" key.
     */
    public String getIssueName() {
        return issue.getStringForKey("name");
    }

    public String getPublicationName() {
        return publicationName;
    }

    public Issue getIssue() {
        return issue;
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

    /** The key of the issue's assets at the backend: its id. */
    public String getKeyAsset() {
        return getIssueId();
    }

    /** The checksum of the issue's file, when the backend gives one ("md5"). */
    public String getMd5() {
        return issue.getStringForKey("md5");
    }

    /**
     * Both must be equal; a null matches only a null.
     */
    public boolean matches(String keyAsset, String md5) {
        return Objects.equals(keyAsset, getKeyAsset()) && Objects.equals(md5, getMd5());
    }

    /** In the archive of the issues downloaded to the device. */
    public boolean isDownloaded() {
        return issue.getBooleanForKey("downloaded");
    }

    /** Owned by the user, as the backend says. */
    public boolean isPurchased() {
        return issue.getBooleanForKey("purchased");
    }

    /** The title my issues sort by: the issue's name. */
    public String getTitle() {
        return getIssueName();
    }

    public void setDownloaded(boolean downloaded) {
        // Merges just the "downloaded" key and leaves the other keys as they are.
        issue.mergeAll("{\"downloaded\":" + downloaded + "}");
    }
}
