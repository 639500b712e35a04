// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.maps.model;

public class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }
}
