/*
 * Shadows LocationManager so that the deprecated GpsStatus listener calls work on top of
 * ShadowLocationManager's GNSS callbacks. addGpsStatusListener wraps each listener in a
 * GnssStatus.Callback on the main looper. That callback stores the latest status and reports
 * GPS_EVENT_SATELLITE_STATUS, and getGpsStatus builds a GpsStatus from the stored status. The map
 * keeps each wrapper so removeGpsStatusListener can unregister it.
 */
package com.almebex.sport.ui.run;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The LocationManager as a device gives it to an app that targets API 28: the deprecated GpsStatus
 * calls work (Robolectric refuses them above API 30 whatever the target), fed from the GNSS status
 * that the test simulates with simulateGnssStatus.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {
    private final Map<GpsStatus.Listener, GnssStatus.Callback> callbacks = new HashMap<>();
    private GnssStatus last;

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback callback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                // The status is stored before the listener is told, so a getGpsStatus call inside
                // onGpsStatusChanged already sees it.
                last = status;
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
            }
        };
        // Adding the same listener again replaces its entry, so only the newer callback can be
        // removed later.
        callbacks.put(listener, callback);
        return registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback callback = callbacks.remove(listener);
        if (callback != null) {
            unregisterGnssStatusCallback(callback);
        }
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // Returns null until a status has been simulated. The 0 is the time to first fix passed to
        // GpsStatus.create.
        return last == null ? null : GpsStatus.create(last, 0);
    }
}
