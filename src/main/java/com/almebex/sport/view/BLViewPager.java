/*
 * A ViewPager whose swipe paging stays off until setIsCanScroll(true) is called. While it is off,
 * both touch hooks return false, so touches go to the pages and to parents. Pages can still be
 * changed in code through setCurrentItem.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BLViewPager extends ViewPager {
    private boolean canScroll = false;


    public BLViewPager(Context context) {
        super(context);
    }

    public BLViewPager(Context context , AttributeSet attrs) {
        super(context , attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


    public void setIsCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

}
