/*
 * Parses the multimedia labels array into a list of CategoryConfiguration objects, one per
 * element, in array order. CatalogConfiguration feeds it the "multimediaContentsLabels" value.
 * Unlike the list parsers that log and skip bad entries, this one rethrows any JSONException
 * unchecked, which ends the parse.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * MultimediaLabels configuration (e.g.)
 *
 * categories:[{
 *      "categoryLabel":"List of issues",
 *          "items":"[{
 *                  ["kind":"publication","label":"The magazine","icon":"…"],
 *                  ["kind":"category","label":"Topics","icon":"…"],
 *                  ["kind":"archive","label":"Your downloaded publications","icon":"…"],
 *                  ["kind":"about","label":"About this application","icon":"…"]
 *      }]",
 *      },
 *
 *      {
 *      "categoryLabel":"Menu",
 *          "items":"[{
 *                  ["kind":"pdf","label":"Description of the exhibition","icon":"…"],
 *                  ["kind":"gallery","label":"Gallery","icon":"…"],
 *                  ["kind":"audio","label":"Audio guide","icon":"…"],
 *                  ["kind":"videolibrary","label":"Videos","icon":"…"],
 *                  ["kind":"webclip","label":"Webclips","icon":"…"],
 *                  ["kind":"locations","label":"Near you","icon":"…"],
 *                  ["kind":"actions","label":"Web Access","icon":"…"]
 *      }]",
 *      }
 * }]
 */
public final class MultimediaLabelsConfiguration extends JsonConfiguration {

    /**
     * Refilled by parseData on the instance returned by the base setData; getLabels hands out this
     * same list.
     */
    private List<CategoryConfiguration> labels = new ArrayList<>();

    @Override
    public JsonConfiguration setData(String jsonData) {
        return parseData(jsonData);
    }

    public final List<CategoryConfiguration> getLabels() {

        return labels;
    }

    public MultimediaLabelsConfiguration parseData(String jsonData) {

        try {
            MultimediaLabelsConfiguration configuration = (MultimediaLabelsConfiguration) super.setData(jsonData);

            // Cleared so that a re-parse replaces the old categories instead of adding to them.
            configuration.labels.clear();

            // The raw input is parsed again here as a JSONArray, apart from what the base class
            // loaded, so the text must be an array; for example, [{...},{...}] gives two
            // categories.
            JSONArray array = new JSONArray(jsonData);

            for (int i = 0, len = array.length(); i < len; ++i) {

                // Each element must be an object, or getJSONObject throws and the whole parse
                // stops.
                configuration.labels.add(new CategoryConfiguration().parseData(array.getJSONObject(i).toString()));
            }

            return configuration;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public MultimediaLabelsConfiguration() {
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked rethrow as in CategoryConfiguration: the JSONException propagates
        // unchanged without a throws clause.
        throw (T) thrown;
    }
}
