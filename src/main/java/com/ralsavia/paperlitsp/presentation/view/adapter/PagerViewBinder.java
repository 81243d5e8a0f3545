/*
 * Sets the adapter's package-private visibility policy, which the adapter needs before loading
 * publications.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;

public final class PagerViewBinder {

    public static void setLoadMoreListener(IssueTabsPagerAdapter adapter, VisibilityPolicy loadMoreListener) {
        adapter.loadMoreListener = loadMoreListener;
    }

}
