// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fenceList, int errorCode, String customId);
}
