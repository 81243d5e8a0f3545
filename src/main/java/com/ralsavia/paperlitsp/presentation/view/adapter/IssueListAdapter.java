/*
 * Shows a list of issues in a RecyclerView, one row per issue with its name, its publication's
 * name and a small cover image, and reports row taps to a function supplied by the caller.
 * onCreateViewHolder inflates the row layout, and IssueViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the issue at that position. updateIssues swaps the
 * whole list and makes the RecyclerView rebind every visible row.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.IssueViewHolder> {

    private List<? extends IssueModel> issues;
    private final CoverUrlRetriever coverUrlRetriever;
    private final Function1<IssueModel, Unit> onIssueClick;


    public IssueListAdapter(List<? extends IssueModel> issues, CoverUrlRetriever coverUrlRetriever, final Function1<? super IssueModel, Unit> onIssueClick) {
        this.issues = issues;
        this.coverUrlRetriever = coverUrlRetriever;
        // The cast narrows a function that accepts any supertype of IssueModel to one typed on
        // IssueModel, and calling it with an IssueModel still matches what it accepts.
        this.onIssueClick = (Function1<IssueModel, Unit>) onIssueClick;
    }

    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.my_issues_list_element_template_3, parent, false);

        return new IssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IssueViewHolder holder, int position) {
        if (issues == null) return;

        final IssueModel issue = issues.get(position);
        if (issue == null) return;

        // The cover URL is built from the issue's publication and issue ids with the "small" size
        // requested, and is then handed to the cached image view as a Uri.
        String coverUrl = coverUrlRetriever
                .getIssueCoverUrl(null, -1, issue.getPublicationId(), issue.getIssueId(), "small");

        holder.getIssueNameView().setText(issue.getIssueName());
        holder.getPublicationNameView().setText(issue.getPublicationName());
        holder.getCoverImageView().setImageURI(Uri.parse(coverUrl));

        // The listener is set again on every bind, so a recycled row reports the issue it shows
        // now and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onIssueClick.invoke(issue);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives and
        // filled later through updateIssues.
        return issues != null ? issues.size() : 0;
    }

    public final void updateIssues(List<? extends IssueModel> updatedIssuesList) {
        this.issues = updatedIssuesList;
        // Any row may have changed, so all rows are rebound rather than tracking single inserts or
        // removals.
        notifyDataSetChanged();
    }

    public static final class IssueViewHolder extends RecyclerView.ViewHolder {

        private final TextView issueNameView;
        private final TextView publicationNameView;
        private final CachedUrlImageView coverImageView;
        private final ImageView actionButton;

        public IssueViewHolder(View view) {
            super(view);

            this.issueNameView = view.findViewById(R.id.issue_list_element_issue_name);

            this.publicationNameView = view.findViewById(R.id.issue_list_element_publication_name);

            this.coverImageView = view.findViewById(R.id.issue_list_element_cover_image);

            this.actionButton = view.findViewById(R.id.issue_list_action_button);
        }

        public final TextView getIssueNameView() {
            return issueNameView;
        }

        public final TextView getPublicationNameView() {
            return publicationNameView;
        }

        public final CachedUrlImageView getCoverImageView() {
            return coverImageView;
        }
    }

}
