/*
 * Adds endless scrolling to a RecyclerView whose adapter hands view types, holder creation and
 * binding to this object, while a PageItemDelegate supplies the items. A scroll listener
 * registered at construction calls the LoadMoreListener once the last visible row comes within the
 * threshold of the end. The loading flag then blocks further calls until onLoadFinished clears it.
 * Rows with no item yet show a progress view and are never bound. For an AsymmetricRecyclerView
 * the threshold drops to one, and reset and finish leave the items untouched.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

class LoadMoreAdapterWrapper implements LoadMoreAdapter {

    /**
     * Counts rows from the end at which loading starts: with 20 items and row 15 last visible, 20
     * <= 15 + 5, so a load is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisiblePosition;
    private int totalItemCount;
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    private PageItemDelegate delegate;
    private int loadingPosition;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private final LayoutInflater inflater;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (LoadMoreAdapterWrapper.this.recyclerView instanceof AsymmetricRecyclerView) {
                visibleThreshold = 1;
            }
            RecyclerView.LayoutManager layoutManager = LoadMoreAdapterWrapper.this.recyclerView.getLayoutManager();
            totalItemCount = layoutManager.getItemCount();
            // With a layout manager that is not a LinearLayoutManager this is -1, so a load is
            // requested only while the whole list holds fewer rows than the threshold.
            lastVisiblePosition = findLastVisiblePosition(layoutManager);

            if (shouldLoadMore(dx, dy)) {
                if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                    // The flag is set before the callback and stays set, even when there is no
                    // listener, until onLoadFinished clears it.
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    };

    LoadMoreAdapterWrapper(Context context, RecyclerView recyclerView, PageItemDelegate delegate, RecyclerView.Adapter adapter) {
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.delegate = delegate;
        attachScrollListener(recyclerView);
    }

    @Override
    public int getViewType(int position) {
        // 2 for the first position, 1 for loaded items, 0 for pending (progress) items
        if (position == 0) {
            return 2;
        }
        Object item = delegate.getItem(position);
        return item != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
            case 2:

                // Real rows, the first one included, come from the delegate along with their view
                // type, so it can lay out position 0 apart from the rest.
                viewHolder = delegate.createItemHolder(inflater, parent, viewType);
                break;
            default:
                View loadingView = inflater.inflate(R.layout.adapter_progress, parent, false);
                viewHolder = new LoadingViewHolder(loadingView);
        }
        return viewHolder;
    }

    @Override
    public RecyclerViewPagerAdapter.PagerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewPagerAdapter.PagerViewHolder viewHolder;
        switch (viewType) {
            case 1:
            case 2:
                // The delegate must return a PagerViewHolder here, and for the progress row the
                // wrapped adapter must be a RecyclerViewPagerAdapter; otherwise these casts throw
                // ClassCastException.
                viewHolder = (RecyclerViewPagerAdapter.PagerViewHolder) delegate.createItemHolder(inflater, parent,
                        viewType);
                break;
            default:
                View loadingView = inflater.inflate(R.layout.adapter_progress, parent, false);
                viewHolder = ((RecyclerViewPagerAdapter) adapter).createPagerViewHolder(loadingView);
        }
        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof LoadingViewHolder)) {
            delegate.bindItem(viewHolder, position);
        }
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public void resetLoading() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            delegate.clearItems();
            // Records the last row left after clearing for onLoadFinished to remove: 1 row left
            // gives 0, and 3 rows give 2.
            loadingPosition = adapter.getItemCount() - 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished() {
        if (!(recyclerView instanceof AsymmetricRecyclerView)) {
            // Position 0 and positions past the current end are never removed, so a load that
            // began from one row or an empty list removes nothing.
            if (loadingPosition > 0 && loadingPosition < adapter.getItemCount()) {
                delegate.removeItem(loadingPosition);
                adapter.notifyDataSetChanged();
            }
        }
        loading = false;
    }

    @Override
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private boolean shouldLoadMore(int dx, int dy) {
        // Only forward scrolling, down or right, can request more; scrolling back toward the start
        // never does.
        return dy > 0 || dx > 0;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
