package com.ralsavia.reader.util.storage;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** The app's files on the device. */
public class FileStore {

    private final Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    /** The issue's local file, issues/ISSUE.json in the app's files dir. */
    public File getIssueFile(String issueId) throws IOException {
        File file = new File(context.getFilesDir(), "issues/" + issueId + ".json");
        if (!file.exists()) {
            throw new FileNotFoundException("No local file for issue " + issueId);
        }
        return file;
    }
}
