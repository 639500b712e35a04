/*
 * Remembers where a touch went down and, on each move, compares the total horizontal and vertical
 * distance from that point.
 */
package com.almebex.sport.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a pager when a drag is mostly vertical, so the inner list keeps vertical drags.
 */
public class ScrollInterceptHelper {
    private float downX;
    private float downY;

    public boolean shouldIntercept(View view, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A down event never intercepts, so the gesture starts in the child.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move, so a
                // slow drag adds up: down at (0,0) and a move to (5,30) give dx 5 and dy 30, which
                // intercepts once the slop is below 30.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // 超过滑动阈值且以竖直方向为主
                return dy > ViewConfiguration.get(view.getContext()).getScaledTouchSlop() && dy > dx;
            // Up, cancel and pointer events return false and leave the stored point unchanged.
            default:
                return false;
        }
    }
}
