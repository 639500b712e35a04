/*
 * A vertical list that is also a nested-scrolling parent, and turns its own vertical scrolling off
 * while a scrolling child can still move in the drag direction. The shared flag nestedCanScroll is
 * cleared when a vertical nested scroll starts, recomputed in onNestedPreScroll from the child's
 * remaining room, and set again when it stops. The built-in LinearLayoutManager checks this flag
 * in canScrollVertically. A scroll listener keeps idle versus scrolling in loadState and reports
 * each change. On detach, a pool thread wakes any thread waiting on the string from getUniqueId.
 */
package com.almebex.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.ThreadPoolManager;

public class NestedRecyclerView extends RecyclerView implements NestedScrollingParent, NestedParentView {
    private LoadStateListener loadStateListener;
    private boolean nestedCanScroll = true;
    /**
     * Wakes every thread blocked in wait() on the given string; notifyAll needs that monitor,
     * hence the synchronized block.
     */
    static class UniqueIdNotifier implements Runnable {
        String lockId;

        UniqueIdNotifier(String lockId) {
            this.lockId = lockId;
        }

        @Override
        public void run() {
            synchronized (lockId) {
                lockId.notifyAll();
            }
        }
    }

    public int getLoadState() {
        return loadState;
    }

    // 1: 空闲, 2: 滚动中
    private int loadState = 1;
    /**
     * Field initializers run after the RecyclerView super constructor, so getContext() is already
     * set here.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
        @Override
        public void addView(View child, int index) {
            // A child still attached elsewhere is detached first, because adding a view that
            // already has a parent throws IllegalStateException.
            removeFromParent(child);
            super.addView(child, index);
        }

        @Override
        public boolean canScrollVertically() {
            //判断是否可以在竖直方向滚动
            return nestedCanScroll && super.canScrollVertically();
        }
    };
    final RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // loadState is 1 when idle and 2 for both dragging and settling. The listener is
            // called on every state change even if loadState stays the same, e.g. going from
            // dragging to settling reports 2 twice.
            if (newState==RecyclerView.SCROLL_STATE_IDLE){
                loadState=1;
                if (loadStateListener!=null){
                    loadStateListener.onLoadStateChanged(NestedRecyclerView.this,1);
                }

            }else {
                loadState=2;
                if (loadStateListener!=null){
                    loadStateListener.onLoadStateChanged(NestedRecyclerView.this,2);
                }
            }
            AppLog.logDebug("xxxxxx","newState="+newState+",loadState="+loadState);
        }
    };
    public void setLoadStateListener(LoadStateListener listener){
        this.loadStateListener=listener;
    }

    /**
     * Interned so equal hash strings share one instance, which lets other code wait on and notify
     * the same monitor. Views with equal hash codes share that lock.
     */
    public String getUniqueId() {
        return String.valueOf(hashCode()).intern();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The notify runs on a pool thread, so waiters are released after detach, not during it.
        ThreadPoolManager.execute(new UniqueIdNotifier(getUniqueId()));
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {

    }

    /**
     * Gives the list back its own scrolling when the child's nested scroll ends.
     */
    @Override
    public void onStopNestedScroll(View child) {
        nestedCanScroll = true;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //child 下滑时可以滚动则禁止父类滚动
        if (dy < 0) {
            // Upward drag: the list may scroll only once the child is at its top. Downward drag:
            // only once it is at its bottom. consumed is never filled, so the child always gets
            // the whole distance.
            nestedCanScroll = !ViewCompat.canScrollVertically(target, -1);
        } else if (dy > 0) {
            nestedCanScroll = !ViewCompat.canScrollVertically(target, 1);
        } else {
            nestedCanScroll = true;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        //为SCROLL_AXIS_HORIZONTAL时不接受嵌套滚动
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_HORIZONTAL) {
            return false;
        }
        //嵌套滚动开始时禁止自身竖直滚动
        nestedCanScroll = false;
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void removeFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
        }
    }


    /**
     * Each constructor registers the scroll listener and installs the flag-aware layout manager.
     */
    public NestedRecyclerView(Context context) {
        super(context);
        addOnScrollListener(scrollListener);
        setLayoutManager(layoutManager);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
        setLayoutManager(layoutManager);
   }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(scrollListener);
        setLayoutManager(layoutManager);
    }
}
