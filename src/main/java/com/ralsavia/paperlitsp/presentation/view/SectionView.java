/*
 * The constructor builds the section: a title from paywall_section_title and content from the
 * subclass's getContentLayoutId, with the content hidden at first. Tapping the title toggles the
 * content through collapse and expand. setCollapsible(false) pins the section open. Because the
 * constructor calls getTitleId and getContentLayoutId, subclass overrides run before the
 * subclass's own fields are set, so they should return values that need no instance state.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.colors.ColorResolver;
import com.ralsavia.paperlitsp.presentation.view.paywall.OpeningListener;
import com.ralsavia.reader.view.PPTextView;

/**
 * A section of the paywall: a title and its content (the subclass's layout). A collapsible section
 * starts collapsed and opens or closes with a tap on its title; opening tells the listener.
 */
public abstract class SectionView extends LinearLayout {

    private final PPTextView titleView;
    private final View content;
    /**
     * Defaults to true, so the section starts collapsible.
     */
    private boolean collapsible = true;
    private OpeningListener openingListener;

    public SectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleView = (PPTextView) LayoutInflater.from(context).inflate(R.layout.paywall_section_title, this, false);
        titleView.setText(getTitleId());
        addView(titleView);
        content = LayoutInflater.from(context).inflate(getContentLayoutId(), this, false);
        // Every section starts hidden, even one that setCollapsible(false) opens later.
        content.setVisibility(GONE);
        addView(content);
        titleView.setOnClickListener(v -> {
            // Only the visibility is checked. On a non-collapsible section the tap calls collapse,
            // which leaves it open.
            if (content.getVisibility() == VISIBLE) {
                collapse();
            } else {
                expand();
            }
        });
    }

    public abstract int getTitleId();

    public abstract int getContentLayoutId();

    public void setup(ThemeTinter tinter) {
        tinter.applyTextColor(new ColorResolver().resolve(R.color.primary_tint_color_1), titleView);
    }

    /** A section that is not collapsible stays open. */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        // Passing true later does not hide the content; the section stays open until the next
        // collapse.
        if (!collapsible) {
            content.setVisibility(VISIBLE);
        }
    }

    public void expand() {
        // No check precedes this, so the listener hears every expand call, including one on a
        // section that is already open.
        content.setVisibility(VISIBLE);
        if (openingListener != null) {
            openingListener.onOpening(this);
        }
    }

    public void collapse() {
        // A non-collapsible section ignores collapse and stays visible.
        if (collapsible) {
            content.setVisibility(GONE);
        }
    }

    public void setOpeningListener(OpeningListener openingListener) {
        this.openingListener = openingListener;
    }
}
