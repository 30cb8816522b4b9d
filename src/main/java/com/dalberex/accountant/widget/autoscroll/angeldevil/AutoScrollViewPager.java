/*
 * Turns pages on a timer by reposting one Runnable on the view's own message queue.
 * startAutoScroll switches the timer on and schedules the first turn. Each run advances one page,
 * wrapping by the page count, and then schedules itself again after interval. A finger down
 * removes the pending turn, and lifting or cancelling restarts a full interval. Detaching drops
 * the callback, and reattaching resumes only once startAutoScroll has been called.
 */
package com.dalberex.accountant.widget.autoscroll.angeldevil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定时翻页的 ViewPager：到最后一页后回到第一页，手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {
    /** 翻页间隔，毫秒 */
    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With 4 pages, from page 3 the target is (3+1)%4 = 0. With 0 or 1 page nothing
                // moves, but the loop keeps rescheduling itself.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 开始自动翻页
     *
     * @param delayTimeInMills 第一次翻页前等待的毫秒数
     */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        // Removing first stops a repeated start from queuing a second loop that would turn pages
        // twice as often.
        removeCallbacks(nextPage);
        postDelayed(nextPage, delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(nextPage);
                postDelayed(nextPage, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, interval);
        }
    }
}
