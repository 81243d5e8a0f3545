/*
 * Reads the web-contents section and wraps each object in its "items" array as a WebContentItem,
 * in array order.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Web contents (e.g.)
 * {"enabled":true, "items":[{...}, ...]}
 */
public class WebContentsConfiguration extends JsonConfiguration<WebContentsConfiguration> {

    public WebContentsConfiguration parseData(String configurationData) {
        return setData(configurationData);
    }

    /** The entries of "items" that are objects, in order. */
    public List<WebContentItem> getItems() {
        List<WebContentItem> items = new ArrayList<>();
        JSONArray array = getItemsJsonArray();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array; for example, [{"a":1},"x"] yields one item.
            if (array.optJSONObject(i) != null) {
                items.add(new WebContentItem().setData(array.optJSONObject(i).toString()));
            }
        }
        return items;
    }
}
