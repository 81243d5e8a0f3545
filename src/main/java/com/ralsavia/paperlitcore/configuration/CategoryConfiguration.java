/*
 * Parses one menu category: an optional label and an "items" array whose objects each become a
 * CategoryItemConfiguration. Values are written on the instance that the base setData returns, and
 * absent keys leave the defaults of an empty label and an empty list. Any JSONException ends the
 * whole parse instead of skipping one entry.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class CategoryConfiguration extends JsonConfiguration {

    private static final String CONFIG_CATEGORY_LABEL = "categoryLabel";
    private static final String CONFIG_CATEGORY_ITEMS = "items";

    private String label = "";
    private List<CategoryItemConfiguration> items = new ArrayList<>();

    @Override
    public JsonConfiguration setData(String jsonData) {
        return parseData(jsonData);
    }

    public final String getLabel() {
        return label;
    }

    public final List<CategoryItemConfiguration> getItems() {
        return items;
    }

    public CategoryConfiguration parseData(String jsonData) {

        try {
            CategoryConfiguration configuration = (CategoryConfiguration) super.setData(jsonData);

            if (configuration.hasKey(CONFIG_CATEGORY_LABEL)) {
                configuration.label = configuration.getStringForKey(CONFIG_CATEGORY_LABEL);
            }

            if (configuration.hasKey(CONFIG_CATEGORY_ITEMS)) {

                // The items value is read as text and parsed again, so it must be JSON array text,
                // and getJSONObject throws for any element that is not an object.
                JSONArray array = new JSONArray(configuration.getStringForKey(CONFIG_CATEGORY_ITEMS));

                for (int i = 0, len = array.length(); i < len; ++i) {
                    configuration.items.add(new CategoryItemConfiguration().parseData(array.getJSONObject(i).toString()));
                }
            }

            return configuration;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, and
        // erasure turns the cast into a no-op, so the original JSONException is thrown unchanged.
        throw (T) thrown;
    }
}
