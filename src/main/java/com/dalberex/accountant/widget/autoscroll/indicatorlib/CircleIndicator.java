/*
 * Reuses the me.relex CircleIndicator unchanged and only supplies the constructor that layout
 * inflation calls.
 */
package com.dalberex.accountant.widget.autoscroll.indicatorlib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager 的圆点指示器，即 me.relex:circleindicator 的 CircleIndicator（setViewPager 绑定页数与当前页）
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
