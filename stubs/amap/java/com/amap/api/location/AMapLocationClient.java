// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Passes each fix of the device's GPS provider, at most one per option interval (by fix time),
 * to the listener on the main thread, from startLocation until stopLocation.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener gpsListener = fix -> {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                gpsListener, Looper.getMainLooper());
        started = true;
    }

    public void stopLocation() {
        locationManager().removeUpdates(gpsListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Nothing to do here: fixes keep coming while started. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    /**
     * Empty here, unlike the SDK, where it ends the foreground service that
     * enableBackgroundLocation starts.
     */
    public void disableBackgroundLocation(boolean removeNotification) {
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
