// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
