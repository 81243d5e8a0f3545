package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter whose rows may be pager pages: holders of the plain PagerViewHolder kind. */
public abstract class RecyclerViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class PagerViewHolder extends RecyclerView.ViewHolder {

        public PagerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Subclasses wrap each inflated row through this, so every holder is the plain PagerViewHolder
     * kind.
     */
    public PagerViewHolder createPagerViewHolder(View view) {
        return new PagerViewHolder(view);
    }
}
