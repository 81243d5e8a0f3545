/*
 * Shows the shared selection's publications in a list built in code. Tapping one selects it
 * through the shared SelectionPresenter. The list is built from the publications the presenter
 * holds when the view is created.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;

import java.util.List;

/** The publication list page: the newsstand's publications; a tap shows one's issues. */
public class PublicationListFragment extends PageFragment {

    /** The list is the newsstand's publications (the ids given), whatever the display mode. */
    public static PublicationListFragment newInstance(Context context, List<String> publicationIds, int displayMode) {
        PublicationListFragment fragment = new PublicationListFragment();
        // Only the page title goes into the arguments.
        fragment.setArguments(arguments(context.getString(R.string.sp_newsstand_publications)));
        return fragment;
    }

    @Override
    public long getPageId() {
        // Distinct from the other pages' ids (1 and 2).
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Reads selectionPresenter here, so it must be set before the view is created. A tap goes
        // through the presenter, which hands the id to whatever publication listener is set on it.
        list.setAdapter(new PublicationListAdapter(selectionPresenter.getPublications(),
                publication -> selectionPresenter.selectPublication(publication.getId())));
        return list;
    }
}
