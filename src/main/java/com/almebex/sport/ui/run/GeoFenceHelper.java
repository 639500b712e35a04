/*
 * Turns a list of fence polygons into map geofences and reports whether the runner is outside all
 * of them. addFences registers a receiver for the fence broadcast and parses the fence coordinates
 * on a worker thread. Then, on the main thread, it adds each polygon to the fence client and hands
 * the parsed outlines to the polyline callback. Each enter or exit broadcast updates the exit
 * count and the outside flag, which is then pushed to every registered ResultListener. The
 * receiver is unregistered either by unregisterFenceReceiver or by release, and release also
 * removes the fences and drops all state.
 */
package com.almebex.sport.ui.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.net.bean.Detail;
import com.almebex.sport.net.bean.FenceList;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.ui.run.listener.ResultListener;
import com.almebex.sport.ui.run.listener.PolylinesListener;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceHelper {

    /**
     * Created anew by each addFences call; release removes its fences and sets it to null.
     */
    private GeoFenceClient fenceClient;
    private List<ResultListener> fenceListeners = new ArrayList<>();
    /**
     * Outlines for drawing, one list per parsed fence, in the same order as fenceShapes; null
     * until addFences gets a non-empty fence list.
     */
    private List<List<LatLng>> fencePoints;
    /**
     * Polygon points paired with the fence name; each pair is passed to addGeoFence on the main
     * thread.
     */
    private List<Pair<List<DPoint>, String>> fenceShapes;
    private PolylinesListener fenceCallback;
    /**
     * Time of the last push to listeners, used by the throttle in the receiver.
     */
    private long lastBroadcastTime = 0;

    /**
     * Set when exitCount reaches fenceCount and cleared by any non-exit event; isOutOfFence reads
     * it.
     */
    private boolean outOfFence = false;

    public boolean isOutOfFence() {
        return outOfFence;
    }


    /**
     * exitCount is the number of fences the runner is outside. On the first fix each fence reports
     * its starting state, so the first fenceCount events are counted as states: an entry among
     * them leaves exitCount, a later entry takes one exit back.
     */
    private int exitCount = 0;
    /**
     * Number of polygons added, written once the worker finishes parsing, including the two test
     * fences in test mode. While it is still 0, a single exit already sets outOfFence, because
     * exitCount >= 0 holds.
     */
    private int fenceCount = 0;
    /**
     * Events received so far; the first fenceCount of them are the starting states described
     * above.
     */
    private int eventCount = 0;

    /**
     * Only logs the result of each fence creation; a failed creation is not retried.
     */
    GeoFenceListener createListener = new GeoFenceListener() {
        @Override
        public void onGeoFenceCreateFinished(List<GeoFence> fenceList, int errorCode, String customId) {

            AppLog.logDebug(RunningService.TAG, " onGeoFenceCreateFinished errorCode = " + errorCode + " customId " + customId);

        }
    };

    private BroadcastReceiver fenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts also reach this receiver through the shared filter, but only
            // the fence action is handled.
            if (intent.getAction().equals("com.location.apis.geofencedemo.broadcast")) {
                int event = intent.getExtras().getInt("event");
                boolean wasOut = outOfFence;
                eventCount++;
                if (event == 2) { // 2 表示出围栏
                    exitCount++;
                    // Example with fenceCount 2: the first fix reports A inside (eventCount 1,
                    // exitCount 0) and B outside (exitCount 1, 1 < 2, still inside); when A then
                    // exits, exitCount becomes 2 and outOfFence turns true.
                    if (exitCount >= fenceCount) { // 出围栏次数达到围栏数
                        outOfFence = true;
                    }

                } else {
                    // Entries within the first fenceCount events are starting states and take no
                    // exit back. Continuing the example, A re-entering is event 4, and 4 > 2, so
                    // exitCount drops to 1 and outOfFence turns false.
                    if (eventCount > fenceCount) {
                        exitCount--;
                    }
                    outOfFence = false;
                }
                AppLog.logDebug(RunningService.TAG, " mGeoFenceReceiver 超出围栏 回调  " + exitCount + " 次数" );
                // A gap of more than 1 ms is required, so only broadcasts within the same
                // millisecond that leave the state as it was are dropped. The time is stored only
                // when listeners exist.
                if (System.currentTimeMillis() - lastBroadcastTime > 1 || outOfFence != wasOut) {
                    // The null check covers broadcasts after release, which sets the list to null.
                    if (fenceListeners != null && fenceListeners.size() > 0) {
                        lastBroadcastTime = System.currentTimeMillis();
                        for (int i = 0; i < fenceListeners.size(); i++) {
                            // Each listener runs in its own try, so one that throws does not stop
                            // the rest.
                            try {
                                fenceListeners.get(i).onResult(outOfFence);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Set by unregisterFenceReceiver so that release does not unregister a second time, which the
     * platform rejects with an exception.
     */
    private boolean receiverUnregistered = false;

    /**
     * Used on pause: fence broadcasts stop reaching the receiver while the fences themselves stay
     * in the client.
     */
    public void unregisterFenceReceiver(Context context) {
        receiverUnregistered = true;
        context.unregisterReceiver(fenceReceiver);
    }

    public void addFences(Context context, GeofenceBean fenceBean) {
        // The client gets the application context, while the receiver below is registered on the
        // context passed in; that same context must later be given to unregisterFenceReceiver or
        // release.
        fenceClient = new GeoFenceClient(context.getApplicationContext());
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);
        fenceClient.setGeoFenceListener(createListener);
        // The client sends enter and exit events as broadcasts with this action, and the receiver
        // below listens for it.
        fenceClient.createPendingIntent("com.location.apis.geofencedemo.broadcast");
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); // 注册网络状态变化
        filter.addAction("com.location.apis.geofencedemo.broadcast");
        // Not exported, so broadcasts from other apps are not delivered to this receiver.
        ContextCompat.registerReceiver(context, fenceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED); // 注册围栏广播

        // With no fence list, nothing is parsed, fenceCount stays 0, and the shape and point lists
        // stay null.
        if (fenceBean != null && fenceBean.getFenceList() != null && fenceBean.getFenceList().size() > 0) {
            fenceShapes = new ArrayList<>();
            fencePoints = new ArrayList<>();
            // Parsing runs on the shared thread pool; the emitted value only signals that the
            // lists are filled.
            Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                try {
                    for (int i = 0; i < fenceBean.getFenceList().size(); i++) {
                        FenceList fence = fenceBean.getFenceList().get(i);
                        // Fences without details are skipped and not counted. A fence whose points
                        // all fail to parse is still added, with empty lists.
                        if (fence.getDetail() != null && fence.getDetail().size() > 0) {
                            List<DPoint> dPointList = new ArrayList<>();
                            List<LatLng> latLngList = new ArrayList<>();
                            for (int j = 0; j < fence.getDetail().size(); j++) {
                                Detail detail = fence.getDetail().get(j);
                                // Points with an empty latitude or longitude are skipped. A value
                                // that does not parse as a number is printed and skipped, so one
                                // bad point does not drop the whole fence.
                                if (!TextUtils.isEmpty(detail.getLatitude()) && !TextUtils.isEmpty(detail.getLongitude())) {
                                    try {
                                        LatLng latLng = new LatLng(Double.parseDouble(detail.getLatitude()), Double.parseDouble(detail.getLongitude()));
                                        latLngList.add(latLng);
                                        DPoint dPoint = new DPoint(latLng.latitude, latLng.longitude);
                                        dPointList.add(dPoint);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            fenceShapes.add(new Pair<>(dPointList, fence.getFenceName()));
                            fencePoints.add(latLngList);
                        }
                    }
                    // Counted from fenceShapes rather than the input list, so skipped fences do
                    // not raise the bar for outOfFence.
                    fenceCount = fenceShapes.size();
                    // In test mode, two fixed polygons are appended after the real ones, and each
                    // raises fenceCount by one.
                    if (RunConfig.testMode) { // 测试用围栏
                        List<DPoint> testDPoints = new ArrayList<>();
                        List<LatLng> testLatLngs = new ArrayList<>();
                        double[] longitudes = new double[]{116.36751641247557, 116.46072854016111, 116.46399010632322, 116.37678612683104};//经度
                        double[] latitudes = new double[]{40.052528979914975, 40.05358016402401, 39.989691308034004, 39.971670678725886};//纬度
                        for (int i = 0; i < longitudes.length; i++) {
                            testDPoints.add(new DPoint(latitudes[i], longitudes[i]));
                            testLatLngs.add(new LatLng(latitudes[i], longitudes[i]));
                        }
                        fenceCount++;
                        fencePoints.add(testLatLngs);
                        fenceShapes.add(new Pair<>(testDPoints, "test"));


                        testDPoints = new ArrayList<>();
                        testLatLngs = new ArrayList<>();
                        longitudes = new double[]{116.12143982861326, 116.16263855908201, 116.16727341625975, 116.12178315136717};//经度
                        latitudes = new double[]{40.114783656685695, 40.11360213608259, 40.080117189363484, 40.080248535060555};//纬度
                        for (int i = 0; i < longitudes.length; i++) {
                            testDPoints.add(new DPoint(latitudes[i], longitudes[i]));
                            testLatLngs.add(new LatLng(latitudes[i], longitudes[i]));
                        }
                        fenceCount++;
                        fencePoints.add(testLatLngs);
                        fenceShapes.add(new Pair<>(testDPoints, "test_home"));
                    }
                    // If anything above throws, the exception is printed and this line is not
                    // reached, so the main-thread step below does not run and no fence is added.
                    emitter.onSuccess(true); // 结束子线程, 下一步是主线程
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).subscribeOn(Schedulers.from(ThreadPoolManager.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) aBoolean -> { // 呼应上面主线程
                if (fenceShapes != null && fenceShapes.size() > 0) {
                    for (Pair<List<DPoint>, String> shape : fenceShapes) {
                        fenceClient.addGeoFence(shape.first, shape.second);
                    }

                    // The callback is read now, not when addFences was called, so one set through
                    // setFenceCallback before this step runs still gets the outlines.
                    if (fenceCallback != null) {
                        fenceCallback.onPolylines(getFencePoints());
                    }
                }
            });


        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener gets one call per push.
     */
    public void addFenceListener(ResultListener geoFenceListener) {
        if (geoFenceListener != null) {
            if (!fenceListeners.contains(geoFenceListener)) {
                fenceListeners.add(geoFenceListener);
            }
        }
    }

    public void setFenceCallback(PolylinesListener fenceCallback) {
        this.fenceCallback = fenceCallback;
    }

    /**
     * Returns the field itself, not a copy; it is null before parsing and after release.
     */
    public List<List<LatLng>> getFencePoints() {
        return fencePoints;
    }

    /**
     * Unregistering has its own try, so a failure there still lets the fences be removed. The
     * later steps share one try, so the first null field ends them and the exception is printed;
     * examples are fenceClient when addFences never ran, or fenceShapes when no fence list was
     * given.
     */
    public void release(Context context) {
        try {
            if (!receiverUnregistered) {
                context.unregisterReceiver(fenceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fenceClient.removeGeoFence();
            fenceClient = null;
            fenceListeners.clear();
            fenceListeners = null;
            fenceCallback = null;
            fenceShapes.clear();
            fenceShapes = null;
            fencePoints.clear();
            fencePoints = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
