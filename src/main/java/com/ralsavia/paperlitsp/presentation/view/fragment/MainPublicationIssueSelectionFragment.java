/*
 * Shows one publication's issues in a list, with a tab row for picking among the shared
 * selection's publications. The tab row is hidden when the "singleItem" argument is set.
 * IssueListPresenter is attached to this view and the shared issue selection. It loads issues for
 * the id passed to showPublication and calls back into the IssueListView methods to show the
 * spinner, issues or errors. Tab changes, pull to refresh and scrolling near the list's end all
 * feed back into showPublication or refreshIssues. The view needs selectionPresenter to be set
 * before onViewCreated runs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuesAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadMoreListener;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page: the publications' tabs (hidden for a single one) and the chosen publication's
 * issues, loaded through IssueListPresenter, more of them near the list's end; pull to refresh.
 * A tap on an issue reads, downloads or buys it; a long press offers each action.
 */
public class MainPublicationIssueSelectionFragment extends PageFragment implements IssueListView,
        LoadMoreListener, IssuesAdapter.OnIssueClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Attached in onViewCreated and stopped in onDestroyView, so it only calls back while the view
     * exists.
     */
    private IssueListPresenter presenter;
    private IssuesAdapter adapter;
    private RecyclerView list;
    private TabLayout tabs;
    private SwipeRefreshLayout refresh;
    /**
     * The id last handed to the presenter; pull to refresh reloads it.
     */
    private String publicationId;

    public static MainPublicationIssueSelectionFragment newInstance(Context context, String categoryName,
                                                                    int displayMode, boolean singleItem) {
        // The page title comes from PageFragment.arguments. The rest are read later, and
        // "categoryName" is taken as the first publication's id.
        Bundle arguments = arguments(context.getString(R.string.sp_newsstand_issues));
        arguments.putString("categoryName", categoryName);
        arguments.putInt("displayMode", displayMode);
        arguments.putBoolean("singleItem", singleItem);
        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public long getPageId() {
        // Distinct from the other pages' ids (2 and 3), as PageFragment.getPageId requires.
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_issue_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        list = view.findViewById(R.id.issues_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new IssuesAdapter(getContext(), list, DependencyInjector.getCoverUrlRetriever(), this);
        adapter.setLoadMoreListener(this);
        list.setAdapter(adapter);
        refresh = view.findViewById(R.id.issues_refresh);
        refresh.setOnRefreshListener(() -> showPublication(publicationId));

        presenter = DependencyInjector.getIssueListPresenter();
        // Attaching before start and before any loadIssue call means the presenter has a view for
        // its first callbacks.
        presenter.attachView(this, selectionPresenter.getIssueSelection());
        presenter.start(getContext());

        tabs = view.findViewById(R.id.publication_tabs);
        tabs.setVisibility(getArguments().getBoolean("singleItem") ? View.GONE : View.VISIBLE);
        // One tab per publication, each tab tagged with its id; showPublication matches tabs by
        // that tag.
        for (PublicationModel publication : selectionPresenter.getPublications()) {
            tabs.addTab(tabs.newTab().setText(publication.displayName()).setTag(publication.getId()));
        }
        // The listener is added after the tabs, so any tab selected while they are added does not
        // trigger a load.
        tabs.addOnTabSelectedListener(this);
        String chosen = getArguments().getString("categoryName");
        // With no "categoryName", the first tab's id is shown. That tab is already selected, so
        // showPublication loads it directly instead of selecting it.
        showPublication(chosen != null ? chosen : (String) tabs.getTabAt(0).getTag());
    }

    /** Shows the publication's issues, from its first page. */
    public void showPublication(String id) {
        // If a tab for the id exists but is not selected, selecting it calls onTabSelected, which
        // calls this method again. On that second pass the tab is selected, so the loop falls
        // through and loads. For example, with tabs a and b and a selected, showPublication("b")
        // selects b, and the nested call loads b. An id with no tab is loaded without changing
        // tabs.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (id.equals(tabs.getTabAt(i).getTag()) && !tabs.getTabAt(i).isSelected()) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        publicationId = id;
        // Resets the adapter's loading state before the first page of the new publication is
        // requested.
        adapter.resetLoading();
        presenter.loadIssue(id);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showPublication((String) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onLoadMore() {
        // Posted to the list so the loading row is added on a later pass of the main loop, not
        // inside the callback that asked for more.
        list.post(adapter::showLoadingRow);
        presenter.refreshIssues();
    }

    @Override
    public void onIssueClick(IssueModel issue) {
        presenter.onIssueClick(getActivity(), issue);
    }

    @Override
    public void onIssueLongClick(IssueModel issue) {
        FragmentActivity activity = getActivity();
        // The dialog's item indexes follow this order: 0 opens, 1 downloads and 2 buys. Index 3,
        // remove, exists only for a downloaded issue, so only then can the final else branch run.
        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.sp_issue_open));
        actions.add(getString(R.string.sp_issue_download));
        actions.add(getString(R.string.sp_issue_buy));
        if (issue.isDownloaded()) {
            actions.add(getString(R.string.sp_issue_remove));
        }
        new AlertDialog.Builder(activity).setTitle(issue.getIssueName())
                .setItems(actions.toArray(new String[0]), (dialog, which) -> {
                    if (which == 0) presenter.openIssue(activity, issue);
                    else if (which == 1) presenter.downloadIssue(activity, issue);
                    else if (which == 2) presenter.buyIssue(activity, issue);
                    else presenter.removeIssue(activity, issue);
                }).show();
    }

    @Override
    public void showLoading() {
        getView().findViewById(R.id.issues_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void showRefreshing() {
        // A new refresh clears any error left on screen by showError.
        getView().findViewById(R.id.issues_error).setVisibility(View.GONE);
        refresh.setRefreshing(true);
    }

    @Override
    public void showIssues(List<IssueModel> issues) {
        adapter.setIssues(issues);
        adapter.onLoadFinished();
    }

    @Override
    public void onIssuesShown() {
        getView().findViewById(R.id.issues_loading).setVisibility(View.GONE);
        refresh.setRefreshing(false);
    }

    @Override
    public void appendIssues(List<IssueModel> issues) {
        // Appended issues go through the same path as a first load: adapter.setIssues, then the
        // end of loading.
        showIssues(issues);
    }

    @Override
    public void showLoadError() {
        showError(getString(R.string.sp_issues_load_error));
    }

    @Override
    public void showError(String message) {
        // Clears the spinner and pull-refresh indicator and the loading row, and ends loading,
        // before showing the message over the list.
        onIssuesShown();
        adapter.hideLoadingRow();
        adapter.onLoadFinished();
        TextView error = getView().findViewById(R.id.issues_error);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stopped before the view is torn down, so no presenter callback reaches getView() after
        // it returns null.
        presenter.stop();
        super.onDestroyView();
    }
}
