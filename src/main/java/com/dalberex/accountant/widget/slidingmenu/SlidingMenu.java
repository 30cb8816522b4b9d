/*
 * Moves an activity's content into an upper FrameLayout that lies over a lower menu FrameLayout.
 * The menu opens by translating the upper layer right by the view width minus behindOffset.
 * menuShowing holds the open state: toggle flips it before sliding, and the menu layer is hidden
 * whenever a slide ends closed. drawChild paints a fade over the menu and a shadow at the
 * content's left edge, both from the current translation. onInterceptTouchEvent claims the
 * horizontal swipes that the touch mode allows, and onTouchEvent decides on release whether to
 * toggle.
 */
package com.dalberex.accountant.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑菜单：菜单在下层，Activity 的内容在上层，打开时内容右移露出菜单。
 * 从左向右滑打开，点内容或从右向左滑关闭。
 */
public class SlidingMenu extends FrameLayout {
    /** setTouchModeAbove 的取值：只在左边缘可滑出、任意处可滑出（2 为不可滑出） */
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    /** TOUCHMODE_MARGIN 时左边缘可滑出的宽度，dp */
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    /**
     * Minimum movement in pixels before a drag counts as a swipe. It is used both when
     * intercepting and when toggling on release.
     */
    private final int touchSlop;
    private boolean menuShowing;
    private int touchMode = TOUCHMODE_MARGIN;
    /**
     * Right margin of the menu layer, and the width of content still showing when the menu is
     * open.
     */
    private int behindOffset;
    private Drawable shadow;
    private int shadowWidth;
    private float fadeDegree;
    /**
     * Where the last ACTION_DOWN landed. Both handlers share it, so the release measures the whole
     * gesture.
     */
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 把 Activity 已设置的内容移到菜单上层，菜单放在 android.R.id.content 里，
     * 所以 Activity.findViewById 也能找到菜单里的控件
     *
     * @param slideStyle 1 为只滑动内容（标题栏不动）
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Always takes index 0, so the moved views keep their order inside the upper layer.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        // This view becomes content's only child, so the menu views also sit inside
        // android.R.id.content.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind, true);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /** 菜单打开时内容露出的宽度 */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        // Shortens the menu layer by the same margin, so once laid out its width equals
        // getMenuWidth.
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    /** 菜单滑出过程中变暗的程度，0 到 1 */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /**
     * @param mode 0 只在左边缘可滑出，1 任意处可滑出，2 不可滑出
     */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // The flag flips before the slide, so isMenuShowing reports the target state at once. A
        // second toggle mid-slide reverses from the current translation.
        menuShowing = !menuShowing;
        float target = menuShowing ? getMenuWidth() : 0;
        above.animate().cancel();
        if (menuShowing) {
            // Shows the menu before sliding so it is visible under the moving content. Closing
            // hides it only when the slide ends.
            behind.setVisibility(VISIBLE);
        }
        if (animate) {
            above.animate().translationX(target)
                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Redraws every frame because the fade and shadow in drawChild follow
                            // the translation.
                            invalidate();
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideClosedMenu();
                        }
                    });
        } else {
            above.setTranslationX(target);
            hideClosedMenu();
        }
    }

    private void hideClosedMenu() {
        if (!menuShowing) {
            behind.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    private int getMenuWidth() {
        // For example, 1080 px wide with a 200 px offset gives 880. The result is clamped at 0
        // when the offset is larger than the width.
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a size change, an open menu snaps to the new width without animation.
        if (menuShowing && changed) {
            above.animate().cancel();
            above.setTranslationX(getMenuWidth());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        float offset = above.getTranslationX();
        if (child == behind && offset > 0 && fadeDegree > 0) {
            // 菜单未完全打开时盖一层黑色
            float closed = 1 - Math.min(1, offset / Math.max(1, getMenuWidth()));
            canvas.save();
            canvas.clipRect(0, 0, offset, getHeight());
            canvas.drawColor(Color.argb((int) (255 * fadeDegree * closed), 0, 0, 0));
            canvas.restore();
        } else if (child == above && offset > 0 && shadow != null && shadowWidth > 0) {
            int left = (int) offset;
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
        return result;
    }

    /** 这一次手势能否开合菜单 */
    private boolean mayMoveMenu(float x) {
        if (menuShowing) {
            return true;
        }
        // Mode 2, or any other value, fails both tests, so a closed menu cannot then be swiped
        // open. With a density of 3, the edge strip is 144 px.
        return touchMode == TOUCHMODE_FULLSCREEN
                || (touchMode == TOUCHMODE_MARGIN && x <= MARGIN_DP * getResources().getDisplayMetrics().density);
    }

    private boolean onContent(float x) {
        // While the menu is open, the content starts at its translation, so any x from there
        // rightwards is on the content.
        return menuShowing && x >= above.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // 菜单打开时内容上的触摸都用来关闭菜单
                return onContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe must exceed touchSlop and be more horizontal than vertical. For example,
                // dx 30 and dy 10 with a slop of 24 qualify.
                boolean horizontal = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
                if (!horizontal || !mayMoveMenu(downX)) {
                    return false;
                }
                // 打开时向左滑关闭；关闭时向右滑打开，内容自身还能向右滚动（如轮播图）时让给内容
                return menuShowing ? dx < 0 : dx > 0 && !canScrollRight(above, downX, downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning false stops the rest of the gesture arriving here when it cannot move
                // the menu.
                return mayMoveMenu(downX);
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // When open, a tap on the content or a left swipe past touchSlop closes the menu.
                // When closed, a right swipe past touchSlop that starts where mayMoveMenu allows
                // opens it.
                if (menuShowing ? onContent(downX) || dx < -touchSlop : mayMoveMenu(downX) && dx > touchSlop) {
                    toggle(true);
                }
                return true;
            default:
                return true;
        }
    }

    /** (x, y) 处是否有控件还能向右拖动（即能向左滚动内容） */
    private static boolean canScrollRight(View view, float x, float y) {
        // canScrollHorizontally(-1) is true while the view can still scroll back toward its start,
        // which is what a rightward drag does.
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from the last one drawn down to the first, and each only when
            // the point lies inside its bounds.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Converts the point into the child's coordinates by removing the child's position
                // and translation and adding the parent's scroll.
                float cx = x - child.getLeft() - child.getTranslationX() + group.getScrollX();
                float cy = y - child.getTop() - child.getTranslationY() + group.getScrollY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollRight(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
