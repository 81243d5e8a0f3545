package com.ralsavia.reader.pages;

import com.ralsavia.reader.model.issue.PPIssue;

/** The labels of an issue's pages, by 0-based index. */
public class PageIndex {

    private final PPIssue issue;

    public PageIndex(PPIssue issue) {
        this.issue = issue;
    }

    /** The page's label; a page with none, or not in the issue, is labelled with its number. */
    public String getPageLabel(int index) {
        // An index outside the issue gives its number instead of throwing.
        String label = index >= 0 && index < issue.getPageCount() ? issue.getPage(index).getLabel() : null;
        // Index 4 with no label gives "5".
        return label == null || label.isEmpty() ? String.valueOf(index + 1) : label;
    }
}
