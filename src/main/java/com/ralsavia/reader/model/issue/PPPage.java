package com.ralsavia.reader.model.issue;

import android.graphics.Rect;

/** A page of an issue, as its XML gives it: label, size and the url of its annotations. */
public class PPPage {

    /**
     * label and annotationsUrl are null when the page's XML leaves them out.
     */
    private final String label;
    /**
     * Returned as is, so a caller that changes the Rect changes the page.
     */
    private final Rect bounds;
    private final String annotationsUrl;

    public PPPage(String label, Rect bounds, String annotationsUrl) {
        this.label = label;
        this.bounds = bounds;
        this.annotationsUrl = annotationsUrl;
    }

    public String getLabel() {
        return label;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getAnnotationsUrl() {
        return annotationsUrl;
    }
}
