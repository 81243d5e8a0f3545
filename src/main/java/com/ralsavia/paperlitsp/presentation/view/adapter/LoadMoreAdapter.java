/*
 * Lets a list adapter hand view types, holder creation and binding to a load-more helper, on top
 * of the LoadMoreController calls that reset and finish loading.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

public interface LoadMoreAdapter extends LoadMoreController {

    int getViewType(int position);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    RecyclerViewPagerAdapter.PagerViewHolder createItemViewHolder(ViewGroup parent, int viewType);

}
