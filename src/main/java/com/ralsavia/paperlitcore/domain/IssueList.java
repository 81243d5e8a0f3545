package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;


/** A page of issues: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class IssueList extends JsonConfiguration<IssueList> {

    /** True for no list, or one read from no data. */
    public static boolean isNull(IssueList list) {
        return list == null || !list.hasData();
    }

    public int size() {
        return getItemsJsonArray().length();
    }

    public int getCount() {
        return size();
    }

    public Issue getIssue(int index) {
        return new Issue().setData(getItemsJsonArray().optString(index));
    }

    /** Adds the other list's issues after these. */
    public void append(IssueList other) {
        appendItems(other);
    }
}
