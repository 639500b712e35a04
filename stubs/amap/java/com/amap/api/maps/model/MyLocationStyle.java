// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.maps.model;

/**
 * Setters only store each value and return this; unlike the SDK's class, this stub has no getters
 * to read them back.
 */
public class MyLocationStyle {
    private long interval;
    private int strokeColor;
    private int radiusFillColor;
    private int myLocationType;
    private boolean showMyLocation;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }
}
