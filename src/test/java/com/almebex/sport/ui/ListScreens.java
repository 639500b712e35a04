/*
 * Drives the app's home screen and its pull-to-refresh lists from a test, much as a finger and an
 * eye would, on top of Host. A test usually calls openMain, then openTab and openInnerTab to reach
 * a fragment, then list to get its PullToRefreshListView. After that, rows, row and texts read
 * what is drawn, while pull, the scroll methods, rowView and tap act on it. Every action ends with
 * host.idle or host.advance, so the app has reacted before the next read. All methods are static
 * and share no state besides the Host passed in.
 */
package com.almebex.sport.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's hands on the home tabs and the pull-to-refresh lists, for the score, community and
 * teacher job tests.
 */
public final class ListScreens {
    private ListScreens() {
    }

    /** Signs the account in as the login does, then opens the home screen and waits for its tabs. */
    public static ActivityMain openMain(Host host, String username) throws Exception {
        // Sign-in and permissions come before the launch, so the activity is created with both
        // already in place.
        host.signIn(username);
        host.grantAll();
        ActivityMain main = host.launch(ActivityMain.class, new Intent(host.app, ActivityMain.class));
        // The wait ends only when the ViewPager exists and has its adapter, so the tab fragments
        // can then be looked up.
        host.await("home tabs", () -> main.viewPager != null && main.viewPager.getAdapter() != null);
        return main;
    }

    /** Taps the tab with this title on the home bar and returns that tab's fragment. */
    public static <T extends Fragment> T openTab(Host host, ActivityMain main, String title, Class<T> type) {
        // tl_home_tab is the home bar. The tab's fragment is searched in the activity's own
        // FragmentManager once the tap has run.
        tapTab(host, main.findViewById(R.id.tl_home_tab), title);
        return find(main.getSupportFragmentManager(), type);
    }

    /** Taps the tab with this title on a home tab's own tab bar and returns that page's fragment. */
    public static <T extends Fragment> T openInnerTab(Host host, Fragment home, String title, Class<T> type) {
        // Inner tabs live inside the home fragment's view, so their pages are child fragments of
        // that fragment rather than of the activity. The home fragment's view must already exist
        // here.
        tapTab(host, home.getView().findViewById(R.id.tl_tab), title);
        return find(home.getChildFragmentManager(), type);
    }

    /**
     * The title must equal the tab's text exactly, and only the first match is clicked. If no tab
     * matches, the test fails with an AssertionError that names the title.
     */
    private static void tapTab(Host host, TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                // Clicking the tab's own view goes through the same listener path as a user tap.
                // idle then lets the page switch run.
                tabs.getTabAt(i).view.performClick();
                host.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Returns the first fragment that is an instance of type, subclasses included. It fails if the
     * manager holds no such fragment, for instance when the page is not yet attached.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The pull-to-refresh list of a screen (its layouts name it vp_pl_rcy). */
    public static PullToRefreshListView list(View root) {
        return root.findViewById(R.id.vp_pl_rcy);
    }

    /** Data rows the list holds, without its header row. */
    public static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Header rows are subtracted, so an adapter count of 11 with one header view gives 10 data
        // rows. A list with no adapter counts as 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** The texts of one data row (0 = first), as the list draws it. */
    public static String row(PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        // Asks the adapter for a fresh view of the row (convertView null) rather than the
        // on-screen child, so rows scrolled out of sight can still be read. The header offset maps
        // data row 0 to the first position after the headers.
        View view = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        List<String> texts = new ArrayList<>();
        // The fresh view is not attached, so isShown would be false all through it. With attached
        // false, only each view's own visibility is checked.
        collect(view, texts, false);
        // Texts are joined with single spaces, so a title and a date read "title date". The tests
        // match whole words by surrounding them with spaces.
        return String.join(" ", texts);
    }

    /** The texts shown on a screen part, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, true);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean attached) {
        // In attached mode, isShown also looks at every parent. A view that is GONE or INVISIBLE
        // cuts off its whole subtree.
        if (attached ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing, and TextView subclasses such as buttons count too. A
        // parent's text comes before its children's, which are visited depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, attached);
            }
        }
    }

    /** A finger drags the list down from its top and lets go. */
    public static void pull(Host host, PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The gesture starts 5 px from the top at the list's horizontal centre. Every event shares
        // the same down time t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Thirty moves in 20 px steps, from y 25 to y 605, each timed y ms after the down. The
        // drag therefore covers 600 px in about 0.6 s, and the up at 700 ms releases it at 605.
        for (int y = 25; y <= 605; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 605, 0));
        // idle lets the release and any refresh the list starts run on the main looper.
        host.idle();
    }

    /** The user scrolls the list to the top and the scroll comes to rest. */
    public static void scrollToTop(Host host, PullToRefreshListView list) {
        // smoothScrollToPosition animates over frames. The clock is moved on 2 s so the animation
        // and the scroll listeners have time to run.
        list.getRefreshableView().smoothScrollToPosition(0);
        host.advance(2000);
    }

    /** The user scrolls the list to its last row and the scroll comes to rest. */
    public static void scrollToEnd(Host host, PullToRefreshListView list) {
        // getCount here includes header and footer rows, so the target is the list's very last
        // position, not just the last data row.
        list.getRefreshableView().smoothScrollToPosition(list.getRefreshableView().getCount() - 1);
        host.advance(2000);
    }

    /** The row view on screen for a data row (0 = first); the list scrolls to it first. */
    public static View rowView(Host host, PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        int position = row + lv.getHeaderViewsCount();
        // The list jumps with setSelection only when the row lies outside the visible range. The
        // clock then moves on 100 ms so layout can run.
        if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
            lv.setSelection(position);
            host.advance(100);
        }
        // Children are indexed from the first visible position: position 12 with 10 visible first
        // is child 2.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** A tap on a data row (0 = first). */
    public static void tap(Host host, PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        int position = row + lv.getHeaderViewsCount();
        // performItemClick gets the real on-screen view and the header-adjusted position. The
        // app's item click listener thus receives the same arguments a touch would give it.
        lv.performItemClick(rowView(host, list, row), position, lv.getItemIdAtPosition(position));
        host.idle();
    }

    /** Lets the app and its network threads run for a while in which nothing should happen. */
    public static void settle(Host host, long millis) {
        // This uses wall-clock time, not the test clock, so the network threads get real time. The
        // await loop keeps running until that time has passed.
        long end = System.currentTimeMillis() + millis;
        host.await("a quiet while", () -> System.currentTimeMillis() > end);
    }
}
