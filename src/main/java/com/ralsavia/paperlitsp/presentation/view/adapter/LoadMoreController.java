package com.ralsavia.paperlitsp.presentation.view.adapter;

/** The load-more state of a list: who hears a scroll near its end, and when a load is done. */
public interface LoadMoreController {

    /** Empties the list for a new load. */
    void resetLoading();

    /** Lets the next scroll near the end load more. */
    void onLoadFinished();

    /**
     * Sets who is told when the list is scrolled near its end.
     */
    void setLoadMoreListener(LoadMoreListener listener);
}
