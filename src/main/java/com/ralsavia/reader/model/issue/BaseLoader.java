package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.files.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/** Loads the issue it is given: its data, then its content. */
public abstract class BaseLoader {

    /**
     * Null until setIssue; loadFromStream needs it set.
     */
    protected PPIssue issue;

    /** The issue to load, known by its ids at least. */
    public void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    public abstract void load(TaskListener<Void> listener) throws Exception;

    public abstract void loadInBackground(LoadCallback completion, boolean forceRefresh);

    /** Reads the issue's XML into its pages, and closes the stream. */
    protected void loadFromStream(InputStream in) throws IOException, XmlPullParserException {
        // The stream is closed even when reading fails. An exception from close replaces the one
        // from reading.
        try {
            issue.readPages(in);
        } finally {
            in.close();
        }
    }
}
