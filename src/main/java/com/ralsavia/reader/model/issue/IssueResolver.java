package com.ralsavia.reader.model.issue;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.download.Downloader;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.folio.PPIssueFolio;

import java.io.IOException;

/** Completes an issue known by its ids with its data, from the backend or from the archive. */
public class IssueResolver {

    public PPIssue fromServer(PPIssue issue, ApiService api, Downloader downloader, boolean forceRefresh)
            throws IOException, ApiException {
        String publicationId = issue.getPublicationId();
        String issueId = issue.getIssueId();
        // forceRefresh skips the backend's cache. Only the first issue of the response is used.
        return resolved(issue, (forceRefresh ? api.getNotCachedIssue(publicationId, issueId)
                : api.getCachedIssue(publicationId, issueId)).getIssue(0).toString());
    }

    public PPIssue fromArchive(PPIssue issue, PPArchivedIssue archivedIssue) {
        // Set on the given issue because resolved copies its source into the result.
        issue.setSource(IssueSource.ARCHIVED);
        return resolved(issue, archivedIssue.toString());
    }

    /** The issue of that JSON (a folio when it has a "folioUrl"), from the same source. */
    private static PPIssue resolved(PPIssue issue, String json) {
        // A new object, so only the source is carried over from the given issue, not its pages. A
        // folio's JSON is parsed twice.
        PPIssue result = new PPIssue().setData(json);
        if (result.hasKey("folioUrl")) {
            result = new PPIssueFolio().setData(json);
        }
        result.source = issue.source;
        return result;
    }
}
