/*
 * Checks the same paging behaviour for six paged lists against the stub server, one run per row of
 * lists(). Each row gives the list's name and the exact text its no-data state must show. open
 * reaches the list as its user would, served counts or clears the server's rows for that list, and
 * screen finds the state layout that holds the list. Failures are produced in two ways: by
 * removing the session token from the server's data, which makes the answer report a failure, or
 * by stopping the server outright.
 */
package com.almebex.sport.ui;

import static com.almebex.sport.ui.ListScreens.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.base.StatefulTitleLayout;
import com.almebex.sport.ui.community.FragmentCEducation;
import com.almebex.sport.ui.community.FragmentCFastNews;
import com.almebex.sport.ui.community.FragmentCMessage;
import com.almebex.sport.ui.community.FragmentNotice;
import com.almebex.sport.ui.home.FragmentCommunity;
import com.almebex.sport.ui.home.FragmentScore;
import com.almebex.sport.ui.home.FragmentTeacherManager;
import com.almebex.sport.ui.manager.ActivityManagerStudents;
import com.almebex.sport.ui.score.FragmentScoreRace;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import stubserver.Data;
import stubserver.StubServer;

/**
 * The paging rules that the six paged lists (跑步, 公告, 快讯, 教学, 消息 and a course's students) each
 * carry in their own copy: load-more appends the next page, a failed page is asked for again,
 * the page after the last one ends paging with "all loaded", a pull starts over from page 1, an
 * empty list shows the list's no-data state, a failed first load shows the error with its retry
 * and a failed pull keeps the rows.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PagingRulesTest {
    /**
     * name "{0}" labels each run by the list's name. The second value is the text the list's
     * no-data state must contain.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> lists() {
        return Arrays.asList(new Object[][]{
                {"跑步", "暂无跑步数据"}, {"公告", "暂无跑步数据"}, {"快讯", "暂无数据"},
                {"教学", "暂无数据"}, {"消息", "暂无消息"}, {"学生", "暂无学生数据哟！"}});
    }

    /**
     * Chooses the list under test. Both open and served branch on it, and in open any name that
     * matches none of the others falls through to the 消息 page.
     */
    private final String name;
    private final String noData;
    private Host host;
    /** The server as started again after a test stopped it. */
    private StubServer again;

    public PagingRulesTest(String name, String noData) {
        this.name = name;
        this.noData = noData;
    }

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
        // again is only set by the failed-load test. Stopping it here too means a failing
        // assertion does not leave it running.
        if (again != null) {
            again.stop();
        }
    }

    @Test
    public void pagesFollowTheScrollEndAtTheLastPageAndStartOverOnPull() throws Exception {
        // The waits below expect 10 rows after page 1 and all total rows after page 2. The server
        // must therefore hold more than 10 rows and at most two pages for this list.
        int total = served(false);
        PullToRefreshListView list = open(() -> { });
        host.await("page 1", () -> rows(list) == 10);
        // The first row's text is kept to check later that appending and reloading both leave page
        // 1 at the top.
        String first = row(list, 0);

        // A page that fails is asked for again by the next load-more; the rows stay.
        String token = UserPrefs.getToken();
        // The token is removed under the data's lock, so the server refuses the next request while
        // the app still sends it. It is put back later with the same user.
        String user;
        synchronized (host.server.data()) {
            user = host.server.data().tokens.remove(token);
        }
        scrollToEnd(host, list);
        host.await("failure toast", () -> "数据加载出问题了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load-more must leave the 10 loaded rows in place.
        assertEquals(10, rows(list));
        synchronized (host.server.data()) {
            host.server.data().tokens.put(token, user);
        }
        // The end of the list must be reached anew to start another load-more, hence the scroll up
        // and back down.
        scrollToTop(host, list);
        scrollToEnd(host, list);
        host.await("page 2 appended", () -> rows(list) == total);
        // Page 2 is appended below page 1, not put in its place.
        assertEquals(first, row(list, 0));

        // The page after the last one: all loaded, and the end of the list asks for nothing more.
        scrollToEnd(host, list);
        host.await("all loaded", () -> "全部数据已经加载完成了".equals(ShadowToast.getTextOfLatestToast()));
        // The latest toast is cleared, so a null toast afterwards proves that no later load-more
        // showed anything.
        ShadowToast.reset();
        scrollToTop(host, list);
        scrollToEnd(host, list);
        // Any request the scroll might start gets 300 ms of real time. None should be made once
        // everything is loaded.
        settle(host, 300);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A pull starts over from page 1, and load-more works again.
        scrollToTop(host, list);
        pull(host, list);
        // The pull drops the list back from total rows to the 10 rows of page 1.
        host.await("page 1 again", () -> rows(list) == 10);
        assertEquals(first, row(list, 0));
        scrollToEnd(host, list);
        host.await("page 2 again", () -> rows(list) == total);
    }

    @Test
    public void anEmptyListShowsItsNoDataState() throws Exception {
        // clear is true, so the list's rows are removed from the server before the screen opens,
        // and the first load comes back empty.
        served(true);
        PullToRefreshListView list = open(() -> { });
        View screen = screen(list);
        host.await("no-data state", () -> texts(screen).contains(noData));
        // The list is hidden and the error state's retry text is absent, which tells the no-data
        // state apart from the error state.
        assertFalse(list.isShown());
        assertFalse(texts(screen).contains("重新加载"));
    }

    @Test
    public void aFailedFirstLoadOffersRetryAndAFailedPullKeepsTheRows() throws Exception {
        // The first page cannot reach the server: the error and its retry button, not the no-data state.
        PullToRefreshListView list = open(() -> host.server.stop());
        View screen = screen(list);
        host.await("error state", () -> texts(screen).contains("重新加载"));
        assertFalse(texts(screen).contains(noData));
        // The new server listens on the old port. The token is copied over from the stopped
        // server's data, so the token the app stored is accepted again.
        again = StubServer.start(host.server.port());
        String token = UserPrefs.getToken();
        synchronized (again.data()) {
            again.data().tokens.put(token, host.server.data().tokens.get(token));
        }
        // vw_tw_retry is the error state's retry button, and tapping it makes the first load
        // again.
        screen.findViewById(R.id.vw_tw_retry).performClick();
        host.await("page 1", () -> rows(list) == 10);

        // A pull whose answer reports a failure, then one that cannot reach the server: the rows stay.
        synchronized (again.data()) {
            // With the token gone, the next pull gets a failure answer. The second pull, made
            // after the server stops, cannot connect at all, and both must leave the 10 rows
            // shown.
            again.data().tokens.remove(token);
        }
        pull(host, list);
        host.await("failure toast", () -> "数据加载出问题了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.isShown());
        ShadowToast.reset();
        again.stop();
        pull(host, list);
        // Only the fact that some toast appeared after the reset is checked, not its text.
        host.await("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(list.isShown());
        assertEquals(10, rows(list));
    }

    /** The state layout around the list, which shows the list, its no-data or its error state. */
    private static View screen(PullToRefreshListView list) {
        // The nearest StatefulTitleLayout ancestor of the list is taken, so the list must sit
        // inside one.
        View state = list;
        while (!(state instanceof StatefulTitleLayout)) {
            state = (View) state.getParent();
        }
        return state;
    }

    /** Opens the list the way its user gets there; beforeList runs just before the list first loads. */
    private PullToRefreshListView open(Runnable beforeList) throws Exception {
        // The students list is reached through the teacher's courses. Row 0 is course 501, the
        // course that served counts. beforeList runs once the courses have loaded, so it only
        // affects the students request.
        if (name.equals("学生")) {
            ActivityMain main = openMain(host, "teacher1");
            PullToRefreshListView courses = list(openTab(host, main, "管理", FragmentTeacherManager.class).getView());
            host.await("courses", () -> rows(courses) > 0);
            beforeList.run();
            tap(host, courses, 0);
            return list(host.follow(ActivityManagerStudents.class).getWindow().getDecorView());
        }
        // For the other lists, beforeList runs before the tab that holds the list is tapped.
        ActivityMain main = openMain(host, "student1");
        beforeList.run();
        Fragment home = name.equals("跑步") ? openTab(host, main, "成绩", FragmentScore.class)
                : openTab(host, main, "社区", FragmentCommunity.class);
        // Maps the name to its inner page fragment, with 消息 as the fallback.
        Class<? extends Fragment> page = name.equals("跑步") ? FragmentScoreRace.class : name.equals("公告") ? FragmentNotice.class
                : name.equals("快讯") ? FragmentCFastNews.class : name.equals("教学") ? FragmentCEducation.class : FragmentCMessage.class;
        return list(openInnerTab(host, home, name, page).getView());
    }

    /** How many rows the server holds for the list (student1's, course 501's); clear removes them. */
    private int served(boolean clear) {
        Data d = host.server.data();
        // Server data is read and changed under its monitor, as everywhere else in these tests.
        synchronized (d) {
            Collection<?> all;
            Predicate<Object> mine;
            if (name.equals("跑步")) {
                all = d.raceRecords;
                // Race records and messages both count only those owned by user id 1001.
                mine = r -> ((Data.RaceRecord) r).frontUserId.equals("1001");
            } else if (name.equals("消息")) {
                all = d.messages;
                mine = m -> ((Data.Message) m).ownerUserId.equals("1001");
            } else if (name.equals("学生")) {
                all = d.course("501").studentIds;
                // Every student of the course counts.
                mine = s -> true;
            } else {
                // Channel 1 stands for 公告, 2 for 快讯 and 3 for anything else. Only articles with
                // isPublish "1" count.
                int channel = name.equals("公告") ? 1 : name.equals("快讯") ? 2 : 3;
                all = d.articles;
                mine = a -> ((Data.Article) a).channelId == channel && "1".equals(((Data.Article) a).isPublish);
            }
            // The count is taken before clearing, so served(true) still returns how many rows
            // there were.
            int n = (int) all.stream().filter(mine).count();
            if (clear) {
                all.removeIf(mine);
            }
            return n;
        }
    }
}
