// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.maps.model;

public class Polyline {
    /**
     * Never read; unlike AMap's Polyline, this has no remove() or setters.
     */
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
