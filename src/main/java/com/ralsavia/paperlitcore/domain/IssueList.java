package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;


/** A page of issues: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class IssueList extends JsonConfiguration<IssueList> {

    /** True for no list, or one read from no data. */
    public static boolean isNull(IssueList list) {
        // A list with no data counts as null, even when the object exists.
        return list == null || !list.hasData();
    }

    public int size() {
        return getItemsJsonArray().length();
    }

    public int getCount() {
        return size();
    }

    /**
     * Each call parses the entry again, so changes to the returned Issue are not kept in the list.
     */
    public Issue getIssue(int index) {
        return new Issue().setData(getItemsJsonArray().optString(index));
    }

    /** The items' ids, in order. */
    public List<String> getIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            ids.add(getIssue(i).getId());
        }
        return ids;
    }

    /** The index of the item with the id, or -1. */
    public int indexOf(String id) {
        // This parses every entry to build the id list, so each call costs the whole list. Returns
        // -1 when no item has the id.
        return getIds().indexOf(id);
    }

    /** Adds the other list's issues after these. */
    public void append(IssueList other) {
        appendItems(other);
    }
}
