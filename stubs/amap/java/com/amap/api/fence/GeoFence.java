// Stand-in for the map/location/geofence SDK, for running under Robolectric.
package com.amap.api.fence;

/**
 * Empty in this stub, unlike the SDK's GeoFence, which exposes the fence's ids and points.
 */
public class GeoFence {
}
