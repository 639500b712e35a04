/*
 * Draws a rounded indicator under a material TabLayout that stretches toward the next tab and then
 * shrinks onto it as paging scrolls. After construction it posts a lookup of the child R.id.tl_tab
 * and reads that TabLayout's private tab container by reflection. Until that runnable has run, or
 * if reflection fails, tabStrip is null and nothing is drawn. The owner passes scroll state
 * through setScrollPosition, which stores the index and fraction and invalidates. dispatchDraw
 * then paints the indicator from the tab views' bounds before drawing the children.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.almebex.sport.R;
import com.almebex.sport.util.ColorUtils;
import com.almebex.sport.util.DisplayUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class BLTabLayout extends RelativeLayout {
    private TabLayout tabLayout;
    private ViewGroup tabStrip;
    private int position;
    private float positionOffset;
    private Paint indicatorPaint;
    /**
     * The starting indicator colour from R.color.white. setPaintColor changes the paint but not
     * this field, so getCurColor keeps returning this first value.
     */
    private int curColor;

    public BLTabLayout(Context context) {
        super(context);
        position = 0;
        positionOffset = 0;
        indicatorPaint = new Paint();
        curColor = ColorUtils.getColorFromApp(R.color.white);
        indicatorPaint.setAntiAlias(true);
        // The 3dp stroke matters only for the pre-Lollipop line; drawIndicator sets the width
        // again on every draw.
        indicatorPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3));
        indicatorPaint.setColor(curColor);
        setupTabStrip();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawIndicator(canvas, tabStrip, position, positionOffset);
        // The indicator is painted first, so child views draw over it where they overlap.
        super.dispatchDraw(canvas);
    }

    public int getCurColor() {
        return curColor;
    }

    public void setPaintColor(@ColorInt int color) {
        if (indicatorPaint != null)
            indicatorPaint.setColor(color);
    }

    private void setupTabStrip() {
        // Posted because, during inflation, children are added only after the constructor returns,
        // so findViewById here would find nothing.
        post(new Runnable() {
            @Override
            public void run() {
                tabLayout = findViewById(R.id.tl_tab);
                tabStrip = findTabStrip(tabLayout);
                invalidate();
            }
        });
    }

    @Nullable
    public LinearLayout findTabStrip(TabLayout tabLayout) {
        LinearLayout tabStripView = null;
        try {
            // If the field does not exist, the exception is caught and null is returned, which
            // turns the indicator off.
            Field mTabStrip = TabLayout.class.getDeclaredField("slidingTabIndicator");
            mTabStrip.setAccessible(true);
            tabStripView = (LinearLayout) mTabStrip.get(tabLayout);
            // Clipping is turned off on the strip so its children may draw outside its bounds.
            tabStripView.setClipChildren(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabStripView;
    }

    /**
     * Same setup as the single-argument constructor; this is the constructor used when inflating
     * from XML.
     */
    public BLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = 0;
        positionOffset = 0;
        indicatorPaint = new Paint();
        curColor = ColorUtils.getColorFromApp(R.color.white);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3));
        indicatorPaint.setColor(curColor);
        setupTabStrip();
    }

    /**
     * position is the tab the scroll starts from and positionOffset the fraction toward the next
     * tab; the drawing maths expects 0 to 1. The values are stored as given.
     */
    public void setScrollPosition(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private Canvas drawIndicator(Canvas canvas, ViewGroup tabStrip, int position, float positionOffset) {
        if (tabStrip == null) {
            return canvas;
        }
        try {
            View cur;
            View next;
            cur = tabStrip.getChildAt(position);
            next = tabStrip.getChildAt(position + 1);
            if (cur == null) {
                return canvas;
            }
            // 最后一个tab没有下一个，使用自身
            if (position + 1 >= tabStrip.getChildCount()) {
                next = cur;
            }
            if (next == null) {
                return canvas;
            }

            // The resting indicator is 10dp wide, centred on a tab.
            int indicatorWidth = DisplayUtils.dpToPx(getContext(), 10);


            // curRestLeft is the left edge of the resting bar centred on cur. nextRestRight is the
            // right edge of one centred on next.
            int curRestLeft = cur.getLeft() + cur.getWidth() / 2 - indicatorWidth / 2;
            int nextRestRight = next.getRight() - next.getWidth() / 2 + indicatorWidth / 2;
            int curStartLeft = curRestLeft;
            int curStartRight = nextRestRight;
            if (cur != null && next != null) {
                // Example with indicatorWidth = 10, cur at left 0 and width 100, next at 100 and
                // width 100: curRestLeft = 45, nextRestRight = 155. At offset 0 the right edge is
                // 55. At 0.5 it reaches 155. Past 0.5 the left edge moves from 45 to 145 at offset 1.
                if (positionOffset <= 0.5f) {
                    // Growth phase: the right edge moves from curRestLeft + indicatorWidth up to
                    // that plus next's width at offset 0.5, capped at nextRestRight.
                    curStartRight = (int) (curRestLeft + indicatorWidth + next.getWidth() - next.getWidth() * Math.abs(0.5f - positionOffset) * 2);

                    if (curStartRight >= nextRestRight) {
                        curStartRight = nextRestRight;
                    }
                } else {
                    // Shrink phase: the right edge stays at nextRestRight while the left edge
                    // follows the mirrored curve, floored at curRestLeft. For the earlier example,
                    // offset 0.75 gives 155 - 10 - 50 = 95.
                    curStartLeft = (int) (nextRestRight - indicatorWidth - (next.getWidth() - next.getWidth() * Math.abs(0.5f - positionOffset) * 2));
                    if (curStartLeft <= curRestLeft) {
                        curStartLeft = curRestLeft;

                    }
                }
                int top = tabLayout.getBottom() + DisplayUtils.dpToPx(getContext(), 2); // 小圆点y轴位置 - 移动一点位置


                canvas.save();
                // The float-rectangle drawRoundRect overload needs API 21; older devices fall back
                // to a 3dp line at top.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int btm = tabLayout.getBottom() + DisplayUtils.dpToPx(getContext(), 5);
                    indicatorPaint.setStrokeWidth(0);
                    indicatorPaint.setStyle(Paint.Style.FILL);
                    // A filled bar 3dp tall, from 2dp to 5dp below the TabLayout's bottom, with
                    // 4px corner radii; this layout needs room under the TabLayout to show it.
                    canvas.drawRoundRect(curStartLeft, top, curStartRight, btm, 4, 4, indicatorPaint);


                } else {
                    indicatorPaint.setStyle(Paint.Style.STROKE);
                    indicatorPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3));
                    canvas.drawLine(curStartLeft, top, curStartRight, top, indicatorPaint);

                }
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canvas;
    }

}
