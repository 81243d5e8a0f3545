/*
 * Supplies the items behind a load-more list: it creates and binds their holders, clears them, and
 * removes one by position. LoadMoreAdapterWrapper shows a null from getItem as a progress row.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;

public interface PageItemDelegate {

    void clearItems();

    void removeItem(int position);

    void bindItem(RecyclerView.ViewHolder holder, int position);

    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    RecyclerViewPagerAdapter.PagerViewHolder createProgressHolder(LayoutInflater inflater, ViewGroup parent);

    Object getItem(int position);

}
