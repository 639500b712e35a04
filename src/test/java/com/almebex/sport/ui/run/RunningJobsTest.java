/*
 * Plays the running jobs J11 to J18 end to end as a user would, with RunHost standing in for the
 * device: sign-in, the sport tab's start button, GPS fixes, steps, satellites, the clock and app
 * death. Each test drives the run through ActivityMain, ActivityRunning, ActivityDashBoard and
 * RunningService. It then checks what the user sees and hears, the rows kept in Room and the state
 * of the stub server's Data, whose records are read and changed under a lock on that object. A
 * fresh RunHost per test, stopped afterwards, keeps runs, clocks and server state apart.
 */
package com.almebex.sport.ui.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.net.bean.FenceList;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.util.UserPrefs;
import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Data;

/**
 * The running jobs J11-J18, each as a user does it, the device's part done by RunHost.
 * The app's ui classes are instrumented so that their wall clock (System.currentTimeMillis) is the
 * clock the test moves, as on a device; GpsStatusLocationManager lets the GpsStatus calls work as a
 * device lets them for an app that targets API 28.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class, instrumentedPackages = "com.almebex.sport.ui")
public class RunningJobsTest {
    /**
     * 0.0001° of latitude is 11.12 m; over 3 s that is 3.7 m/s, or 270 s a km. Eight such fixes
     * make about 89 m, the 0.09 km the dashboard test reads.
     */
    private static final double NORTH = 0.0001; // about 11 m a fix, 3 s apart: 4'30" a km

    private RunHost run;

    @Before
    public void setUp() throws Exception {
        run = new RunHost();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** J11: 运动 → 开始跑步 opens a run on the server, gets the fences and loads the sounds. */
    @Test
    public void startRunFromSportTab() throws Exception {
        // home signs student1 in and shows the main screen; tapStart presses its start button, and
        // follow takes the run screen that opens.
        run.tapStart(run.home("student1"));
        ActivityRunning running = run.follow(ActivityRunning.class);

        Data.RaceRecord record = run.record();
        assertTrue(record.running);
        assertEquals("1001", record.frontUserId);
        // The run is also kept in Room under the server's record id and the user's token.
        assertNotNull(RunningDaos.runningRecordDao().findByRunningIdAndUserId(record.raceRecordId, UserPrefs.getToken()));
        List<String> fences = new ArrayList<>();
        for (FenceList fence : ((GeofenceBean) running.getIntent().getSerializableExtra("geo")).getFenceList()) {
            fences.add(fence.getFenceName());
        }
        // The fences keep the server's order and reach the run screen as the serializable geo
        // extra.
        assertEquals(Arrays.asList("主校区", "东操场"), fences);
        assertEquals(RunStartController.STATE_RUNNING, running.getIntent().getIntExtra("runStatus", 0));
        // 4.5 s lets the countdown finish: its first and last sounds have played and its view is
        // hidden.
        run.host.advance(4500);
        assertTrue(run.played(R.raw.start_1));
        assertTrue(run.played(R.raw.start_4));
        assertEquals(View.GONE, running.findViewById(R.id.vp_ft_countdown).getVisibility());
    }

    /** J11 with a run left open on the server: the user ends the old run and a new one starts. */
    @Test
    public void startEndsTheUnfinishedRunWhenAsked() throws Exception {
        Data.RaceRecord old = openRunOfAnotherPhone();
        run.tapStart(run.home("student1"));
        // The dialog names the old run's start time as the server holds it.
        run.awaitDialog("您有一次未结束的跑步（2025-09-01 07:00:00开始）");
        run.press("开始新的跑步");
        run.follow(ActivityRunning.class);

        // The old run is ended as invalid, and the new run gets an id other than 8001.
        assertFalse(old.running);
        assertEquals(0, old.isValid);
        assertNotEquals("8001", UserPrefs.getRunningId());
        assertTrue(run.record().running);
    }

    /** J11 error paths: offline shows a toast; GPS off asks to open the location settings. */
    @Test
    public void startNeedsNetworkAndGps() throws Exception {
        ActivityMain main = run.home("student1");
        View start = main.findViewById(R.id.vw_tw_start_run);
        ConnectivityManager cm = (ConnectivityManager) run.host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the start is refused with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        start.performClick();
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back and GPS off, the dialog offers the location settings.
        shadowOf(run.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start.performClick();
        assertEquals("跑步需要开启GPS定位服务", RunHost.dialogText());
        run.press("去设置");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Neither refused start may have opened a run on the server.
        synchronized (run.data()) {
            assertTrue(run.data().raceRecords.stream().noneMatch(r -> r.running));
        }
    }

    /**
     * J12: the fixes of a walk become distance, time, pace and steps on the run screen, the start
     * marker and the track on the map, rows in Room, the spoken kilometre; also while hidden.
     */
    @Test
    public void trackRunOnScreenMapAndRoom() throws Exception {
        run.lat = 30.4982;
        ActivityRunning running = run.startRun("student1");
        run.speechReady();
        run.settle();
        // 0.00015° is 16.68 m a fix, 5.56 m/s, or 3'00" a km; the 63 fixes in all make about 1051
        // m, shown as 1.05.
        run.walk(24, 0.00015); // 16 m a fix: 3'00" a km, up and down 主校区
        run.walk(24, -0.00015);
        // While the screen is paused, 15 more fixes still arrive; they must be in Room and on
        // screen after resume.
        run.controllerOf(running).pause();
        run.walk(15, 0.00015);
        run.controllerOf(running).resume();
        run.drained();
        run.tick(1);

        // 203 s over 1.0508 km gives 193 s a km, 03'13"; 63 steps, one for each fix.
        assertEquals(Arrays.asList("1.05", "里程(公里)", "00:03:23", "用时", "03'13\"", "配速", "63", "步数"),
                Host.visibleTexts(running));
        // The kilometre was announced during the walk.
        assertTrue(run.spoken().stream().anyMatch(s -> s.startsWith("你已跑步1公里，用时，3分，")));
        List<LocationBean> rows = RunningDaos.locationDao().findByRunningId(UserPrefs.getRunningId());
        assertEquals(63, rows.size());
        double metres = 0;
        for (LocationBean row : rows) {
            metres += row.getRaceDistance();
        }
        assertEquals(metres / 1000, Double.parseDouble(text(running, R.id.vw_tw_dis)), 0.01);
        // Two polygons for the fences, one start marker at the first stored fix, and a track line
        // holding every stored fix.
        assertEquals(2, RunHost.overlays(running, "polygons").size());
        assertEquals(1, RunHost.overlays(running, "markers").size());
        LatLng start = RunHost.option(RunHost.overlays(running, "markers").get(0), "position");
        assertEquals(rows.get(0).getLat(), start.latitude, 1e-9);
        List<?> lines = RunHost.overlays(running, "polylines");
        assertEquals(63, ((List<?>) RunHost.option(lines.get(lines.size() - 1), "points")).size());
    }

    /** J13: at second 29 of each half minute the recorded points go to the server and leave the queue. */
    @Test
    public void pointsUploadEveryThirtySeconds() throws Exception {
        run.startRun("student1");
        run.settle();
        run.walk(5, NORTH);
        run.drained();
        // Recorded points stay local until the upload second.
        assertEquals(0, run.serverPoints());
        // One more second reaches second 29, when the five points go up; the upload queue for the
        // run then holds one row.
        run.tick(1);
        run.host.await("upload", () -> run.serverPoints() == 5);
        run.host.await("queue", () -> RunningDaos.locationUploadDao().findByRunningId(UserPrefs.getRunningId()).size() == 1);
    }

    /** J14: back after 20 s, 停止跑步: the points go up and the server accepts the run. */
    @Test
    public void stopValidRun() throws Exception {
        synchronized (run.data()) {
            // Lowers the server's minimum to 0.05 km, so eight 11 m fixes, about 89 m, make a
            // valid run.
            run.data().raceRule.minMileageMale = "0.05";
        }
        ActivityRunning running = run.startRun("student1");
        // Before 20 s, back only shows a toast.
        running.onBackPressed();
        assertEquals("跑步时间过短，无法停止跑步", ShadowToast.getTextOfLatestToast());
        run.settle();
        run.walk(8, NORTH);
        run.drained();
        // The service's heartbeat player plays silence during the run and reaches END once the run
        // stops.
        MediaPlayer silence = ((SilentAudioPlayer) ReflectionHelpers.getField(RunningService.getInstance(), "heartbeat")).player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(silence).getState());
        running.onBackPressed();
        assertEquals("正在跑步中,是否要停止跑步？", RunHost.dialogText());
        run.press("停止跑步");
        run.awaitToast("停止跑步成功");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(silence).getState());

        Data.RaceRecord record = run.record();
        assertFalse(record.running);
        assertEquals(1, record.isValid);
        assertEquals(8, record.points.size());
        // Once the run is accepted, its local rows are deleted and an end marker joins the start
        // marker.
        assertTrue(RunningDaos.locationDao().findByRunningId(record.raceRecordId).isEmpty());
        assertEquals(2, RunHost.overlays(running, "markers").size());
        // With the run stopped, back closes the screen.
        running.onBackPressed();
        assertTrue(running.isFinishing());
    }

    /** J14 error path: too short a run gets the server's 1007 and the abandon dialog. */
    @Test
    public void stopShortRunOffersToAbandonIt() throws Exception {
        ActivityRunning running = run.startRun("student1");
        run.settle();
        run.walk(4, NORTH);
        running.onBackPressed();
        run.press("停止跑步");
        // The server refuses with 1007 because the distance is under the 2 km minimum; 放弃跑步 ends
        // the run as invalid.
        run.awaitDialog("本次跑步0.03公里，未达到单次最低里程2公里");
        run.press("放弃跑步");
        run.awaitToast(" 跑步结束，本次跑步记为无效：本次跑步0.03公里，未达到单次最低里程2公里");

        assertFalse(run.record().running);
        assertEquals(0, run.record().isValid);
    }

    /** J14 before any fix: the run is abandoned and no end marker goes on the map. */
    @Test
    public void stopWithoutAnyFixPlacesNoEndMarker() throws Exception {
        ActivityRunning running = run.startRun("student1");
        // 20 s reaches the minimum time, so back opens the stop dialog even though no fix came.
        run.tick(20);
        running.onBackPressed();
        run.press("停止跑步");
        run.awaitDialog("未收到有效的跑步轨迹");
        run.press("放弃跑步");
        run.awaitToast(" 跑步结束，本次跑步记为无效：未收到有效的跑步轨迹，本次跑步不合格");
        // Without a fix there is no end position, so no marker is placed.
        assertTrue(RunHost.overlays(running, "markers").isEmpty());
    }

    /**
     * J12: the run's service holds one wake lock at a time, also when a second run screen starts it
     * again, and lets it go when the system stops the service mid-run.
     */
    @Test
    public void serviceKeepsOneWakeLockAndReleasesItWhenStopped() throws Exception {
        run.startRun("student1");
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // The foreground notification's intent opens a second run screen, which starts the service
        // again.
        Intent fromNotification = shadowOf(shadowOf(run.service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        run.launch(ActivityRunning.class, fromNotification);
        run.service.get().onStartCommand(shadowOf(run.host.app).getNextStartedService(), 0, 2);
        run.host.advance(4500);
        // The second start releases the first wake lock and takes a new one, so only one is held.
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Destroying the service mid-run releases the lock and marks the service as stopped.
        run.service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(RunningService.isServiceStopped());
    }

    /** J15: the dashboard shows the run's numbers, goes back to the map, and stops the run. */
    @Test
    public void dashboardShowsAndStopsTheRun() throws Exception {
        synchronized (run.data()) {
            run.data().raceRule.minMileageMale = "0.05";
        }
        ActivityRunning running = run.startRun("student1");
        run.settle();
        run.walk(8, NORTH);
        run.drained();
        running.findViewById(R.id.vw_iw_dash).performClick();
        ActivityDashBoard dash = run.follow(ActivityDashBoard.class);
        // 38 s over about 0.089 km gives about 427 s a km, 07'07".
        run.tick(1);
        assertEquals("0.09", text(dash, R.id.vw_tw_distance));
        assertEquals("00:00:38", text(dash, R.id.vw_tw_time));
        assertEquals("07'07\"", text(dash, R.id.vw_tw_speed));
        assertEquals("8", text(dash, R.id.vw_tw_step));
        // Going back to the map closes only the dashboard; the run screen beneath it stays.
        dash.findViewById(R.id.vw_iw_tomap).performClick();
        assertTrue(dash.isFinishing());

        running.findViewById(R.id.vw_iw_dash).performClick();
        ActivityDashBoard again = run.follow(ActivityDashBoard.class);
        // Stopping from the dashboard closes it once the server has accepted the valid run.
        again.findViewById(R.id.vw_tw_stop).performClick();
        run.press("停止跑步");
        run.host.await("dashboard closes", again::isFinishing);
        assertEquals(1, run.record().isValid);
    }

    /**
     * J16: leaving every fence plays the warning, freezes the time and rejects the fixes; out of
     * the fences a run may be stopped before 20 s.
     */
    @Test
    public void leavingTheFencesWarnsAndFreezesTheRun() throws Exception {
        run.lat = 30.5017;
        ActivityRunning running = run.startRun("student1");
        run.settle();
        // From 30.5017, one NORTH reaches 30.5018, still inside 主校区, so no warning plays.
        run.walk(1, NORTH);
        assertFalse(run.played(R.raw.paobu_weilan));
        run.walk(1, 0.0003); // to 30.5021: out of 主校区, never in 东操场
        assertTrue(run.played(R.raw.paobu_weilan));
        // Outside the fences these fixes are rejected and the time stays at 19 s; only the two
        // earlier fixes are stored.
        run.walk(2, NORTH);
        assertEquals("00:00:19", text(running, R.id.vw_tw_time));
        assertEquals(2, RunningDaos.locationDao().findByRunningId(UserPrefs.getRunningId()).size());

        // Outside the fences, the stop dialog opens although less than 20 s has run.
        running.onBackPressed();
        run.awaitDialog("本次跑步");
    }

    /** J17: fewer than 4 satellites with a good signal play the weak-GPS warning, every 30 s. */
    @Test
    public void weakGpsPlaysTheWarning() throws Exception {
        run.startRun("student1");
        // Before any satellite data arrives, the warning plays at start.
        assertTrue(run.played(R.raw.gps_invalidate));
        run.clearPlayed();
        // Four of these five signals are 28 or more, so no warning follows.
        run.satellites(30, 32, 28, 40, 12);
        run.host.advance(30000);
        assertFalse(run.played(R.raw.gps_invalidate));
        // Only two of these reach 28, so after 30 s the warning plays again.
        run.satellites(30, 32, 20, 12, 8);
        run.host.advance(30000);
        assertTrue(run.played(R.raw.gps_invalidate));
    }

    /**
     * J18: the app dies during a run; at the next start its points go up, the server's 1007 offers
     * to continue, and the run goes on under the same id.
     */
    @Test
    public void unfinishedRunUploadsAndContinues() throws Exception {
        run.startRun("student1");
        String id = UserPrefs.getRunningId();
        run.settle();
        run.walk(5, NORTH);
        // The app dies before the first upload second, so the server has none of the five points.
        run.killApp();
        assertEquals(0, run.serverPoints());

        run.tapStart(run.home());
        run.awaitDialog("您有一次未结束的跑步");
        // The next start uploads the stored points before asking whether to continue.
        assertEquals(5, run.serverPoints());
        run.press("继续上一次跑步");
        ActivityRunning running = run.enterRun();
        assertEquals(RunStartController.STATE_CONTINUED, running.getIntent().getIntExtra("runStatus", 0));
        run.host.await("stored track", () -> RunHost.overlays(running, "polylines").size() > 0);
        assertEquals(5, ((List<?>) RunHost.option(RunHost.overlays(running, "polylines").get(0), "points")).size());
        run.settle();
        run.walk(3, NORTH);
        // Ticks to the next second 29 from the continued run's current elapsed time; the server
        // then holds 5 + 3 points.
        run.tick(29 - RunningService.getInstance().getElapsedSeconds());
        run.host.await("upload", () -> run.serverPoints() == 8);
        // The continued run keeps the id it had before the app died, and it stays open.
        assertEquals(id, UserPrefs.getRunningId());
        assertTrue(run.record().running);
    }

    /** J18 for a run begun on another phone: continued here, its new points go to that run. */
    @Test
    public void runStartedElsewhereContinuesUnderItsId() throws Exception {
        openRunOfAnotherPhone();
        run.tapStart(run.home("student1"));
        run.awaitDialog("您有一次未结束的跑步");
        run.press("继续上一次跑步");
        run.enterRun();
        // Continuing takes the other phone's run id, so the three new points go to record 8001.
        assertEquals("8001", UserPrefs.getRunningId());
        run.settle();
        run.walk(3, NORTH);
        run.tick(29 - RunningService.getInstance().getElapsedSeconds());
        run.host.await("upload", () -> run.serverPoints() == 3);
    }

    /** J18 after signing in again: the run's stored track is drawn again once the map is there. */
    @Test
    public void continuedRunDrawsTheStoredTrack() throws Exception {
        run.startRun("student1");
        run.settle();
        run.walk(5, NORTH);
        run.killApp();
        // The stored rows are read before the restart so they can be compared with the track drawn
        // after it.
        List<LocationBean> stored = RunningDaos.locationDao().findByRunningId(UserPrefs.getRunningId());

        run.tapStart(run.home("student1"));
        run.awaitDialog("您有一次未结束的跑步");
        run.press("继续上一次跑步");
        ActivityRunning running = run.enterRun();
        // The track is waited for because it is drawn only once the map is there; the start marker
        // and the five-point line both come from the stored rows.
        run.host.await("stored track", () -> RunHost.overlays(running, "polylines").size() > 0);
        LatLng start = RunHost.option(RunHost.overlays(running, "markers").get(0), "position");
        assertEquals(stored.get(0).getLat(), start.latitude, 1e-9);
        assertEquals(5, ((List<?>) RunHost.option(RunHost.overlays(running, "polylines").get(0), "points")).size());
    }

    /** A run of student1 left open on the server, begun on another phone. */
    private Data.RaceRecord openRunOfAnotherPhone() {
        // Changed under the lock on the stub data, like every other change to it; frontUserId 1001
        // is the one the first test asserts for student1.
        Data.RaceRecord old = new Data.RaceRecord();
        synchronized (run.data()) {
            old.raceRecordId = "8001";
            old.frontUserId = "1001";
            old.term = run.data().currentTerm;
            old.startTime = "2025-09-01 07:00:00";
            old.running = true;
            run.data().raceRecords.add(old);
        }
        return old;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
