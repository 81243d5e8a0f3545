/*
 * A titled list of publications that can start scrolled to a chosen one. The caller supplies the
 * list and the key through setPublications before the view is created, and may set a click
 * listener at any time. Taps are passed on to that listener. The two public constants are the
 * broadcast action and extra that the newsstand listens for to show a publication.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;

/**
 * A list of publications under a title; a tap goes to the click listener. The newsstand hears
 * PUBLICATION_SELECTED_ACTION (extra EXTRA_PUBLICATION, a PublicationModel) to show a publication.
 */
public class PublicationSelectionFragment extends Fragment {

    public static final String PUBLICATION_SELECTED_ACTION = "PublicationSelectionFragment.publicationSelectedAction";
    public static final String EXTRA_PUBLICATION = "publicationModel";

    /**
     * Starts empty, so a view created before setPublications shows an empty list instead of
     * failing.
     */
    private PublicationList publications = new PublicationList();
    private String selectedKey;
    /**
     * Checked at each tap, so setting it after the view exists still takes effect, and with none
     * set a tap does nothing.
     */
    private PublicationListAdapter.OnPublicationClickListener listener;

    public static PublicationSelectionFragment newInstance(int categoryKind, String categoryTitle) {
        Bundle arguments = new Bundle();
        arguments.putInt("categoryKind", categoryKind);
        arguments.putString("categoryTitle", categoryTitle);
        PublicationSelectionFragment fragment = new PublicationSelectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnPublicationClickListener(PublicationListAdapter.OnPublicationClickListener listener) {
        this.listener = listener;
    }

    /** The publications to list, and the key of one to scroll to ("" or null: none). */
    public void setPublications(PublicationList publications, String selectedKey, PublicationCategoryList categories) {
        // Only the list and key are kept, and they take effect at the next onViewCreated.
        this.publications = publications;
        this.selectedKey = selectedKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publication_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.publication_selection_title);
        title.setText(getArguments().getString("categoryTitle"));
        // A missing or empty "categoryTitle" hides the title row.
        title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
        RecyclerView list = view.findViewById(R.id.publication_selection_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new PublicationListAdapter(publications, publication -> {
            if (listener != null) listener.onPublicationClick(publication);
        }));
        // A key that is not in the list, including null or "", gives indexOf -1, which max turns
        // into 0, the top. A key at index 4 scrolls to row 4.
        list.scrollToPosition(Math.max(0, publications.getPublicationIds().indexOf(selectedKey)));
    }
}
