/*
 * Shows the issue currently selected in the newsstand: its name, its publication's name and its
 * large cover. Both the view's creation and each new selection call show(). Whichever happens last
 * fills the page, and show() does nothing until both the view and an issue exist.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/** The publication page: the issue selected in the newsstand, its large cover and names. */
public class PublicationFragment extends PageFragment {

    /** The page shows the selected issue of any of the publications. */
    public static PublicationFragment newInstance(Context context, List<String> publicationIds) {
        PublicationFragment fragment = new PublicationFragment();
        // Only the page title goes into the arguments.
        fragment.setArguments(arguments(context.getString(R.string.sp_newsstand_selected_issue)));
        return fragment;
    }

    @Override
    public long getPageId() {
        // Distinct from the other pages' ids (1 and 3).
        return 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selected_issue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        show();
    }

    @Override
    public void setSelectedIssue(IssueModel issue) {
        super.setSelectedIssue(issue);
        show();
    }

    private void show() {
        View view = getView();
        // Covers a selection that arrives before the view exists, or a view that exists before any
        // selection. The later of the two calls fills the page.
        if (view == null || selectedIssue == null) return;
        ((TextView) view.findViewById(R.id.selected_issue_name)).setText(selectedIssue.getIssueName());
        ((TextView) view.findViewById(R.id.selected_issue_publication)).setText(selectedIssue.getPublicationName());
        ((CachedUrlImageView) view.findViewById(R.id.selected_issue_cover)).setImageURI(Uri.parse(
                DependencyInjector.getCoverUrlRetriever().getIssueCoverUrl(null, -1,
                        selectedIssue.getPublicationId(), selectedIssue.getIssueId(), "large")));
    }
}
