package com.ralsavia.reader.util.storage;

import android.content.Context;

import com.ralsavia.reader.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The app's files on the device. */
public class FileStore {

    private final Context context;

    public FileStore(Context context) {
        this.context = context;
    }

    /** The issue's local file, issues/ISSUE.json in the app's files dir. */
    public File getIssueFile(String issueId) throws IOException {
        // Unlike readFile and writeFile, a missing file here throws instead of giving null.
        File file = new File(context.getFilesDir(), "issues/" + issueId + ".json");
        if (!file.exists()) {
            throw new FileNotFoundException("No local file for issue " + issueId);
        }
        return file;
    }

    /** The file's text (UTF-8), or null when there is none. */
    public String readFile(File file) {
        return file == null ? null : CommonUtils.readFileToString(file.getPath());
    }

    /** Writes the text to the file (UTF-8); false when it cannot. */
    public boolean writeFile(String text, File file) {
        if (file == null) {
            return false;
        }
        // Opening replaces the file's contents; if the issues directory does not exist, the open
        // fails and this returns false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
