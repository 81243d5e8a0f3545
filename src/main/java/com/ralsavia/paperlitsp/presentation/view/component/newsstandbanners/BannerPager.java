/*
 * A ViewPager that shows a list of banner urls through BannerPagerAdapter, together with an
 * AutoScroller. The scroller runs while the pager is attached to a window and is passed every
 * touch. setBanners comes first: it builds the adapter and the scroller, moves to the middle of
 * the adapter's range, and makes the pager visible.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ResourceUtils;

import java.util.ArrayList;

public class BannerPager extends ViewPager {
    private PagerAdapter adapter;
    private ArrayList<String> urls;

    /**
     * Never changed in this class, so every check on it takes the scroller path.
     */
    private boolean autoScrollEnabled = true;
    private AutoScroller autoScroller;

    public BannerPager(Context context) {
        super(context);
    }

    public void setBanners(ArrayList<String> urls) {
        this.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        // Later calls store the new list but keep the first adapter, which was built from the
        // first list.
        this.urls = urls;
        // setup the adapter only the first time
        if (adapter == null) {
            adapter = new BannerPagerAdapter(getContext(), urls);
            setAdapter(adapter);
        }

        // setup the auto-scroller
        if (autoScrollEnabled)
            autoScroller = new AutoScroller(this);

        // set the current item
        scrollToMiddle();
        setVisibility(View.VISIBLE);
    }

    /**
     * Integer division keeps the index a multiple of the url count. For example, with a count of
     * 300 and 3 urls: 300 / 3 / 2 * 3 = 150.
     */
    private void scrollToMiddle() {
        // The first banner of the middle loop, so it can scroll either way. An empty url list
        // divides by zero.
        setCurrentItem(adapter.getCount() / urls.size() / 2 * urls.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (autoScrollEnabled)
            autoScroller.handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check covers an attach that happens before setBanners has built a scroller.
        if (autoScrollEnabled && autoScroller != null) {
            autoScroller.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollEnabled && autoScroller != null) {
            autoScroller.stop();
        }
    }
}
