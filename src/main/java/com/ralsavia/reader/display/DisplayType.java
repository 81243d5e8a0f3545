package com.ralsavia.reader.display;

/** The kind of screen the app runs on; it picks the settings asset. */
public enum DisplayType {
    /**
     * The phone and tablet values pick different settings assets.
     */
    DISPLAY_PHONE,
    DISPLAY_TABLET
}
