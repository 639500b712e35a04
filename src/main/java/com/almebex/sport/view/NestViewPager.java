/*
 * A ViewPager that asks a ScrollInterceptHelper, for each touch event, whether to hold back so its
 * children get the gesture.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NestViewPager extends ViewPager {

    private ScrollInterceptHelper nestHelper = new ScrollInterceptHelper();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public NestViewPager(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the helper says so, the pager stops its ancestors from intercepting and declines
        // the event itself, leaving it to the child. Otherwise it lets parents intercept again and
        // runs normal paging.
        if (nestHelper.shouldIntercept(this, ev)) {
            this.requestDisallowInterceptTouchEvent(true);
            return false;
        } else {
            this.requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev);
        }
    }
}
