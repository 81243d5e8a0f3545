/*
 * Builds a GalleryItem for each entry of the gallery's "items" array, in array order, passing each
 * entry as its string form.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** A gallery: {"items":[{"content","caption"}]}. */
public class Gallery extends JsonConfiguration<Gallery> {

    public List<GalleryItem> getItems() {
        List<GalleryItem> items = new ArrayList<>();
        JSONArray array = getItemsJsonArray();
        for (int i = 0; i < array.length(); i++) {
            items.add(new GalleryItem().setData(array.optString(i)));
        }
        return items;
    }
}
