/*
 * Foreground service that holds one running session: wake lock, location tracking, step sensor,
 * map drawing, timing, optional geofences, GPS signal watch and silent audio. start launches it,
 * and onStartCommand calls the CompleteListener once, after which getInstance returns the service
 * set in onCreate. startRunning builds the helpers and wires them: locations go to the location
 * listeners and the route listener, the recorder pushes progress to the info listeners, and fence
 * and GPS events play sounds. pauseRunning releases most helpers but keeps the stopped recorder
 * and the fence helper; stopRunning releases all of them, including the wake lock.
 */
package com.almebex.sport.ui.run;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.DeviceUtils;
import com.almebex.sport.util.MainHandler;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.ui.run.listener.LatLngListener;
import com.almebex.sport.ui.run.listener.LocationBeanListener;
import com.almebex.sport.ui.run.listener.PolylinesListener;
import com.almebex.sport.ui.run.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class RunningService extends Service implements SensorEventListener {

    public static String TAG = RunningService.class.getSimpleName();

    public interface CompleteListener {
        void complete();
    }

    /**
     * Static, so it is kept until the service instance exists; it is cleared after its one call.
     */
    private static CompleteListener completeCallback;

    /**
     * On Oreo and later the service is started as a foreground service, which must call
     * startForeground soon afterwards, as onStartCommand does.
     */
    public static void start(CompleteListener listener, Context context) {
        completeCallback = listener;
        if (DeviceUtils.isOreoOrLater()) {
            context.startForegroundService(new Intent(context, RunningService.class));
        } else {
            context.startService(new Intent(context, RunningService.class));
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service is alive.
     */
    private static RunningService instance = null;

    /**
     * Throws rather than returning null when the service is not running; check isServiceStopped
     * first.
     */
    public static RunningService getInstance() {
        if (instance == null) {
            throw new NullPointerException("service had stop, first call method isServiceStop, if is true call method " +
                    "startService(InitCompleteListener initCompleteListener, Context appContext),then listener to call method" +
                    " getServiceInstance to get serviceInstance");
        }
        return instance;
    }

    public static boolean isServiceStopped() {
        return instance == null;
    }

    Notification notification;
    private ActivityRunning activity;   //运动activity
    private StepEvents sensorHandler;  //传感器处理器
    private Vibrator vibrator;
    private LocationTracker locationTracker;
    private LatLngListener lngListener;
    private List<LocationBeanListener> locationListeners = new ArrayList<>();
    private PowerManager.WakeLock wakeLock;
    private PolylineDrawer polylineDrawer;
    private RunTimerHelper pathRecorder;
    private GeoFenceHelper geoFenceHelper;
    private SilentAudioPlayer heartbeat; //心跳

    private void acquireWakeLock() {
        // A partial wake lock keeps the CPU running with the screen off. stopRunning releases it,
        // and so does a later start before it takes a new one.
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    /**
     * Shared sound player; the code plays sound 5 for a weak GPS signal and sound 6 for leaving
     * the fences.
     */
    private SoundPlayer reminder;   //语音提示

    /**
     * Valid only while pathRecorder exists, from startRunning until stopRunning. pauseRunning
     * stops the recorder but keeps it, so the last distance can still be read.
     */
    public int getDistance() {
        return pathRecorder.getDistance();
    }

    /**
     * sensorHandler is null before startRunning and after either a pause or a stop, so call this
     * only during a run.
     */
    public int getSensorSteps() {
        return sensorHandler.getSteps();
    }

    public int getElapsedSeconds() {
        // This reads the recorder's elapsed seconds and has the same precondition as getDistance.
        return pathRecorder.getElapsedSeconds();
    }

    /**
     * False when fences are off in the user settings or the helper has been released.
     */
    public boolean isOutOfFence() {
        return geoFenceHelper != null && geoFenceHelper.isOutOfFence();
    }


    /**
     * Has no effect while paused or stopped, since the tracker is released then.
     */
    public void enableBackgroundLocation() {
        if (locationTracker != null) {
            locationTracker.enableBackground(RunningNotifications.buildLocatingNotification(this));
        }
    }

    // Message
    private List<ProgressListener> infoListeners = new ArrayList<>();

    public void removeInfoListener(ProgressListener progressListener) {
        if (progressListener != null) {
            if (infoListeners.contains(progressListener)) {
                infoListeners.remove(progressListener);
            }
        }
    }


    private GpsTracker gpsTracker;

    /**
     * Releases each helper once and sets it to null, so a second call does nothing more. Unlike
     * pauseRunning, it also releases the fence helper, the recorder and the wake lock.
     */
    public void stopRunning() {
        stopForeground(true);
        if (pathRecorder != null) {
            pathRecorder.stop();
            pathRecorder.release();
            pathRecorder = null;
        }
        if (geoFenceHelper != null) {
            // Given the same activity that the fence receiver was registered on in startRunning.
            geoFenceHelper.release(activity);
            geoFenceHelper = null;
        }
        if (locationTracker != null) {
            locationTracker.release();
            locationTracker = null;
        }
        if (sensorHandler != null) {
            sensorHandler.destroy();
            sensorHandler = null;
        }

        if (polylineDrawer != null) {
            polylineDrawer.clearMap();
            polylineDrawer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (gpsTracker != null) {
            gpsTracker.stopTracking();
            gpsTracker = null;
        }

        if (heartbeat != null) {
            heartbeat.release();
            heartbeat = null;
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
    }

    /**
     * Keeps the wake lock, the stopped recorder and the fence helper with its fences. Only the
     * fence receiver is unregistered, so no fence event reaches the recorder while paused. A later
     * startRunning releases the kept helper and recorder before making new ones.
     */
    public void pauseRunning() {
        if (pathRecorder != null) {
            pathRecorder.stop();
        }

        if (geoFenceHelper != null) {
            geoFenceHelper.unregisterFenceReceiver(activity);

        }
        if (locationTracker != null) {
            locationTracker.release();
            locationTracker = null;
        }
        if (sensorHandler != null) {
            // Paused here, not destroyed as in stopRunning; the reference is still dropped, and
            // startRunning creates a new handler.
            sensorHandler.pause();
            sensorHandler = null;
        }
        if (polylineDrawer != null) {
            polylineDrawer.clearMap();
            polylineDrawer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        if (gpsTracker != null) {
            gpsTracker.stopTracking();
            gpsTracker = null;
        }
        if (heartbeat != null) {
            heartbeat.release();
            heartbeat = null;
        }
        stopForeground(true);
    }

    /**
     * Stopping the service leads to onDestroy, which runs stopRunning.
     */
    public void stopService() {
        if (instance != null) {
            instance.stopSelf();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensorHandler != null) {
            sensorHandler.onAccuracyChanged(sensor, accuracy);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppLog.logDebug(TAG, " onCreate");
    }

    @Override
    public void onDestroy() {
        // This is cleared after teardown, since stopRunning's helpers still reach the service
        // through getInstance.
        stopRunning();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorHandler != null) {
            sensorHandler.onSensorChanged(event);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notification = RunningNotifications.buildRunningNotification(this);
        // Called on every start command, so the foreground requirement of startForegroundService
        // is met each time.
        startForeground(1, notification);
        // Called once and then cleared, so later start commands do not repeat it. onCreate has
        // already set the instance, so the listener can use getInstance.
        if (completeCallback != null) {
            completeCallback.complete();
            completeCallback = null;
        }
        AppLog.logDebug(TAG, " onStartCommand");
        // If the system kills the service, it is not recreated.
        return Service.START_NOT_STICKY;
    }

    /**
     * Same precondition as getDistance.
     */
    public void notifyListener(ProgressListener progressListener) {
        pathRecorder.notifyListener(progressListener);
    }

    public void startRunning(final ActivityRunning insActivity,
                             final GeofenceBean fenceBean,
                             final String id) {
        // Without an activity nothing starts, and no wake lock is taken.
        if (insActivity == null) {
            return;
        }

        acquireWakeLock(); // 注册1号锁
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (geoFenceHelper != null) {
            // The previous start's activity, on which its fence receiver was registered.
            geoFenceHelper.release(activity);
            geoFenceHelper = null;
        }
        activity = insActivity;

        reminder = SoundPlayer.getInstance(this);

        // Fences are used only when enabled in the user settings; otherwise geoFenceHelper stays
        // null.
        if (UserPrefs.isGeoOpen()) {
            geoFenceHelper = new GeoFenceHelper();
        }
        locationTracker = new LocationTracker(); // 注册定位管理
        locationTracker.setRunningService(this);
        sensorHandler = new StepEvents(this); // 注册传感器管理
        polylineDrawer = new PolylineDrawer(); // 注册地图绘制类
        // A recorder kept by pauseRunning is stopped and released before the new one replaces it.
        if (pathRecorder != null) {
            pathRecorder.stop();
            pathRecorder.release();
        }
        pathRecorder = new RunTimerHelper();
        heartbeat = new SilentAudioPlayer();
        gpsTracker = new GpsTracker();

        if (geoFenceHelper != null) {
            geoFenceHelper.addFences(insActivity, fenceBean);
            // The listener reads pathRecorder when it is called, so it feeds the recorder of the
            // current start.
            geoFenceHelper.addFenceListener(outer -> {
                AppLog.logDebug(TAG, " mGeoFenceReceiver 超出围栏 回调 " + outer);
                if (outer) { // 是否超出围栏
                    reminder.playSound(6); // 播放超出围栏语音
                }
                pathRecorder.setGeoOut(outer);
            });
            // Passes the callback stored on the service at this moment, so setFenceCallback must
            // be called before startRunning to reach this run's fence helper.
            geoFenceHelper.setFenceCallback(fenceCallback);
        }


        // The client is set up before the listeners are attached; updates begin at startLocation.
        locationTracker.initClient(activity);
        // Each location goes to the listeners in the order they were added. The list is read on
        // every call, so listeners added later also receive locations.
        locationTracker.setRecordListener(location -> {
            for (int i = 0; i < locationListeners.size(); i++) {
                locationListeners.get(i).onLocation(location);
            }

        });

        // lngListener is read on every call, so setLngListener takes effect at once.
        locationTracker.setRouteListener(latLng -> {
            if (lngListener != null) {
                lngListener.onLatLng(latLng);
            }
        });
        locationTracker.startLocation();
        sensorHandler.start();
        sensorHandler.addListener(locationTracker.getMovingResetListener());
        polylineDrawer.setMap(activity.getMap());
        pathRecorder.initTts();
        // All the recorder's collaborators and the record id are set before start is called.
        pathRecorder.setLocationHelper(locationTracker);
        pathRecorder.setPolylineDrawer(polylineDrawer);
        pathRecorder.setStepCounter(sensorHandler);
        pathRecorder.setRunningRecordId(id);
        // Progress is forwarded to each info listener; with none registered, it is dropped.
        pathRecorder.setListener((distance, speed, steps, seconds, logInfo) -> {
            if (infoListeners.size() > 0) {
                for (int i = 0; i < infoListeners.size(); i++) {
                    infoListeners.get(i).onProgress(distance, speed, steps, seconds, logInfo);
                }
            }
        });
        pathRecorder.start();

        // Silent playback begins 20000 ms, which is 20 s, after the run starts, on the main
        // thread.
        // The post keeps this start's player, which a stop or pause releases.
        SilentAudioPlayer silence = heartbeat;
        MainHandler.postToMainDelayed(() -> silence.playSilence(RunningService.this), 20000L);

        // Given the GpsTracker poll, this fires on the first check right after startTracking, then
        // every 30 s while fewer than four strong satellites are counted.
        gpsTracker.setGpsCallback(() -> {
            reminder.playSound(5); // 播放gps弱信号语音
        });
        // Tracking uses the activity as its context and does nothing when GPS is off.
        gpsTracker.startTracking(activity);
    }


    // Location
    public void addLocationListener(final LocationBeanListener locationListener) {
        // Null and duplicate listeners are ignored. Listeners stay registered across pause and
        // stop, since the list is never cleared.
        if (locationListener != null) {
            if (!locationListeners.contains(locationListener)) {
                locationListeners.add(locationListener);
            }
        }
    }

    public void setLngListener(final LatLngListener lngListener) {
        this.lngListener = lngListener;
    }

    /**
     * Stored here and handed to a new fence helper in startRunning; later changes do not reach a
     * helper already created.
     */
    private PolylinesListener fenceCallback;

    public void setFenceCallback(PolylinesListener fenceCallback) {
        this.fenceCallback = fenceCallback;
    }

    // Points
    public void processLocations(final LocationBean... locations) {
        // Points are dropped when no drawer exists (before startRunning, or after a pause or stop)
        // and when none are passed.
        if (polylineDrawer != null) {
            if (locations != null && locations.length > 0) {
                polylineDrawer.addPoints(locations);
            }
        }
    }

    public void disableBackgroundLocation() {
        if (locationTracker != null) {
            locationTracker.disableBackground();
        }
    }

    public void addInfoListener(final ProgressListener progressListener) {
        if (progressListener != null) {
            if (!infoListeners.contains(progressListener)) {
                infoListeners.add(progressListener);
            }
        }
    }

    /**
     * Forwarded to the recorder's speak only during a run; exceptions from it are printed, not
     * thrown.
     */
    public void recordEvent(String type, String content) {
        try {
            if (pathRecorder != null) {
                pathRecorder.speak(type, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
