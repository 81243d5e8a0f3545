/*
 * Represents one menu entry and, recursively, its enabled sub-entries. Both setData overloads,
 * from text or from a File, go through parseData. parseData loads the data through the base class
 * and then rebuilds the children list from the item array the base exposes. Each enabled child is
 * parsed into its own MenuItemConfiguration, which repeats the process, so a whole tree is built
 * by one call.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu item data:
 * {"title":"String",
 * "tag":"String",
 * "url":"String",
 * "isEnabled":<boolean value>,
 * "contents":[JSONArray]
 * }
 */
public class MenuItemConfiguration extends JsonConfiguration {

    /**
     * Child items, rebuilt on each parse.
     */
    private final ArrayList<MenuItemConfiguration> children = new ArrayList<>();

    @Override
    public JsonConfiguration setData(File configurationData) {
        return parseData(configurationData);
    }

    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    public MenuItemConfiguration parseData(String configurationData) {

        MenuItemConfiguration menuItemConfiguration = (MenuItemConfiguration) super.setData(configurationData);

        // Children are rebuilt only after the base load because parseChildren reads the freshly
        // loaded data.
        parseChildren();

        return menuItemConfiguration;
    }

    public MenuItemConfiguration parseData(File configurationData) {

        MenuItemConfiguration menuItemConfiguration = (MenuItemConfiguration) super.setData(configurationData);

        parseChildren();

        return menuItemConfiguration;
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl");
    }

    /**
     * The value must be a JSON boolean, since the cast throws ClassCastException for a quoted
     * "true"; no data or no key gives false.
     */
    @Override
    public boolean isEnabled() {
        if (hasData()) {
            Object enabledObj = getObjectForKey("isEnabled");
            if (enabledObj != null) {
                return (boolean) enabledObj;
            }
        }
        return false;
    }

    public String getTag() {
        return getStringForKey("tag");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public ArrayList<MenuItemConfiguration> getChildren() {
        return children;
    }

    private void parseChildren() {

        // Clearing first keeps a re-parse from adding to the previous children.
        children.clear();
        JSONArray jsonArray = getItemsJsonArray();

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    // Entries must be objects. getBoolean throws JSONException when isEnabled is
                    // missing or not boolean-like; that is logged and skips only that entry. A
                    // disabled entry is dropped together with all of its descendants.
                    JSONObject entry = (JSONObject) jsonArray.get(i);

                    if (entry.getBoolean("isEnabled")) {

                        MenuItemConfiguration item = new MenuItemConfiguration().parseData(entry.toString());
                        children.add(item);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }
}
