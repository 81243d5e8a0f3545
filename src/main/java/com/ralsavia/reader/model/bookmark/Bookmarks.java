/*
 * Keeps bookmarked pages as a JSON array in one file, read whole on each query and rewritten whole
 * on each change. Every public method goes through list, so a file that cannot be read or parsed
 * counts as empty, and the next add or remove then writes only that empty state plus its own
 * change. Bookmarks match by publication, issue and page.
 */
package com.ralsavia.reader.model.bookmark;

import com.ralsavia.reader.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarks: the pages bookmarked, each with its publication, issue, the issue's name
 * and the page (1-based), kept as a JSON array in bookmarks.json of the app's files dir.
 */
public class Bookmarks {

    /** A bookmarked page. */
    public static class Bookmark {
        public final String publicationId;
        public final String issueId;
        public final String issueName;
        public final int page;

        public Bookmark(String publicationId, String issueId, String issueName, int page) {
            this.publicationId = publicationId;
            this.issueId = issueId;
            this.issueName = issueName;
            this.page = page;
        }

        /**
         * The issue's name plays no part, so entries for one page with different names match
         * alike.
         */
        private boolean isAt(String publicationId, String issueId, int page) {
            return this.publicationId.equals(publicationId) && this.issueId.equals(issueId) && this.page == page;
        }
    }

    private final File file;

    public Bookmarks(File filesDir) {
        this.file = new File(filesDir, "bookmarks.json");
    }

    /** The bookmarks of the publication (of all for null), in the order they were added. */
    public List<Bookmark> list(String publicationId) {
        List<Bookmark> bookmarks = new ArrayList<>();
        if (!file.exists()) {
            return bookmarks;
        }
        try {
            JSONArray array = new JSONArray(CommonUtils.readStream(new FileInputStream(file), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // A null filter keeps every entry. An entry without a publicationId throws here,
                // which empties the whole result.
                if (publicationId == null || publicationId.equals(entry.getString("publicationId"))) {
                    // Only issueName may be absent; a missing issueId or page throws like a
                    // missing publicationId.
                    bookmarks.add(new Bookmark(entry.getString("publicationId"), entry.getString("issueId"),
                            entry.optString("issueName"), entry.getInt("page")));
                }
            }
        } catch (IOException | JSONException e) {
            // Entries read before the failure are dropped too, so callers get an empty list rather
            // than a partial one.
            bookmarks.clear();
        }
        return bookmarks;
    }

    public boolean contains(String publicationId, String issueId, int page) {
        // list has already filtered by publication; isAt checks issue and page.
        for (Bookmark bookmark : list(publicationId)) {
            if (bookmark.isAt(publicationId, issueId, page)) {
                return true;
            }
        }
        return false;
    }

    public void add(Bookmark bookmark) throws IOException {
        // Reading with null keeps other publications' bookmarks in the rewrite. No duplicate
        // check: adding one page twice stores two entries.
        List<Bookmark> bookmarks = list(null);
        bookmarks.add(bookmark);
        save(bookmarks);
    }

    public void remove(String publicationId, String issueId, int page) throws IOException {
        List<Bookmark> bookmarks = list(null);
        // removeIf drops every match, so duplicates go together.
        bookmarks.removeIf(bookmark -> bookmark.isAt(publicationId, issueId, page));
        save(bookmarks);
    }

    private void save(List<Bookmark> bookmarks) throws IOException {
        JSONArray array = new JSONArray();
        try {
            for (Bookmark bookmark : bookmarks) {
                array.put(new JSONObject().put("publicationId", bookmark.publicationId).put("issueId", bookmark.issueId)
                        .put("issueName", bookmark.issueName).put("page", bookmark.page));
            }
        } catch (JSONException e) {
            // Thrown before the write, so the file keeps its old content.
            throw new IOException(e);
        }
        // Files.write with no options truncates, so the array replaces the file's content.
        Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
    }
}
