/*
 * Turns the deep link's query into an analytics event: the event field gives its name, and the
 * remaining fields travel with it.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import java.util.Map;

/** Tracks the event the query names (event=NAME), with its other fields. */
public class TrackEventAction extends DeepLinkAction {

    public TrackEventAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        Map<String, String> fields = getActionFieldsFromQuery();
        // Arguments run left to right, so remove empties "event" from the same map before it is
        // passed; event=open&id=7 tracks "open" with {id=7}.
        DependencyInjector.getAnalytics().trackEvent(fields.remove("event"), fields);
    }
}
