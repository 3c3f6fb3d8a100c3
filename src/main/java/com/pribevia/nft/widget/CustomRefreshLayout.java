/*
 * A BGARefreshLayout that, whenever its own intercept check claims a touch, asks its parent not to
 * intercept the rest of that gesture, so an outer scrolling container does not take over a pull.
 */
package com.pribevia.nft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * 继承BGARefreshLayout，拦截触摸事件时禁止父布局拦截
 */
public final class CustomRefreshLayout extends BGARefreshLayout {

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptTouchEvent = super.onInterceptTouchEvent(event);
        // Passing false when this layout does not intercept also lifts an earlier request for this
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(interceptTouchEvent);
        return interceptTouchEvent;
    }
}
