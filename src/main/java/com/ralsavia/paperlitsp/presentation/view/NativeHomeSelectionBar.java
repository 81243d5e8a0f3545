package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;

/**
 * The home's selection bar: a row of items that scrolls sideways. A tap runs the item's listener,
 * then marks the item as the selection.
 */
public class NativeHomeSelectionBar extends HorizontalScrollView {

    /** An item: its title and what a tap does. */
    public static class SelectionItem {
        final String title;
        final OnClickListener listener;

        public SelectionItem(String title, OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    /**
     * The scroll view's single child, which holds the item views in a row.
     */
    private final LinearLayout items;

    public NativeHomeSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        items = new LinearLayout(context);
        addView(items);
    }

    public void clearItems() {
        items.removeAllViews();
    }

    public void addItem(SelectionItem item) {
        TextView view = new TextView(getContext());
        // 8 dp in pixels. At density 2.0 that is 16 px above and below and 32 px at each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setText(item.title);
        // The listener runs before the mark moves, so it still sees the old selection marked.
        view.setOnClickListener(v -> {
            item.listener.onClick(v);
            // The position is looked up at tap time rather than fixed when the item is added.
            setSelectedItem(items.indexOfChild(v));
        });
        // A new item starts unmarked, so adding never changes the current selection.
        mark(view, false);
        items.addView(view);
    }

    /** Marks the item at the position as the selection, and no other (-1: none). */
    public void setSelectedItem(int position) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // The cast holds because only addItem adds children, and those are TextViews. A
            // position out of range, such as -1, marks none.
            mark((TextView) items.getChildAt(i), i == position);
        }
    }

    /** Shows the item at the position as the selection: the same mark. */
    public void highlightItem(int position) {
        setSelectedItem(position);
    }

    public void resetSelection() {
        setSelectedItem(-1);
    }

    public void scrollToItem(int position) {
        // getChildAt gives null for a position out of range, and then nothing scrolls.
        View item = items.getChildAt(position);
        if (item != null) {
            smoothScrollTo(item.getLeft(), 0);
        }
    }

    /**
     * The selected state, the text colour and the background always change together here.
     */
    private void mark(TextView view, boolean selected) {
        view.setSelected(selected);
        view.setTextColor(getResources().getColor(selected ? R.color.accent_tint_color_1 : R.color.secondary_tint_color_1, null));
        view.setBackgroundResource(selected ? R.drawable.digi_content_chip_background_pressed : R.drawable.digi_content_chip_background);
    }
}
