package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/** An issue delivered as a folio: its Folio.xml, downloaded from "folioUrl" into its own folder. */
public class PPIssueFolio extends PPIssue {

    /**
     * Callers tell a folio issue from a plain one by this.
     */
    @Override
    public boolean isFolio() {
        return true;
    }

    public String getFolioUrl() {
        return getStringForKey("folioUrl");
    }

    /** folios/PUBLICATION/ISSUE in the app's files dir. */
    public String getFolioDirectory() {
        // Built from both ids, so a null id becomes "null" in the path.
        return new File(ContentLauncher.getInstance().getApplicationContext().getFilesDir(),
                "folios/" + getPublicationId() + "/" + getIssueId()).getPath();
    }
}
