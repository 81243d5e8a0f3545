/*
 * Loads the device archive on the shared thread executor. For each archived issue it fetches an
 * uncached copy by publicationId and id and compares the first returned item with the stored
 * fields. An issue that differs gets updateAvailable set to true in its data. The archive is saved
 * once at the end, and only if at least one issue changed. A failure on one issue is logged and
 * skipped, so the rest are still checked.
 */
package com.ralsavia.paperlitsp.tasks;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Brings the issues archived on the device up to date, in the background: each is compared with
 * the backend's copy, and one the backend has changed is marked "updateAvailable".
 */
public class ArchivedIssuesUpdater {

    public void update() {
        ApiService api = DependencyInjector.getApiService();
        IssuesArchive archive = DependencyInjector.getArchive();
        // loadArchive hands back an untyped object, which is cast to the list of archived issues.
        DependencyInjector.getThreadExecutor().execute(() -> archive.loadArchive(loaded -> {
            @SuppressWarnings("unchecked")
            List<PPArchivedIssue> issues = (List<PPArchivedIssue>) loaded;
            boolean changed = false;
            for (PPArchivedIssue issue : issues) {
                try {
                    JSONObject current = api.getNotCachedIssue(issue.getStringForKey("publicationId"),
                            issue.getStringForKey("id")).getItemsJsonArray().optJSONObject(0);
                    if (current != null && differs(current, issue)) {
                        // The save below writes the whole issues list, this issue included.
                        issue.getDataAsJsonObject().put("updateAvailable", true);
                        changed = true;
                    }
                } catch (IOException | ApiException | JSONException e) {
                    Logger.warning("Archived issue " + issue.getStringForKey("id") + " not checked: " + e.getMessage());
                }
            }
            try {
                if (changed) {
                    archive.save(issues);
                }
            } catch (IOException e) {
                Logger.warning("Archive not saved: " + e.getMessage());
            }
        }, null));
    }

    /**
     * Compares each key of the backend copy, as text, with the archived value for that key; keys
     * that exist only in the archive are not looked at. Backend {"title":"A","pages":12} against
     * archived title "A" and pages "12" gives false, while archived pages "11" gives true.
     */
    private static boolean differs(JSONObject current, PPArchivedIssue archived) {
        for (Iterator<String> keys = current.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!current.opt(key).toString().equals(archived.getStringForKey(key))) {
                return true;
            }
        }
        return false;
    }
}
