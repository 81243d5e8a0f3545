package com.ralsavia.reader.model.archive;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The archive of the issues downloaded to the device: a JSON array of issues in the file
 * issues-archive.json of the app's files dir (no file: an empty archive). The app keeps one
 * archive, whatever the archive id.
 */
public class IssuesArchive {

    private final File file;

    public IssuesArchive(File filesDir) {
        this.file = new File(filesDir, "issues-archive.json");
    }

    /** Hands the archived issues (an ArrayList of PPArchivedIssue) to the listener. */
    public void loadArchive(ArchiveListener listener, String archiveId) {
        ArrayList<PPArchivedIssue> issues = new ArrayList<>();
        if (file.exists()) {
            try {
                // If the file can't be read or parsed, the archive counts as empty: issues parsed
                // before the failure are dropped too.
                JSONArray array = new JSONArray(CommonUtils.readStream(new FileInputStream(file), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    issues.add(new PPArchivedIssue().setData(array.optString(i)));
                }
            } catch (IOException | JSONException e) {
                issues.clear();
            }
        }
        listener.onArchiveLoaded(issues);
    }

    /** The archived issue of that publication and id, or null. */
    @SuppressWarnings("unchecked")
    public PPArchivedIssue findArchivedIssue(String publicationId, String issueId) {
        // A one-slot array lets the lambda store the result; this works because loadArchive calls
        // back at once.
        PPArchivedIssue[] found = new PPArchivedIssue[1];
        loadArchive(archive -> {
            for (PPArchivedIssue issue : (ArrayList<PPArchivedIssue>) archive) {
                if (issueId.equals(issue.getStringForKey("id"))
                        && publicationId.equals(issue.getStringForKey("publicationId"))) {
                    // No break, so with duplicates the last one in the file wins.
                    found[0] = issue;
                }
            }
        }, null);
        return found[0];
    }

    /** Adds the issue, in place of the entry of the same publication and id. */
    public void add(PPArchivedIssue issue) throws IOException {
        // The entry is appended at the end, never kept in its old position.
        List<PPArchivedIssue> issues = others(issue.getStringForKey("publicationId"), issue.getStringForKey("id"));
        issues.add(issue);
        save(issues);
    }

    /** Takes the issue of that publication and id out of the archive. */
    public void remove(String publicationId, String issueId) throws IOException {
        save(others(publicationId, issueId));
    }

    @SuppressWarnings("unchecked")
    private List<PPArchivedIssue> others(String publicationId, String issueId) {
        List<PPArchivedIssue> others = new ArrayList<>();
        loadArchive(archive -> {
            for (PPArchivedIssue issue : (ArrayList<PPArchivedIssue>) archive) {
                // Keeps an entry unless both its id and its publication match.
                if (!issueId.equals(issue.getStringForKey("id"))
                        || !publicationId.equals(issue.getStringForKey("publicationId"))) {
                    others.add(issue);
                }
            }
        }, null);
        return others;
    }

    /** Writes the issues as the archive. */
    public void save(List<PPArchivedIssue> issues) throws IOException {
        JSONArray array = new JSONArray();
        for (PPArchivedIssue issue : issues) {
            array.put(issue.getDataAsJsonObject());
        }
        // Overwrites the whole file with these issues in the order given.
        Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
    }
}
