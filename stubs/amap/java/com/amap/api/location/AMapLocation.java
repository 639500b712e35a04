// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.location;

import android.location.Location;

/** A successful GPS fix (error code 0, type 1), taken from a device fix as it is. */
public class AMapLocation {
    private final Location fix;

    AMapLocation(Location fix) {
        this.fix = fix;
    }

    /**
     * Always 0 here, unlike the SDK, which gives a nonzero code when a fix fails.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        return "";
    }

    public int getLocationType() {
        return 1;
    }

    public String getProvider() {
        return fix.getProvider();
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getAccuracy() {
        return fix.getAccuracy();
    }

    public float getSpeed() {
        return fix.getSpeed();
    }
}
