/*
 * Shows a title given at creation and a list of item names from the API's home content. The fetch
 * runs on the shared thread executor. Its result, or null after any exception, is posted to the
 * main thread, where show fills the layout if the view still exists.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.domain.PublicationDetails;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;

/** A header channel's page of the home: its title and the backend's home content (newest issues). */
public class HomeFeedFragment extends Fragment {

    /**
     * The title travels in the arguments bundle under "title", so it is kept when the fragment is
     * recreated; onViewCreated reads it back.
     */
    public static HomeFeedFragment newInstance(String title) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        HomeFeedFragment fragment = new HomeFeedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.home_feed_title)).setText(getArguments().getString("title"));
        PostExecutionThread mainThread = new PostExecutionThread();
        DependencyInjector.getThreadExecutor().execute(() -> {
            try {
                PublicationDetails content = DependencyInjector.getApiService().getHomeContent();
                // content is effectively final, so the posted lambda can capture it; the items are
                // read and shown on the main thread.
                mainThread.post(() -> show(content.getItemsJsonArray()));
            } catch (Exception e) {
                Logger.warning("Home content not loaded: " + e.getMessage());
                // A null array makes show display the error view and add no rows.
                mainThread.post(() -> show(null));
            }
        });
    }

    private void show(JSONArray items) {
        // The posted result can arrive after the view has been destroyed.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.home_feed_error).setVisibility(items == null ? View.VISIBLE : View.GONE);
        LinearLayout list = getView().findViewById(R.id.home_feed_items);
        // The items != null check in the loop condition means a null array adds no rows. optString
        // gives "" for an item without a name. Rows are appended after any children the list
        // already has.
        for (int i = 0; items != null && i < items.length(); i++) {
            TextView item = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
            item.setText(items.optJSONObject(i).optString("name"));
            list.addView(item);
        }
    }
}
