package com.ralsavia.paperlitcore.configuration;

import android.content.Intent;
import android.util.Base64;

import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.util.JsonConfiguration;

import java.nio.charset.StandardCharsets;

/** A featured article: {"id","title","format","publicationId","date","body"}. */
public class FeaturedArticle extends JsonConfiguration<FeaturedArticle> {

    /**
     * The broadcast that opens the article as web content in the settings' feed page, which keeps
     * it in the pages' cache (the preferences named, WebDialogFragment.PREFS).
     */
    public Intent toIntent(String preferences, RalsaviaConfiguration configuration) {
        // The preferences and configuration arguments supply only the feed URL; the page gets the
        // article itself as data.
        return new Intent("PPNativeHomeActivity.openWebContent")
                .putExtra("PPNativeHomeActivity.webContentUrl", configuration.getRalsaviaFeedsUrl())
                .putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", true)
                .putExtra("PPNativeHomeActivity.webContentLoad", WebDialogFragment.LOAD_ARTICLE)
                .putExtra("PPNativeHomeActivity.webContentData",
                        Base64.encodeToString(toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
