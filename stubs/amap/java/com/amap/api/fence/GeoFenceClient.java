// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tests each fix of the device's GPS provider against every added polygon and broadcasts the
 * action given to createPendingIntent to the app's own package, with int extra "event" (1 in,
 * 2 out): each fence's starting state on its first fix, then each change.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;

    private final Context context;
    private final List<List<DPoint>> fences = new ArrayList<>();
    private final List<Boolean> inside = new ArrayList<>(); // null until the fence's first fix
    private int activateAction = GEOFENCE_IN | GEOFENCE_OUT;
    private GeoFenceListener listener;
    private String action;
    private final LocationListener gpsListener = this::onFix;

    public GeoFenceClient(Context context) {
        this.context = context;
    }

    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public PendingIntent createPendingIntent(String action) {
        this.action = action;
        return PendingIntent.getBroadcast(context, 0, broadcast(), PendingIntent.FLAG_IMMUTABLE);
    }

    public void addGeoFence(List<DPoint> points, String customId) {
        if (fences.isEmpty()) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener, Looper.getMainLooper());
        }
        fences.add(new ArrayList<>(points));
        inside.add(null);
        if (listener != null) {
            listener.onGeoFenceCreateFinished(Collections.singletonList(new GeoFence()), 0, customId);
        }
    }

    public void removeGeoFence() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
        fences.clear();
        inside.clear();
    }

    private void onFix(Location fix) {
        for (int i = 0; i < fences.size(); i++) {
            boolean in = contains(fences.get(i), fix.getLatitude(), fix.getLongitude());
            if (inside.get(i) == null || inside.get(i) != in) {
                inside.set(i, in);
                int event = in ? GEOFENCE_IN : GEOFENCE_OUT;
                if (action != null && (activateAction & event) != 0) {
                    // Only the event extra is sent here; the SDK's broadcast also carries the
                    // fence's custom id and fence id.
                    context.sendBroadcast(broadcast().putExtra("event", event));
                }
            }
        }
    }

    private Intent broadcast() {
        return new Intent(action).setPackage(context.getPackageName());
    }

    /** Even-odd ray casting, longitude as x and latitude as y. */
    private static boolean contains(List<DPoint> polygon, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            DPoint a = polygon.get(i), b = polygon.get(j);
            if ((a.getLatitude() > lat) != (b.getLatitude() > lat)
                    && lng < (b.getLongitude() - a.getLongitude()) * (lat - a.getLatitude())
                    / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                in = !in;
            }
        }
        return in;
    }
}
