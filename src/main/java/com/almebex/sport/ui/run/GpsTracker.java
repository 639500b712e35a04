/*
 * Watches GPS satellite status during a run and calls a callback when the signal looks weak.
 * startTracking registers a satellite status listener and GPS updates, then starts a poll on the
 * main thread. Each status event recounts the satellites whose signal-to-noise ratio is above 25.
 * Every 30 seconds the poll calls the DoneListener if fewer than four were counted. stopTracking
 * undoes the registrations and stops the poll.
 */
package com.almebex.sport.ui.run;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.ui.run.listener.DoneListener;

import java.util.Iterator;

public class GpsTracker {

    private LocationManager locationManager;

    /**
     * Returns without registering or polling when the GPS provider is off, so no weak-signal
     * callback comes, though the context is still kept. Updates are requested at most every 3000
     * ms or every 1 m of movement.
     */
    public void startTracking(Context context) {
        this.context = context;
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.addGpsStatusListener(gpsStatusListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locationListener);
            handler.post(pollTask);
        } else {
            ToastUtils.showLong(context, "请授权打开位置信息权限");
        }
    }


    private Context context;

    /**
     * Strong satellites in the latest status event. It starts at 0, so a check that runs before
     * any event sees a weak signal.
     */
    private int strongSatellites = 0;
    private int statusCount = 0;

    /**
     * Runs the weak-signal check on the main thread, comparing the threshold of 4 with the count
     * from the latest status event.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (strongSatellites < 4) {
                if (gpsCallback != null) {
                    gpsCallback.onDone();
                }
            }
        }
    };

    /**
     * The first check runs as soon as the task is posted, then one every 30 000 ms; the task
     * reposts itself until removeCallbacks removes it.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(pollTask, 30 * 1000);
        }
    };

    private void onGpsStatus(int event, GpsStatus status) {
        // Only satellite status events carry a fresh satellite list; start, stop and first-fix
        // events are ignored.
        if (event != GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            return;
        }
        statusCount++;
        int maxSatellites = status.getMaxSatellites();
        Iterator<GpsSatellite> it = status.getSatellites().iterator();
        int count = 0;

        // Reset before counting, so each event replaces the previous count instead of adding to
        // it.
        strongSatellites = 0;
        String round = "第" + statusCount + "次";
        while (it.hasNext() && count <= maxSatellites) {
            GpsSatellite s = it.next();
            count++;
            float snr = s.getSnr();// 卫星的信噪比
            // Example: SNR values 30, 28, 20, 26 and 31 give 4 strong satellites, which passes the
            // check; with only 3, the callback fires.
            if (snr > 25) {
                strongSatellites++;
            }
        }
    }

    /**
     * Queries the current status inside the callback after checking the fine location permission.
     * Any exception is printed, so the listener never throws into the location manager.
     */
    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        //GPS状态变化时触发
        @Override
        public void onGpsStatusChanged(int event) {
            try {
                if (locationManager == null) {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
                //做一些权限判断
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GpsStatus status = locationManager.getGpsStatus(null);   //取当前状态
                    onGpsStatus(event, status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Positions are only logged here; only the GPS status listener feeds the weak-signal check.
     */
    private LocationListener locationListener = new LocationListener() {
        // 位置发生改变后调用
        public void onLocationChanged(Location l) {
            if (l != null) {
                Log.e("测试20", "您的位置已发生改变" );
            }
        }

        // provider 被用户关闭后调用
        public void onProviderDisabled(String provider) {
        }

        // provider 被用户开启后调用
        public void onProviderEnabled(String provider) {
        }

        // provider 状态变化时调用
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    private DoneListener gpsCallback;

    public void setGpsCallback(DoneListener gpsCallback) {
        this.gpsCallback = gpsCallback;
    }


    /**
     * Safe to call twice: after the first call the manager is null and is skipped. The handler is
     * kept, so startTracking can post the poll again.
     */
    public void stopTracking() {
        // Clearing the callback first means that a check message already in the queue, which
        // removeCallbacks does not remove, finds no callback and does nothing.
        gpsCallback = null;
        try {
            if (locationManager != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
        context = null;
        gpsCallback = null;
    }
}
