/*
 * Holds one page of categories as JSON and hands out each item as a new PublicationCategory parsed
 * from that item's text. update swaps in another list's data only when its items differ, and merge
 * appends another page's items to these.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;


/** A page of categories: {"startIndex","itemsCount","totalItems","items":[{"categoryId","name","icon"}]}. */
public class PublicationCategoryList extends JsonConfiguration<PublicationCategoryList> {

    public PublicationCategoryList fromJson(String json) {
        return setData(json);
    }

    public int getSize() {
        return getItemsJsonArray().length();
    }

    public PublicationCategory getCategory(int index) {
        return new PublicationCategory().setData(getItemsJsonArray().optString(index));
    }

    /** Takes the other list's categories; true when they differ from these. */
    public boolean update(PublicationCategoryList other) {
        // Items are compared as serialized text, so any difference in any category, or in their
        // order, counts as a change; the paging fields are not compared.
        boolean changed = !getItemsJsonArray().toString().equals(other.getItemsJsonArray().toString());
        if (changed) {
            // Takes all of the other list's data, its paging fields included, not only its items.
            setData(other.toString());
        }
        return changed;
    }

    /** Adds the other page's categories after these. */
    public void merge(PublicationCategoryList other) {
        appendItems(other);
    }

    /** The categories, in order. */
    public List<PublicationCategory> getCategories() {
        List<PublicationCategory> categories = new ArrayList<>();
        for (int i = 0; i < getItemsJsonArray().length(); i++) {
            categories.add(new PublicationCategory().setData(getItemsJsonArray().optString(i)));
        }
        return categories;
    }
}
