/*
 * Wraps each entry of a page's "items" array as an IssueItem, in array order, passing each entry
 * as its string form; the paging counters are not read here.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A page of an issue's items: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class IssueItemsPage extends JsonConfiguration<IssueItemsPage> {

    public List<IssueItem> getItems() {
        List<IssueItem> items = new ArrayList<>();
        JSONArray array = getItemsJsonArray();
        for (int i = 0; i < array.length(); i++) {
            items.add(new IssueItem().setData(array.optString(i)));
        }
        return items;
    }
}
