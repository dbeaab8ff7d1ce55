/*
 * A ViewPager whose touch and intercept handling catch IllegalArgumentException from the base
 * class and report the event as unhandled instead of letting it escape.
 */
package com.velvatra.metacollection.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 修复多指操作图片时 ViewPager 抛出的 "pointerIndex out of range" 异常。
 */
public class ViewPagerFix extends ViewPager {

    public ViewPagerFix(Context context) {
        super(context);
    }

    public ViewPagerFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false here means the pager does not take the gesture from its child, so
            // the child keeps receiving the events.
            return false;
        }
    }
}
