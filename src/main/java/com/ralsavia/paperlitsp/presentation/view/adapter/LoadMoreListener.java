/*
 * Callback the load-more scroll check fires when rows near the end.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface LoadMoreListener {
    void onLoadMore();
}
