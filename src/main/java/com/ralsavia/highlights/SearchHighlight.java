package com.ralsavia.highlights;

import android.graphics.Rect;

/** A search match to highlight in the reader: its text, the page it is on, and its rects there. */
public class SearchHighlight {

    private final String text;
    private final Rect[] rects;
    /**
     * Null until set; the constructor sets neither page field.
     */
    private Integer pageNumber;
    private String pageLabel;

    public SearchHighlight(String text, String context, String color, Rect[] rects) {
        this.text = text;
        // The array is kept as given, and getRects returns that same array.
        this.rects = rects;
    }

    public String getText() {
        return text;
    }

    public Rect[] getRects() {
        return rects;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }
}
