/*
 * Holds a publication's issues for a paged recycler list and hands the view type, holder creation
 * and binding to a load-more wrapper built around this adapter. The wrapper asks back through the
 * delegate methods for a row holder, a progress holder and the bound item, while this adapter owns
 * the item list. Callers fill the list with setIssues, bracket each further load with
 * showLoadingRow and hideLoadingRow, and hear taps through OnIssueClickListener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CoverUrlRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication's issues (cover, issue and publication names) that loads more near its end,
 * through LoadMoreAdapterWrapper; a null item is the row that shows more are loading.
 */
public class IssuesAdapter extends RecyclerViewPagerAdapter implements PageItemDelegate, LoadMoreController {

    /**
     * Receives the issue of a tapped row; long presses arrive separately.
     */
    public interface OnIssueClickListener {
        void onIssueClick(IssueModel issue);

        void onIssueLongClick(IssueModel issue);
    }

    private final List<IssueModel> items = new ArrayList<>();
    /**
     * Built once in the constructor with this adapter passed twice, so the wrapper reads items and
     * builds holders through it.
     */
    private final LoadMoreAdapter loadMore;
    private final CoverUrlRetriever coverUrlRetriever;
    private final OnIssueClickListener listener;

    public IssuesAdapter(Context context, RecyclerView recyclerView, CoverUrlRetriever coverUrlRetriever,
                         OnIssueClickListener listener) {
        this.loadMore = new LoadMoreAdapterWrapper(context, recyclerView, this, this);
        this.coverUrlRetriever = coverUrlRetriever;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row, dropping any loading row still in it.
     */
    public void setIssues(List<IssueModel> issues) {
        items.clear();
        items.addAll(issues);
        notifyDataSetChanged();
    }

    /** Adds the loading row at the end. */
    public void showLoadingRow() {
        // The null entry is the loading row; calling this twice adds two such rows, and
        // hideLoadingRow removes only one.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    /** Removes the loading row, if shown. */
    public void hideLoadingRow() {
        // With 3 issues and the loading row shown, last is 3, so the null at index 3 goes and row
        // 3 is announced removed; on an empty list last is -1 and nothing happens.
        int last = items.size() - 1;
        if (last >= 0 && items.get(last) == null) {
            items.remove(last);
            notifyItemRemoved(last);
        }
    }

    /**
     * The wrapper decides the view type for each position, so a null item can get the progress
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return loadMore.getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return loadMore.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadMore.bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createPagerViewHolder(inflater.inflate(R.layout.issue_list_item, parent, false));
    }

    @Override
    public PagerViewHolder createProgressHolder(LayoutInflater inflater, ViewGroup parent) {
        return createPagerViewHolder(inflater.inflate(R.layout.adapter_progress, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The item may be the null loading row, which gets no text, cover or listeners.
        final IssueModel issue = items.get(position);
        View row = holder.itemView;
        if (issue == null) return;
        ((TextView) row.findViewById(R.id.issue_name)).setText(issue.getIssueName());
        ((TextView) row.findViewById(R.id.issue_publication)).setText(issue.getPublicationName());
        ((CachedUrlImageView) row.findViewById(R.id.issue_cover)).setImageURI(Uri.parse(
                coverUrlRetriever.getIssueCoverUrl(null, -1, issue.getPublicationId(), issue.getIssueId(), "small")));
        row.setOnClickListener(v -> listener.onIssueClick(issue));
        // Returning true consumes the long press, so the ordinary click does not also fire.
        row.setOnLongClickListener(v -> {
            listener.onIssueLongClick(issue);
            return true;
        });
    }

    @Override
    public void resetLoading() {
        loadMore.resetLoading();
    }

    @Override
    public void onLoadFinished() {
        loadMore.onLoadFinished();
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMore.setLoadMoreListener(listener);
    }
}
