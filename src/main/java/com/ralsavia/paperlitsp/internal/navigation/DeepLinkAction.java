package com.ralsavia.paperlitsp.internal.navigation;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a deep link does, for the activity it was opened in. It gets the link's raw (undecoded)
 * path or query, as its NavigationTarget chose.
 */
public abstract class DeepLinkAction {

    protected final FragmentActivity activity;
    /**
     * May be null: actions built without a path pass null.
     */
    protected final String path;

    public DeepLinkAction(FragmentActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public abstract void execute();

    public Context getContext() {
        return activity;
    }

    /** The path's segments as they are: "/a/b" gives "", "a", "b". */
    public List<String> getActionFieldsFromPath() {
        // split drops trailing empty strings, so "/a/" gives "", "a". A null path gives an empty
        // mutable list, and any other path gives a fixed-size one.
        return path == null ? new ArrayList<>() : Arrays.asList(path.split("/"));
    }

    /** The path's segment at the index (1 is the first), or null when the path is shorter. */
    protected String getPathField(int index) {
        List<String> fields = getActionFieldsFromPath();
        // Index 0 is "" for a path starting with "/", which is why counting starts at 1. A
        // negative index throws.
        return index < fields.size() ? fields.get(index) : null;
    }

    /** The query's fields, name to raw value, in their order; a field without "=" has "". */
    public Map<String, String> getActionFieldsFromQuery() {
        Map<String, String> fields = new LinkedHashMap<>();
        if (path != null) {
            // Values are not URI-decoded. A repeated name keeps its first position but its last
            // value, and "a=1=2" gives a → "1=2".
            for (String field : path.split("&")) {
                String[] pair = field.split("=", 2);
                // Fields with an empty name, as in "&&" or "=x", are skipped.
                if (!pair[0].isEmpty()) {
                    fields.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
            }
        }
        return fields;
    }

    /** Opens the page as web content with a close button; a page the settings do not give is logged. */
    protected void openWebContent(String url) {
        if (StringUtils.isEmpty(url)) {
            Logger.warning(getClass().getSimpleName() + ": the settings give no page");
        } else {
            DependencyInjector.getNavigator().openWebContent(activity, url, true);
        }
    }

    /** Shows the home's progress overlay. */
    protected void showLoading() {
        // This is a local broadcast, so it reaches only receivers in this process that are
        // registered for this action.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PPNativeHomeActivity.showProgress"));
    }

    /**
     * Must follow every showLoading, failures included, or the overlay stays up.
     */
    protected void hideLoading() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PPNativeHomeActivity.hideProgress"));
    }
}
