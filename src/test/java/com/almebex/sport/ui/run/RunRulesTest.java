/*
 * Drives one run per test through RunHost's simulated clock, fixes and steps, and checks the rules
 * behind recording: which fixes count, how an overlong jump is clipped, how stop requests and
 * fence crossings behave, and how pace, distance and time are formatted. Each test starts a run
 * for student1 and feeds fixes 3 s apart with tick and fix, or with walk. It then reads the Room
 * rows of the current running id, the run screen's text views, the map overlays and the stub
 * server's data. setUp makes a fresh RunHost and tearDown stops it, so no run or clock carries
 * over between tests.
 */
package com.almebex.sport.ui.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almebex.sport.R;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.FlyingGPSBean;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.util.PaceUtils;
import com.almebex.sport.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the running jobs rest on: the fix filter, the jump pull-back, the stop rules, the figures.
 * The app's ui classes are instrumented so that their wall clock (System.currentTimeMillis) is the
 * clock the test moves, as on a device; GpsStatusLocationManager lets the GpsStatus calls work as a
 * device lets them for an app that targets API 28.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class, instrumentedPackages = "com.almebex.sport.ui")
public class RunRulesTest {
    /**
     * 0.0001° of latitude is about 111,195 m × 0.0001 = 11.12 m, the distance fixFilter asserts
     * for one counted step.
     */
    private static final double NORTH = 0.0001; // about 11 m

    private RunHost run;

    @Before
    public void setUp() throws Exception {
        run = new RunHost();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Reads the Room location rows under the run id now in UserPrefs, that is, only the fixes that
     * passed the filter.
     */
    private List<LocationBean> rows() {
        return RunningDaos.locationDao().findByRunningId(UserPrefs.getRunningId());
    }

    /** A fix at the given latitude 3 s after the last one, with the given accuracy. */
    private void fixAt(double lat, float accuracy) throws Exception {
        // The clock moves before the fix so that each fix comes 3 s after the previous one; the
        // longitude stays at the host's current value.
        run.tick(3);
        run.fix(lat, run.lng, accuracy);
    }

    /**
     * The first fix only seeds and the next three are dropped; then a fix counts once a step came
     * since the last counted one, if it is more than 1 m from it with an accuracy under 100 m.
     */
    @Test
    public void fixFilter() throws Exception {
        run.startRun("student1");
        double base = run.lat;
        // Fixes 0 to 3: the first seeds the filter and the next three are dropped, so nothing is
        // stored yet.
        for (int i = 0; i < 4; i++) {
            fixAt(base + i * NORTH, 5);
        }
        assertEquals(0, rows().size());
        // The fifth fix is the first one stored.
        fixAt(base + 4 * NORTH, 5);
        assertEquals(1, rows().size());
        fixAt(base + 5 * NORTH, 5); // no step since the last counted fix
        // This step is never used by the two rejected fixes that follow, so it still lets the
        // final fix count.
        run.step();
        // Rejected only because its accuracy of 150 m is over the 100 m limit.
        fixAt(base + 5 * NORTH, 150);
        fixAt(base + 4 * NORTH + 0.000005, 5); // half a metre from the last counted fix
        assertEquals(1, rows().size());
        // Accuracy 20 m, and 11.12 m from base + 4·NORTH, so this fix is stored with that
        // distance.
        fixAt(base + 5 * NORTH, 20);
        assertEquals(2, rows().size());
        assertEquals(11.12, rows().get(1).getRaceDistance(), 0.01);
    }

    /**
     * A fix farther than 6 m/s allows is pulled back along its line to that limit, kept as a drift
     * point, and the drift point goes to the server with the stop request.
     */
    @Test
    public void jumpIsPulledBackAndReported() throws Exception {
        ActivityRunning running = run.startRun("student1");
        // After settle, the one-NORTH walk gives row 0 and the jump gives row 1.
        run.settle();
        run.walk(1, NORTH);
        double from = run.lat;
        // 0.00054° × 111,195 m ≈ 60.045 m, while 6 m/s × 3 s allows only 18 m.
        run.walk(1, 0.00054); // 60 m in 3 s

        LocationBean jump = rows().get(1);
        assertTrue(jump.isFlyPosition());
        assertEquals(3, jump.getRaceTime() / 1000);
        assertEquals(6 * jump.getRaceTime() / 1000.0, jump.getRaceDistance(), 0.01); // about 18 m
        // The stored latitude moves only the allowed share of the jump: from + 0.00054 × 18 /
        // 60.045, about from + 0.000162.
        assertEquals(from + 0.00054 * jump.getRaceDistance() / 60.045, jump.getLat(), 1e-7);
        List<FlyingGPSBean> drift = RunningDaos.flyingGpsDao().getAll();
        assertEquals(1, drift.size());
        // The drift record keeps the measured distance as a two-decimal string and the clipped
        // distance beside it.
        assertEquals("60.05", drift.get(0).getNowDistance());
        assertEquals(jump.getRaceDistance(), Double.parseDouble(drift.get(0).getNewDistance()), 0.005);

        run.tick(1);
        // The stop request carries the drift point; the dialog containing 本次跑步 shows that the
        // server has answered, and its record already holds the point.
        running.onBackPressed();
        run.press("停止跑步");
        run.awaitDialog("本次跑步");
        assertEquals(1, run.record().flyingPoints.size());
    }

    /** 继续跑步 keeps the run going; a stop the server refuses with a message shows that message. */
    @Test
    public void stopCanBeCancelledAndShowsTheServersRefusal() throws Exception {
        ActivityRunning running = run.startRun("student1");
        run.settle();
        run.walk(3, NORTH);
        running.onBackPressed();
        run.press("继续跑步");
        // Choosing 继续跑步 closes the dialog and leaves the clock running, as the next second shows.
        assertNull(RunHost.dialogText());
        run.tick(1);
        assertEquals("00:00:23", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());

        // The stub data is locked while the run's record is removed, so the server refuses the
        // next stop with 跑步记录不存在.
        synchronized (run.data()) {
            run.data().raceRecords.remove(run.data().record(UserPrefs.getRunningId()));
        }
        running.onBackPressed();
        run.press("停止跑步");
        run.awaitDialog("跑步记录不存在");
        run.press("确定");
        // After the refusal the clock still moves from 23 to 24 s, so the run was not ended.
        run.tick(1);
        assertEquals("00:00:24", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());
    }

    /**
     * Coming back into a fence lets the time run again and the fixes count again: the distance,
     * the track and the uploads go on.
     */
    @Test
    public void reenteringAFenceResumesTheRun() throws Exception {
        run.lat = 30.5018;
        ActivityRunning running = run.startRun("student1");
        run.settle();
        // From 30.5018 this fix lands at 30.5021, outside 主校区.
        run.walk(1, 0.0003); // out of 主校区
        run.walk(1, NORTH);
        Thread.sleep(1500); // the location loop (it polls every 1.2 s) sees the run outside
        assertEquals(1, rows().size());
        run.walk(1, -0.0004); // back in: this fix still counts as outside
        run.walk(1, -NORTH);
        assertEquals(2, rows().size());
        assertEquals("00:00:19", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());

        run.walk(4, -NORTH);
        // drained and one more second let the last fixes reach the screen before it is read.
        run.drained();
        run.tick(1);
        double metres = 0;
        for (LocationBean row : rows()) {
            metres += row.getRaceDistance();
        }
        assertEquals(6, rows().size());
        // The displayed km matches the sum of the stored distances within 0.01, so the distance
        // grows again after re-entry.
        assertEquals(metres / 1000, Double.parseDouble(((TextView) running.findViewById(R.id.vw_tw_dis)).getText().toString()), 0.01);
        List<?> lines = RunHost.overlays(running, "polylines");
        assertEquals(6, ((List<?>) RunHost.option(lines.get(lines.size() - 1), "points")).size());
        // Ticks exactly as many seconds as are left until elapsed second 59, whatever the count is
        // now; the server must then hold all 6 points.
        run.tick(59 - RunningService.getInstance().getElapsedSeconds()); // the upload at second 59
        run.host.await("upload", () -> run.serverPoints() == 6);
    }

    /**
     * Walking from one fence straight into the other keeps the run going: the fixes count on both
     * sides and the time runs on. The fences report each fix's exit and entry together.
     */
    @Test
    public void crossingFromFenceToFenceKeepsTheRunGoing() throws Exception {
        run.lat = 30.4995;
        run.lng = 114.40255; // in 东操场, 5 m east of 主校区
        ActivityRunning running = run.startRun("student1");
        run.settle();
        run.walk(1, NORTH);
        // Only the longitude changes, 0.0001° west, which crosses from 东操场 into 主校区.
        run.lng = 114.40245; // into 主校区
        run.walk(2, 0.00005);
        assertEquals(3, rows().size());
        // No fence warning: the run never counts as having left every fence.
        assertFalse(run.played(R.raw.paobu_weilan));
        run.lng = 114.40255; // back into 东操场
        run.walk(2, 0.00005);
        assertEquals(5, rows().size());
        // Five counted fixes, and the clock kept running through both crossings.
        assertEquals("00:00:28", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());
    }

    /** The run screen can be turned (it is made anew) and then left. */
    @Test
    public void turnedRunScreenCanBeLeft() throws Exception {
        ActivityController<?> screen = run.controllerOf(run.startRun("student1"));
        // recreate destroys the screen and builds a new one while the run goes on.
        screen.recreate();
        run.host.advance(4500); // the new screen's countdown
        // The recreated screen must go through pause, stop and destroy without throwing.
        screen.pause().stop().destroy();
    }

    /** Pace is whole minutes and seconds a km, 99⁺' from 100 minutes (in a smaller font); time is h:m:s. */
    @Test
    public void paceDistanceAndTimeFigures() throws Exception {
        ActivityRunning running = run.startRun("student1");
        run.tick(5);
        TextView pace = running.findViewById(R.id.vw_tw_speed);
        // Before any distance, the pace reads 00'00" and the distance 0.00.
        assertEquals("00'00\"", pace.getText().toString());
        assertEquals("0.00", ((TextView) running.findViewById(R.id.vw_tw_dis)).getText().toString());

        // 1234 m shows as 1.23 km, 3725 s as 1 h 2 min 5 s, and a pace of 6000 s a km, 100
        // minutes, as 99⁺' in the smaller 17 sp font.
        running.updateStats(1234, 6000, 7, 3725, null);
        assertEquals("1.23", ((TextView) running.findViewById(R.id.vw_tw_dis)).getText().toString());
        assertEquals("01:02:05", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());
        assertEquals("99⁺'", pace.getText().toString());
        assertEquals(17, pace.getTextSize() / running.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // 400 s a km is 6 min 40 s; the font goes back to 20 sp, so the size switches both ways.
        running.updateStats(1234, 400, 7, 59, null);
        assertEquals("06'40\"", pace.getText().toString());
        assertEquals("00:00:59", ((TextView) running.findViewById(R.id.vw_tw_time)).getText().toString());
        assertEquals(20, pace.getTextSize() / running.getResources().getDisplayMetrics().scaledDensity, 0.01);

        assertEquals("99⁺'", PaceUtils.formatPaceText(6000));
        // 5999 s is 99 min 59 s, the largest pace shown in full.
        assertEquals("99'59\"", PaceUtils.formatPaceText(5999));
    }
}
