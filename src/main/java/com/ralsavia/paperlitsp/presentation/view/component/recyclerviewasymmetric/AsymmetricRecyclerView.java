package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A recycler view whose rows differ in size; lists that load more treat it apart. */
public class AsymmetricRecyclerView extends RecyclerView {

    /**
     * Adds nothing to RecyclerView; its type alone marks the list as asymmetric.
     */
    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
