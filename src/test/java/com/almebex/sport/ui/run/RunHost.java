/*
 * Sets up the device a run test needs and drives it. It covers a fresh state of the process-wide
 * singletons, GPS fixes and step events, the sound pool and text-to-speech shadows, the
 * RunningService, and the activities the app starts. The usual order is: the constructor, then
 * startRun (home, tapStart, enterRun), then fix, step, walk, tick and settle to feed the run, then
 * stop. killApp can stand for process death in between. After enterRun the run's one-second timer
 * no longer fires by itself; only tick runs it, once per simulated second on a separate thread.
 */
package com.almebex.sport.ui.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.db.RunningDatabase;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.util.UserPrefs;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.Data;

/**
 * The device and the user around a run, on top of Host: a fresh app process, the GPS fixes and
 * step events, the sound and speech engines, the service Android starts, the run's one-second
 * timer, and the activities the app asks for (kept, so the test can pause and end them).
 */
final class RunHost {
    /**
     * The six clips that tapStart reports to the sound pool as loaded, and that played looks up.
     */
    static final int[] SOUNDS = {R.raw.start_1, R.raw.start_2, R.raw.start_3, R.raw.start_4,
            R.raw.gps_invalidate, R.raw.paobu_weilan};

    final Host host;
    final LocationManager locationManager;
    final SensorManager sensorManager;
    final Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    ServiceController<RunningService> service;
    /**
     * The place of the last fix. walk and settle build the next fix from it.
     */
    double lat = 30.4990, lng = 114.3990; // inside 主校区
    /**
     * deviceTimer replaces the app's own timer to run its task, and stays null until enterRun has
     * taken the timer over.
     */
    private Timer deviceTimer;
    private TimerTask timerTask;

    RunHost() throws Exception {
        // The singletons are reset before Host is created, so anything Host starts already sees
        // the fresh state.
        freshProcess();
        host = new Host();
        host.grantAll();
        locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(stepSensor);
        // the media player plays the run's silent clip (a minute long, looped)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Each test is a new app process: the app's process-wide singletons start empty. */
    private static void freshProcess() {
        // instances is the database's static cache. Each database is closed before the cache is
        // cleared, so no open handle carries over into this test.
        Map<String, RunningDatabase> databases = ReflectionHelpers.getStaticField(RunningDatabase.class, "instances");
        for (RunningDatabase db : databases.values()) {
            db.close();
        }
        databases.clear();
        // UserPrefs' static prefs are pointed at the current application's "USER_PREFER"
        // preferences, mode 0 (private).
        ReflectionHelpers.setStaticField(UserPrefs.class, "prefs",
                com.almebex.sport.BlSportApplication.appContext.getSharedPreferences("USER_PREFER", 0));
        // With both fields null, the next getInstance or getDefault builds a new object, so no
        // sound pool or subscriber from an earlier test remains.
        ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The test ends: the run's listeners and threads stop, the screens and the service end. */
    void stop() {
        killApp();
        host.stop();
    }

    /**
     * The app's process dies in the middle of whatever it does: nothing of it runs any more (its
     * listeners and threads end), and a new process starts with the stored preferences and database.
     */
    void killApp() {
        // The service is only stopped while a run is active. stopRunning comes before destroy, so
        // the run ends its own work first. service must already be set whenever a run is active,
        // which enterRun ensures.
        if (!RunningService.isServiceStopped()) {
            RunningService.getInstance().stopRunning();
            service.destroy();
        }
        // Activities end newest first, each paused, stopped and destroyed. Any the app has already
        // destroyed are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isDestroyed()) {
                activities.get(i).pause().stop().destroy();
            }
        }
        activities.clear();
        // Cancelling the replacement timer ends its thread. The app's own timer was already
        // cancelled in takeTimer.
        if (deviceTimer != null) {
            deviceTimer.cancel();
        }
        // The singletons are cleared again so the next process builds new ones. The database and
        // preferences are kept, as across a real restart.
        ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    Data data() {
        return host.server.data();
    }

    /** The server's record of the current run. */
    Data.RaceRecord record() {
        synchronized (data()) {
            // The record is looked up by the running id in UserPrefs, so it is the server's record
            // of the run the app holds now.
            return data().record(UserPrefs.getRunningId());
        }
    }

    int serverPoints() {
        synchronized (data()) {
            // record locks the same monitor again, which a Java monitor allows from the same
            // thread.
            return record().points.size();
        }
    }

    /** Signs the user in and opens the home screen. */
    ActivityMain home(String user) throws Exception {
        host.signIn(user);
        return home();
    }

    /** Opens the home screen of the signed-in user, up to the 运动 tab's start button. */
    ActivityMain home() {
        ActivityMain main = launch(ActivityMain.class, new Intent(host.app, ActivityMain.class));
        // The start button must exist and be shown, which means the 运动 tab is the visible one.
        host.await("运动 tab", () -> main.findViewById(R.id.vw_tw_start_run) != null
                && main.findViewById(R.id.vw_tw_start_run).isShown());
        return main;
    }

    /** Taps 开始跑步 and lets the sound engine finish loading the six clips. */
    void tapStart(ActivityMain main) {
        main.findViewById(R.id.vw_tw_start_run).performClick();
        // The sound pool appears some time after the tap. Load callbacks are then sent by hand,
        // one for each clip, with success true.
        host.await("sound loads", () -> SoundPlayer.getInstance(host.app).soundPool != null);
        for (int sound : SOUNDS) {
            shadowOf(SoundPlayer.getInstance(host.app).soundPool).notifyResourceLoaded(sound, true);
        }
    }

    /**
     * Opens the run screen the app asked for, then creates the service it asks for in its onCreate
     * and hands it the start command, as Android does before the screen's first frame (Robolectric's
     * ServiceController would let the looper run the countdown first). The app's background work
     * runs to its end during the 4.4 s countdown, which then ends.
     */
    ActivityRunning enterRun() throws InterruptedException {
        // awaitStarted returns the intent the app used. Only create runs here, so the service
        // exists before the activity starts and resumes.
        ActivityController<ActivityRunning> controller = Robolectric.buildActivity(ActivityRunning.class,
                awaitStarted(ActivityRunning.class)).create();
        activities.add(controller);
        Intent start = shadowOf(host.app).getNextStartedService();
        service = Robolectric.buildService(RunningService.class, start);
        // onCreate and onStartCommand are called directly, with flags 0 and startId 1, rather than
        // through ServiceController's own create and startCommand.
        service.get().onCreate();
        service.get().onStartCommand(start, 0, 1);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getExecutor();
        // Waits at most 1000 × 5 ms, about 5 s, until the app's pool has completed as many tasks
        // as were submitted.
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(5);
        }
        // The rest of the activity's lifecycle follows. Advancing 4500 ms then runs the 4.4 s
        // countdown to its end.
        controller.start().postCreate(null).resume().visible();
        host.advance(4500);
        // The timer is taken over only after the countdown, once the run's timer has started
        // ticking.
        takeTimer();
        return controller.get();
    }

    ActivityRunning startRun(String user) throws Exception {
        tapStart(home(user));
        return enterRun();
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible in one go. The controller is
        // kept for killApp and controllerOf.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Waits for the app to ask for an activity of the given class, then creates it. */
    <T extends Activity> T follow(Class<T> type) {
        return launch(type, awaitStarted(type));
    }

    private Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        host.await("start of " + type.getSimpleName(), () -> {
            // Started intents are drained in order. Intents for other classes are consumed and
            // dropped along the way, so a later follow cannot find them.
            for (Intent next; (next = host.nextStarted()) != null; ) {
                // Matching is by component class name, and intents without a component are
                // skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) {
            // Matched by identity with the activity instance.
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("no controller for " + activity);
    }

    /**
     * The run's one-second timer is a java.util.Timer, which keeps real time; the host takes it
     * over so that its ticks follow the clock the test moves (still off the main thread).
     */
    private void takeTimer() {
        // pathRecorder holds the app's Timer and TimerTask, and is read as a RunTimerHelper for
        // its elapsed seconds.
        Object recorder = ReflectionHelpers.getField(RunningService.getInstance(), "pathRecorder");
        // Waiting for the first real tick makes sure the timer has been scheduled and has run
        // before it is cancelled.
        host.await("first tick", () -> ((RunTimerHelper) recorder).getElapsedSeconds() >= 1);
        // Cancelling the app's Timer stops its real-time ticks. The TimerTask object is kept and
        // run from deviceTimer from now on.
        ReflectionHelpers.<Timer>getField(recorder, "timer").cancel();
        timerTask = ReflectionHelpers.getField(recorder, "timerTask");
        // A new Timer runs its tasks on its own background thread, so the task still runs off the
        // main thread, as before.
        deviceTimer = new Timer();
    }

    /** Moves the clock on by whole seconds, the run's timer ticking once a second. */
    void tick(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // Each second, the clock moves on 1000 ms first, then the task runs once on the timer
            // thread, then idle runs what it posted to the main thread. tick(3) thus gives three
            // ticks and 3 s of clock.
            host.advance(1000);
            CountDownLatch done = new CountDownLatch(1);
            deviceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTask.run();
                    done.countDown();
                }
            }, 0);
            // Blocking on the latch keeps each tick from running after the next advance of the
            // clock.
            done.await();
            host.idle();
        }
    }

    void fix(double latitude, double longitude) {
        // A fix with the default accuracy radius of 5.
        fix(latitude, longitude, 5);
    }

    /** One GPS fix at the given place with the given accuracy radius, timed now. */
    void fix(double latitude, double longitude, float accuracy) {
        lat = latitude;
        lng = longitude;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setAccuracy(accuracy);
        // The wall time and the elapsed-realtime both come from the test's clock, taken at the
        // moment of the fix.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(l);
        host.idle();
    }

    void step() {
        // A step detector event with value 1, timestamped now. Each call is one step.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[]{1f})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Walks north (or south): a step, 3 s, a fix dLat further; so many times. */
    void walk(int fixes, double dLat) throws Exception {
        for (int i = 0; i < fixes; i++) {
            step();
            tick(3);
            // For example, walk(3, 0.0001) from latitude 30.4990 gives fixes at 30.4991, 30.4992
            // and 30.4993. Each comes 3 s after the one before, with one step before it.
            fix(lat + dLat, lng);
        }
    }

    /** Four fixes in place, 3 s apart: the tracker takes no point from the first four fixes of a run. */
    void settle() throws Exception {
        // Four fixes at the same place, 12 s of clock in all.
        for (int i = 0; i < 4; i++) {
            tick(3);
            fix(lat, lng);
        }
    }

    /** Waits until the run's location loop (it polls every 1.2 s) has taken up the queued points. */
    void drained() throws InterruptedException {
        LocationTracker tracker = ReflectionHelpers.getField(RunningService.getInstance(), "locationTracker");
        // pendingLocations is the tracker's queue. Once it is empty, a further 50 ms of real time
        // lets the tracker finish adding up the points it took.
        host.await("points taken", () -> ((List<?>) ReflectionHelpers.getField(tracker, "pendingLocations")).isEmpty());
        Thread.sleep(50); // and added them up
    }

    /** The message of the dialog in front. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is no longer showing. tv_message
        // is the message view of the app's dialog.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_message)).getText().toString() : null;
    }

    /** Taps a button of the dialog in front and lets the app's requests finish. */
    void press(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Buttons are matched by their text across the three button ids, and the first one that
        // matches is clicked.
        for (int id : new int[]{R.id.btn_negative, R.id.btn_positive, R.id.btn_complete}) {
            TextView b = d.findViewById(id);
            if (b != null && b.getText().toString().equals(button)) {
                b.performClick();
                host.idle();
                return;
            }
        }
        throw new AssertionError("no button " + button + " on " + dialogText());
    }

    void awaitToast(String text) {
        host.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void awaitDialog(String text) {
        // A prefix match, so a dialog whose message ends in varying text can still be awaited.
        host.await("dialog " + text, () -> dialogText() != null && dialogText().startsWith(text));
    }

    /** The satellites the GPS sees, each with the given signal to noise ratio. */
    void satellites(float... snr) {
        GnssStatus.Builder b = new GnssStatus.Builder();
        for (int i = 0; i < snr.length; i++) {
            // Satellite i gets svid i + 1, the given C/N0, elevation 45 and azimuth 90. Ephemeris,
            // almanac and used-in-fix are set, and no carrier frequency or baseband C/N0 is given.
            b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, snr[i], 45, 90, true, true, true, false, 0, false, 0);
        }
        shadowOf(locationManager).simulateGnssStatus(b.build());
        // idle runs the callbacks that were posted to the main looper for this status.
        host.idle();
    }

    boolean played(int sound) {
        // Looks up the sound pool shadow by resource id, one of SOUNDS.
        return shadowOf(SoundPlayer.getInstance(host.app).soundPool).wasResourcePlayed(sound);
    }

    void clearPlayed() {
        shadowOf(SoundPlayer.getInstance(host.app).soundPool).clearPlayed();
    }

    /** The speech engine of the run has come up. */
    void speechReady() {
        // Calling the stored init listener with SUCCESS is what brings the shadowed speech engine
        // up.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** The overlays on the run screen's map: markers, polylines, polygons. */
    static List<?> overlays(ActivityRunning running, String kind) {
        MapView mapView = running.findViewById(R.id.vw_map);
        AMap map = mapView.getMap();
        // kind is the name of a field on the AMap object, read by reflection.
        return ReflectionHelpers.getField(map, kind);
    }

    static <T> T option(Object overlay, String field) {
        // Reads one field of the overlay's options object, both by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "options"), field);
    }
}
