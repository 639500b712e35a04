/*
 * Robolectric tests of the student score screens, checked against the stub server's in-memory
 * Data. Each test starts a fresh Host, opens the main screen as student1, goes to the 成绩 tab and
 * then one inner tab (体测 or 跑步). Expected texts are computed from the same Data the server answers
 * from. Lists load asynchronously, so every check of a list first waits with host.await until the
 * row count is right. Tests that change Data do it before any screen opens, so the first request
 * already sees the change.
 */
package com.almebex.sport.ui.score;

import static com.almebex.sport.ui.ListScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.api.ApiUrls;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.ui.ActivityWebview;
import com.almebex.sport.ui.home.FragmentScore;
import com.almebex.sport.util.UserPrefs;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Data;

/** J19 body test and J20 my runs, on the 成绩 tab of student1 (张伟). */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobsTest {
    /**
     * Created anew in setUp and stopped in tearDown, so no server or screen carries over between
     * tests.
     */
    private Host host;
    /**
     * The server's live store: the tests read expected values from it, and some change it.
     */
    private Data data;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        data = host.server.data();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Logs in as student1 and opens the 成绩 tab; each test calls this once, then opens one inner
     * tab of the fragment it returns.
     */
    private FragmentScore scoreTab() throws Exception {
        return openTab(host, openMain(host, "student1"), "成绩", FragmentScore.class);
    }

    @Test
    public void bodyTestShowsThisTermsEventsAndItsAllPageEveryTerm() throws Exception {
        FragmentBobyCheck body = openInnerTab(host, scoreTab(), "体测", FragmentBobyCheck.class);
        RecyclerView events = body.getView().findViewById(R.id.vp_rlv);
        // Ten events per term; reading the texts before this wait would see an empty list.
        host.await("ten events", () -> events.getAdapter().getItemCount() == 10);
        // Records with user id 1001 are the ones these screens show for student1.
        Data.HealthTest test = data.healthTest("1001", data.currentTerm);
        List<String> shown = texts(body.getView());
        // The top of the tab reads, in order: the term, the 全部成绩 link, then the term's total.
        assertEquals(List.of(data.currentTerm, "全部成绩", "" + data.healthTotal(test)), shown.subList(0, 3));
        // Value 0 is shown as height in 厘米 and value 1 as weight in 公斤; score 0 appears with a 分
        // suffix.
        assertTrue(shown.contains("身高：" + test.values.get(0) + "厘米"));
        assertTrue(shown.contains("体重：" + test.values.get(1) + "公斤"));
        assertTrue(shown.contains(test.scores.get(0) + "分"));

        body.getView().findViewById(R.id.vw_tw_all).performClick();
        ActivityBobyAllScore all = host.follow(ActivityBobyAllScore.class);
        RecyclerView rows = all.findViewById(R.id.vp_rlv);
        // Newest term first: a header row, then its ten events, for each of the two terms.
        host.await("both terms", () -> rows.getAdapter().getItemCount() == 22);
        // With 22 rows there are exactly two terms, so the older one is the only term besides the
        // current one.
        Data.HealthTest older = data.healthTest("1001", "2024-2025-2");
        List<String> upper = texts(all.getWindow().getDecorView());
        // On the all page the newest term's header comes first, its total padded with two leading
        // spaces and followed by 分.
        assertEquals(List.of(data.currentTerm, "  " + data.healthTotal(test) + "分", "身高：" + test.values.get(0) + "厘米"),
                upper.subList(0, 3));
        assertTrue(upper.contains("体测全部成绩"));
        // Position 11 is the older term's header: 0 is the current header, 1 to 10 its events, 11
        // the next header.
        rows.scrollToPosition(11);
        host.idle();
        List<String> lower = texts(rows);
        assertTrue(lower.contains("2024-2025-2"));
        assertTrue(lower.contains("  " + data.healthTotal(older) + "分"));
    }

    @Test
    public void anEventNotTakenShowsNoOtherEventsScoreInAReusedRow() throws Exception {
        // A student who missed the pull-ups (event 10): no value and no score, in either term.
        synchronized (data) {
            // Index 9 is the tenth event; the score is set to null, not to an empty string.
            for (Data.HealthTest t : data.healthTests) {
                t.values.set(9, "");
                t.scores.set(9, null);
            }
        }
        FragmentBobyCheck body = openInnerTab(host, scoreTab(), "体测", FragmentBobyCheck.class);
        RecyclerView events = body.getView().findViewById(R.id.vp_rlv);
        host.await("ten events", () -> events.getAdapter().getItemCount() == 10);
        // Binds event 0 and then event 9 into one holder; any text left over from event 0 would
        // show up here.
        assertEquals(List.of("", "", ""), reused(events, 0, 9));
        // On the all page: the older term's row (a header row, then ten events, for each term).
        body.getView().findViewById(R.id.vw_tw_all).performClick();
        RecyclerView rows = host.follow(ActivityBobyAllScore.class).findViewById(R.id.vp_rlv);
        host.await("both terms", () -> rows.getAdapter().getItemCount() == 22);
        // Position 1 is the current term's first event and 21 the older term's last (11 is its
        // header, 12 to 21 its events).
        assertEquals(List.of("", "", ""), reused(rows, 1, 21));
    }

    /**
     * Name, score and level of a row drawn in the view that last showed another row, as a list
     * reuses its views when it scrolls.
     */
    @SuppressWarnings("unchecked")
    private static List<String> reused(RecyclerView list, int from, int position) {
        // The unchecked cast only lets createViewHolder and bindViewHolder take a plain
        // ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder takes the view type of the second row bound, so it fits the row whose texts
        // are read.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, from);
        // Binding position after from mimics scrolling; the other order would read from's texts.
        adapter.bindViewHolder(row, position);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.vw_tw_eventname, R.id.vw_tw_score, R.id.vw_tw_level}) {
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void noBodyTestThisTermShowsThatThereAreNoScores() throws Exception {
        synchronized (data) {
            // Only this term's test for user 1001 is removed; the older term's test stays.
            data.healthTests.removeIf(t -> t.frontUserId.equals("1001") && t.term.equals(data.currentTerm));
        }
        FragmentBobyCheck body = openInnerTab(host, scoreTab(), "体测", FragmentBobyCheck.class);
        // The whole text list must be this one message, so no term header or event may be shown.
        host.await("no scores", () -> texts(body.getView()).equals(List.of("暂无成绩数据哟！")));
    }

    @Test
    public void myRunsListNewestFirstWithTheirAllPageAndATapOpensTheRunDetail() throws Exception {
        FragmentScoreRace runs = openInnerTab(host, scoreTab(), "跑步", FragmentScoreRace.class);
        PullToRefreshListView list = list(runs.getView());
        // The first page holds ten runs.
        host.await("page 1", () -> rows(list) == 10);
        Data.RaceRecord newest = data.raceRecords.stream().filter(r -> r.frontUserId.equals("1001"))
                .max(Comparator.comparing((Data.RaceRecord r) -> r.startTime)).get();
        assertTrue(row(list, 0).startsWith(newest.startTime + " "));
        assertTrue(row(list, 0).endsWith("步数：" + newest.steps));
        // The validity message appears before 里程 only for runs with isValid 0.
        assertEquals(newest.isValid == 0, row(list, 0).contains(newest.validMsg + " 里程："));
        View top = runs.getView().findViewById(R.id.vp_rt_top);
        assertEquals(List.of(data.currentTerm, "全部成绩"), texts(top).subList(0, 2));

        top.findViewById(R.id.vw_tw_all).performClick();
        ActivityRaceAllScore all = host.follow(ActivityRaceAllScore.class);
        PullToRefreshListView terms = list(all.getWindow().getDecorView());
        // The all page has one row per term in Data, with the current term first.
        host.await("every term", () -> rows(terms) == data.terms.size());
        // The current term's report gives the four figures the row shows, each as its string form.
        JsonObject current = data.report(data.user("1001"), data.currentTerm);
        assertEquals(data.currentTerm + " 有效次数：" + current.get("raceCount").getAsString()
                + " 无效次数：" + current.get("invalidCount").getAsString()
                + " 累计里程：" + current.get("finishDistance").getAsString()
                + " 分数：" + current.get("score").getAsString(), row(terms, 0));

        // Row 0 is the newest run found above, so its raceRecordId must be in the loaded URL.
        tap(host, list, 0);
        ActivityWebview detail = host.follow(ActivityWebview.class);
        assertEquals(ApiUrls.getAppBaseUrl() + "/#/run_detail?token=" + UserPrefs.getToken() + "&raceRecordId=" + newest.raceRecordId,
                shadowOf((WebView) detail.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
