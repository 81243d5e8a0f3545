package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A publication's status: {"publicationId","issueCount","version"}. */
public class PublicationStatus extends JsonConfiguration<PublicationStatus> {

    public int getIssueCount() {
        // A missing count reads as 0, the same as a publication with no issues.
        return getIntForKey("issueCount", 0);
    }

    /** Changes whenever the publication's issues change. */
    public String getVersion() {
        // Compare versions only for equality; nothing here orders them.
        return getStringForKey("version");
    }
}
