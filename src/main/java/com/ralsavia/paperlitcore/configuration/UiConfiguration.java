package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Ui settings (e.g.)
 * {"uiType":"tabbar"}: "tabbar" gives the bottom tab bar, anything else the menu.
 */
public class UiConfiguration extends JsonConfiguration<UiConfiguration> {

    /** How the app's sections are reached. */
    public enum UiType {
        TABBAR,
        MENU
    }

    public UiConfiguration parseData(String configurationData) {
        return setData(configurationData);
    }

    public UiType getUiType() {
        // Only the exact lower-case "tabbar" gives TABBAR. A missing key, "TABBAR" or any other
        // value gives MENU.
        return "tabbar".equals(getStringForKey("uiType")) ? UiType.TABBAR : UiType.MENU;
    }

    /**
     * Exactly one of this and isMenuEnabled is true.
     */
    public boolean isTabbarEnabled() {
        return getUiType() == UiType.TABBAR;
    }

    public boolean isMenuEnabled() {
        return getUiType() == UiType.MENU;
    }

    public String getValue() {
        return getStringForKey("value");
    }
}
