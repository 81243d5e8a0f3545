package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.util.JsonConfiguration;

/**
 * A publication with a page of its issues: {"id","name","description","startIndex","itemsCount",
 * "totalItems","items":[issue...]}. Made for the screen it is shown on.
 */
public class PublicationDetails extends JsonConfiguration<PublicationDetails> {

    private final DisplayMetrics displayMetrics;
    private final ContentLauncher.Settings settings;

    /**
     * Keeps the metrics and launcher settings of the screen this instance is made for; the JSON is
     * set separately.
     */
    public PublicationDetails(DisplayMetrics displayMetrics, ContentLauncher.Settings settings) {
        this.displayMetrics = displayMetrics;
        this.settings = settings;
    }
}
