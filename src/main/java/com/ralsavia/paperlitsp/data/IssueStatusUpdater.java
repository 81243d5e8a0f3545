package com.ralsavia.paperlitsp.data;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssuesArchive;

import java.util.ArrayList;
import java.util.List;

/** Sets each issue's download state from the archive of the issues downloaded to the device. */
public class IssueStatusUpdater {

    private final IssuesArchive archive;

    public IssueStatusUpdater(IssuesArchive archive) {
        this.archive = archive;
    }

    /**
     * An issue is downloaded when the archive, or the archived issues given beside it, hold an
     * entry it matches (key and md5).
     */
    @SuppressWarnings("unchecked")
    public void update(List<? extends IssueModel> issues, List<? extends PPArchivedIssue> archivedIssues) {
        // Copied so that adding the stored entries leaves the caller's list untouched.
        List<PPArchivedIssue> archived = new ArrayList<>(archivedIssues);
        archive.loadArchive(stored -> archived.addAll((List<PPArchivedIssue>) stored), null);
        for (IssueModel issue : issues) {
            boolean downloaded = false;
            // Any single match marks the issue downloaded. With no entries at all it stays false.
            for (PPArchivedIssue entry : archived) {
                downloaded |= issue.matches(entry.getStringForKey("id"), entry.getStringForKey("md5"));
            }
            // Set for every issue, so a false result overwrites an earlier true.
            issue.setDownloaded(downloaded);
        }
    }
}
