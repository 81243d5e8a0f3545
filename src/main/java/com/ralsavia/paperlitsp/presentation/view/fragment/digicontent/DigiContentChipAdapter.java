/*
 * Shows a list of categories as buttons in a RecyclerView, draws the one at selectedIndex with the
 * accent colour and pressed background, and reports a tapped category to the onIssueClick
 * callback. onCreateViewHolder inflates a layout and wraps it in a ChipViewHolder, and
 * onBindViewHolder fills that holder from the item at its position. The list may be null, which
 * yields zero items. setChips and setSelectedIndex replace the state and rebind every row through
 * notifyDataSetChanged.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.CategoryConfiguration;
import com.ralsavia.paperlitsp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DigiContentChipAdapter extends RecyclerView.Adapter {
    /**
     * May be null; both getItemCount and binding treat null as an empty list.
     */
    private List<CategoryConfiguration> chips;
    /**
     * Compared with each bound position; a value with no matching position, such as -1, leaves
     * every chip unselected.
     */
    private int selectedIndex;
    private final Function1<CategoryConfiguration, Unit> onIssueClick;

    /**
     * Static accessor the anonymous click listener calls to reach the private callback field.
     */
    public static final Function1 getOnIssueClick(DigiContentChipAdapter adapter) {
        return adapter.onIssueClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChipViewHolder is the only holder factory and the adapter
        // has a single view type.
        this.bindChipViewHolder(((ChipViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createChipViewHolder(parent, viewType);
    }

    
public static final class ChipViewHolder extends RecyclerView.ViewHolder {
    private final Button chipButton;

    public final Button getChipButton() {
        return this.chipButton;
    }

    public ChipViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");

        View chipButtonView = view.findViewById(R.id.chipButton);
        // Fails when the holder is created, not later during binding, if the inflated layout has
        // no chipButton view.
        Intrinsics.checkExpressionValueIsNotNull(chipButtonView, "view.findViewById(R.id.chipButton)");
        this.chipButton = ((Button) chipButtonView);
    }
}

// Default-argument constructor: bit 0 of the mask drops the chips, bit 1 clears the selection.
public DigiContentChipAdapter(List chips, int selectedIndex, Function1 onIssueClick, int mask, DefaultConstructorMarker marker) {
        // Example: mask 3 passes (null, -1, onIssueClick), which gives an empty adapter with no
        // selection until setChips is called.
        this(((mask & 0x1) != 0 ? null : chips), ((mask & 0x2) != 0 ? -1 : selectedIndex), onIssueClick);
    }

    public DigiContentChipAdapter(List<CategoryConfiguration> chips, int selectedIndex, Function1<? super CategoryConfiguration, Unit> onIssueClick) {
        super();
        Intrinsics.checkParameterIsNotNull(onIssueClick, "onIssueClick");
        this.chips = chips;
        this.selectedIndex = selectedIndex;
        this.onIssueClick = ((Function1<CategoryConfiguration, Unit>) onIssueClick);
    }

    public ChipViewHolder createChipViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.digi_content_chip_item_template_3, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ChipViewHolder(view);
    }

    public void bindChipViewHolder(ChipViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        // position must lie within the list; with a null list, getItemCount is 0, so this branch
        // is not reached during normal binding.
        CategoryConfiguration item = (this.chips != null) ? this.chips.get(position) : null;
        if (item != null) {
            holder.getChipButton().setText(item.getLabel());
            // A new listener is set on every bind, replacing the one from the holder's previous
            // position, so a tap reports the item currently shown.
            holder.getChipButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DigiContentChipAdapter.getOnIssueClick(DigiContentChipAdapter.this).invoke(item);
                }
            });
            // Both branches set colour and background because holders are recycled: with
            // selectedIndex 2, a holder drawn selected at position 2 and later rebound at position
            // 5 must be reset to the plain style.
            if (position == selectedIndex) {
                holder.getChipButton().setTextColor(holder.itemView.getResources().getColor(R.color.accent_tint_color_1));
                holder.getChipButton().setBackgroundResource(R.drawable.digi_content_chip_background_pressed);
            } else {
                holder.getChipButton().setTextColor(holder.itemView.getResources().getColor(R.color.secondary_tint_color_1));
                holder.getChipButton().setBackgroundResource(R.drawable.digi_content_chip_background);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (this.chips != null) ? this.chips.size() : 0;
    }

    /**
     * Unlike the constructor, this rejects null; a full refresh follows because the new list can
     * differ in size and order.
     */
    public final void setChips(List<CategoryConfiguration> chips) {
        Intrinsics.checkParameterIsNotNull(chips, "list");
        this.chips = chips;
        this.notifyDataSetChanged();
    }

    /**
     * Not range-checked; a full rebind both clears the old highlight and draws the new one.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }
}
