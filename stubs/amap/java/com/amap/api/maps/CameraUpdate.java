// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target; // may be null
    private final float zoom;    // NaN: keep the zoom

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
