/*
 * Parses one category entry into three strings: kind, label and icon. Each is copied from its key
 * only when present, so missing keys leave an empty string rather than null. setData is routed
 * through parseData so the fields are filled however the data arrives.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

public final class CategoryItemConfiguration extends JsonConfiguration {

    private static final String CONFIG_ITEM_KIND = "kind";
    private static final String CONFIG_ITEM_LABEL = "label";
    private static final String CONFIG_ITEM_ICON = "icon";

    private String kind = "";
    private String label = "";
    private String icon = "";

    @Override
    public JsonConfiguration setData(String jsonData) {
        return parseData(jsonData);
    }

    public final String getKind() {
        return kind;
    }

    public final String getLabel() {
        return label;
    }

    public final String getIcon() {
        return icon;
    }

    public CategoryItemConfiguration parseData(String jsonData) {

        // Fields are written on the instance the base call returns, which the cast expects to be
        // of this class.
        CategoryItemConfiguration configuration = (CategoryItemConfiguration) super.setData(jsonData);

        if (configuration.hasKey(CONFIG_ITEM_KIND)) {
            configuration.kind = configuration.getStringForKey(CONFIG_ITEM_KIND);
        }
        if (configuration.hasKey(CONFIG_ITEM_LABEL)) {
            configuration.label = configuration.getStringForKey(CONFIG_ITEM_LABEL);
        }
        if (configuration.hasKey(CONFIG_ITEM_ICON)) {
            configuration.icon = configuration.getStringForKey(CONFIG_ITEM_ICON);
        }

        return configuration;
    }
}
