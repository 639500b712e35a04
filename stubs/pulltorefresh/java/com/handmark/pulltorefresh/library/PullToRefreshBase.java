// Replaces the pull-to-refresh library (com.handmark.pulltorefresh.library) with a small
// stand-in: androidx SwipeRefreshLayout does the pull-down, a scroll listener the load-more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    /**
     * Lacks the library's MANUAL_REFRESH_ONLY mode.
     */
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final T refreshableView;
    private Mode mode;
    /** A refresh or a load-more is running; cleared by onRefreshComplete(). */
    private boolean busy;
    private OnRefreshListener<T> onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setMode(Mode.PULL_FROM_START);
    }

    /** Builds the inner view with the outer view's Context. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // SwipeRefreshLayout takes no pull when disabled; the inner view still scrolls.
        setEnabled(mode == Mode.BOTH || mode == Mode.PULL_FROM_START);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Ends a refresh or load-more; does nothing when none runs. */
    public void onRefreshComplete() {
        busy = false;
        setRefreshing(false);
    }

    /** The overscroll bounce of the pull is SwipeRefreshLayout's own here. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /** Called by the subclass when the user's scroll has reached the end of the content. */
    protected void onReachedEnd() {
        if (!busy && !isRefreshing() && onLoadMoreListener != null
                && (mode == Mode.BOTH || mode == Mode.PULL_FROM_END)) {
            busy = true;
            // Load-more goes only to this listener and shows no spinner; in the library a pull
            // from the end calls OnRefreshListener.onRefresh too, while its footer loading view
            // shows.
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull released past the trigger starts SwipeRefreshLayout's refresh; the listener is
        // called here at once rather than after the spinner's animation.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) {
            busy = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
        return handled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // SwipeRefreshLayout drops this request from a ListView; pass it on so the
        // ViewPagers around do not take the list's vertical scroll.
        super.requestDisallowInterceptTouchEvent(disallow);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
