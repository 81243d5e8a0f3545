package com.ralsavia.reader.util.files;

import android.content.Context;
import android.net.Uri;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.UrlTemplates;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The reader's files: downloads (one after the other on a background thread), the issue XML
 * fetched from the backend, and where an issue's offline copy and device cache are kept.
 */
public class FileManager {

    private static FileManager instance;

    /**
     * One thread, so downloads run one at a time in the order they were submitted.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two threads cannot build two instances, each with its own download thread.
     */
    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    private static Context context() {
        return ContentLauncher.getInstance().getApplicationContext();
    }

    /** Downloads the url to a file of the cache dir; the callback hears on the download thread. */
    public void download(String url, LoadCallback callback) {
        downloads.execute(() -> {
            try {
                // Each download gets a new, uniquely named temp file, so two downloads of the same
                // url never overwrite each other.
                File file = save(url, File.createTempFile("download", null, context().getCacheDir()));
                // The name passed is the url's last path segment, not the temp file's name.
                callback.onFileDownloaded(Uri.parse(url).getLastPathSegment(), file);
            } catch (IOException e) {
                // Only an IOException reaches onError.
                callback.onError(e);
            }
        });
    }

    /** Fetches the issue's XML from the backend into a temporary file. */
    public File fetch(String contentId) throws IOException {
        Context context = context();
        String url = UrlTemplates.replace(context.getString(R.string.api_host)
                + context.getString(R.string.issue_content_endpoint), "{contentId}", contentId, true);
        // Runs on the calling thread, not the download thread, and makes a new temp file on each
        // call.
        return save(url, File.createTempFile("issue", ".xml", context.getCacheDir()));
    }

    /** The issue's XML kept on the device for offline reading. */
    public String getOfflinePath(PPIssue issue, String issueId) {
        return new File(context().getFilesDir(), path(issue, issueId) + ".xml").getPath();
    }

    /** The issue's XML in the device cache, encoded. */
    public String getCachePath(PPIssue issue, String issueId) {
        return new File(context().getCacheDir(), path(issue, issueId) + ".xdat").getPath();
    }

    /**
     * Offline copies live under the files dir and cached ones under the cache dir, which the
     * system may clear; no parent directory is created here.
     */
    private static String path(PPIssue issue, String issueId) {
        return "issues/" + issue.getPublicationId() + "/" + issueId;
    }

    private static File save(String url, File file) throws IOException {
        HttpURLConnection connection = new HttpConnector().openConnection(url);
        try {
            // An error status throws before any copy, so the temp file stays empty.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            CommonUtils.copyStreamToFile(connection.getInputStream(), file.getPath());
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
