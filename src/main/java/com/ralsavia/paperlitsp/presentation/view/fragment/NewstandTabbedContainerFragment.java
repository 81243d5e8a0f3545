/*
 * Hosts the newsstand pages in a ViewPager with tabs, backed by IssueTabsPagerAdapter and one
 * SelectionPresenter that all pages share. The publication list arrives asynchronously from the
 * data repository and may be filtered by the "publicationIds" argument. Only after that are the
 * adapter's pages loaded and the pager and tabs wired up. A publication choice, from a page or
 * from a local broadcast, moves the pager to page 0 and has that page show the publication. Both
 * local receivers are registered in onViewCreated and unregistered in onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;

import java.util.ArrayList;

/**
 * The newsstand: the publications (all of them, or the given ones) from the data repository, and
 * IssueTabsPagerAdapter's pages in tabs.
 */
public class NewstandTabbedContainerFragment extends Fragment {

    /**
     * Shared with the pager adapter, so every page sees the same publications and selected issue.
     */
    private final SelectionPresenter selectionPresenter = new SelectionPresenter();
    private IssueTabsPagerAdapter adapter;
    private BroadcastReceiver bannersReceiver;

    /** A publication chosen elsewhere (the home's selection bar) shows its issues. */
    private final BroadcastReceiver publicationSelected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PublicationModel publication = intent.getParcelableExtra(PublicationSelectionFragment.EXTRA_PUBLICATION);
            // Ignored until the publications have loaded and the adapter has pages.
            if (adapter.getCount() > 0) selectionPresenter.selectPublication(publication.getId());
        }
    };

    /** The display mode (VisibilityPolicy.MODE_*) and, for a list, its publications' ids. */
    public static NewstandTabbedContainerFragment newInstance(int displayMode, ArrayList<String> publicationIds) {
        Bundle arguments = new Bundle();
        arguments.putInt("displayMode", displayMode);
        arguments.putStringArrayList("publicationIds", publicationIds);
        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public int getDisplayMode() {
        // Without arguments, the mode falls back to MODE_NEWSSTAND.
        return getArguments() == null ? VisibilityPolicy.MODE_NEWSSTAND : getArguments().getInt("displayMode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newsstand, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is created here, but it is only set on the pager once the publications have
        // loaded.
        adapter = new IssueTabsPagerAdapter(this, selectionPresenter);
        ViewPager pager = view.findViewById(R.id.newsstand_pager);
        // Every page stays.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the adapter which page is now showing each time the user swipes or taps a
                // tab.
                adapter.selectFragment((PageFragment) adapter.getItem(position));
            }
        });
        // Page 0 is cast to MainPublicationIssueSelectionFragment, so the adapter must put that
        // page first.
        selectionPresenter.setPublicationListener(publicationId -> {
            pager.setCurrentItem(0);
            ((MainPublicationIssueSelectionFragment) adapter.getItem(0)).showPublication(publicationId);
        });
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(publicationSelected,
                new IntentFilter(PublicationSelectionFragment.PUBLICATION_SELECTED_ACTION));
        // Tied to the view's lifecycle owner, so observing stops when the view is destroyed, and
        // the adapter gets each new selected issue.
        selectionPresenter.getIssueSelection().getSelectedIssue().observe(getViewLifecycleOwner(), adapter::setSelectedIssue);
        DependencyInjector.getDataRepository().getPublicationListAsync(new DataRepository.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                // The load can finish after the view is gone, and then the result is dropped.
                if (getView() != null) showPublications(publications, pager);
            }

            @Override
            public void onError(ErrorBundle error) {
                // On failure the error view is shown, and the pager stays without an adapter.
                if (getView() != null) getView().findViewById(R.id.newsstand_error).setVisibility(View.VISIBLE);
            }
        });
        // The ad banners from the settings, again whenever a configuration update has loaded.
        NewsstandBannersContainer banners = view.findViewById(R.id.newsstand_banners);
        banners.updateBanners(DependencyInjector.getConfiguration());
        bannersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                banners.updateBanners(DependencyInjector.getConfiguration());
            }
        };
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(bannersReceiver,
                new IntentFilter("SPApplication.configurationLoaded"));
    }

    /**
     * Keeps the repository's publications whose ids are in the "publicationIds" argument, or all
     * of them when that argument is missing. For example, ids ["a"] with publications a and b
     * shows only a.
     */
    private void showPublications(PublicationList publications, ViewPager pager) {
        ArrayList<String> ids = getArguments() == null ? null : getArguments().getStringArrayList("publicationIds");
        com.ralsavia.paperlitsp.model.PublicationList shown = new com.ralsavia.paperlitsp.model.PublicationList();
        for (int i = 0; i < publications.getItemsJsonArray().length(); i++) {
            Publication publication = publications.getPublicationAtIndex(i);
            if (ids == null || ids.contains(publication.getId())) {
                shown.add(new PublicationModel(publication.getId(), publication.getName()));
            }
        }
        // The shared presenter gets the list before the adapter builds pages, because pages read
        // publications from it.
        selectionPresenter.setPublications(shown);
        adapter.loadPublications(shown, selectionPresenter.getSelectedPublication());
        pager.setAdapter(adapter);
        TabLayout tabs = getView().findViewById(R.id.newsstand_tabs);
        tabs.setupWithViewPager(pager);
        // The tab row is shown only when there is more than one page.
        tabs.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Undoes the receiver registrations made in onViewCreated and releases the adapter before
        // the view goes.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(publicationSelected);
        adapter.release();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(bannersReceiver);
        super.onDestroyView();
    }
}
