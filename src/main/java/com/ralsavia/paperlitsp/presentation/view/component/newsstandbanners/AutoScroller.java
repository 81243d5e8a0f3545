/*
 * Posts a repeating step on the main thread's handler that advances the pager, and touches pause
 * the repetition until the gesture ends.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * Moves its pager to the next banner every few seconds while started; a touch stops it until the
 * finger is lifted.
 */
public class AutoScroller {
    static final long INTERVAL_MS = 5000;

    private final BannerPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each step, so one post keeps the cycle going until stop removes it;
     * with 5 pages, item 4 wraps to 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), true);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScroller(BannerPager pager) {
        this.pager = pager;
    }

    /**
     * Down and move stop the cycle; up or cancel starts it afresh with a full interval.
     */
    public void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Removing any pending step first keeps repeated starts from running two cycles at once.
     */
    public void start() {
        stop();
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(next);
    }
}
