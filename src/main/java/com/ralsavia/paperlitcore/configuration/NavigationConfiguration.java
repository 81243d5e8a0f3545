/*
 * Holds the top-level navigation menu. parseData loads the data through the base class, then turns
 * each enabled object in the item array into a MenuItemConfiguration, which builds its own enabled
 * children. hasArchiveItem scans only these top-level items for the "archive" tag.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationConfiguration extends JsonConfiguration {

    private final ArrayList<MenuItemConfiguration> items = new ArrayList<>();

    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    public NavigationConfiguration parseData(String configurationData) {

        NavigationConfiguration navigationConfiguration = (NavigationConfiguration) super.setData(configurationData);

        parseItems();

        return navigationConfiguration;
    }

    private void parseItems() {

        JSONArray jsonArray = getItemsJsonArray();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    // Entries without a boolean-like isEnabled throw JSONException, which is
                    // logged, so the loop goes on with the next entry.
                    JSONObject entry = (JSONObject) jsonArray.get(i);

                    if (entry.getBoolean("isEnabled")) {

                        MenuItemConfiguration item = new MenuItemConfiguration().parseData(entry.toString());
                        items.add(item);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }

    public ArrayList<MenuItemConfiguration> getItems() {

        return items;
    }

    /**
     * True when any top-level item is tagged "archive"; nested children are not searched, and an
     * empty list gives false.
     */
    public boolean hasArchiveItem() {

        boolean archive = false;

        if (items.size() > 0) {

            for (MenuItemConfiguration item : items) {

                // Calling equals on the constant keeps a null tag from throwing.
                if ("archive".equals(item.getTag())) {

                    archive = true;
                }
            }
        }

        return archive;
    }
}
