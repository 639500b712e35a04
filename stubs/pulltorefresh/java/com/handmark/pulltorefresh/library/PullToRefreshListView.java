// Replaces the pull-to-refresh library's ListView (com.handmark.pulltorefresh.library): one
// header row, and load-more when the user's scroll ends at the last row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes the XML attributes (divider etc.); the id stays on the outer view.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // The one header row the callers count with (position - 1).
        listView.addHeaderView(new View(context), null, false);
        // This is the list's only OnScrollListener, so setting another through
        // getRefreshableView() ends load-more; the library instead forwards to a listener given to
        // its own setOnScrollListener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a user's scroll or fling reports states; layout does not.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onReachedEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }
}
