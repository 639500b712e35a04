/*
 * Callback interface receiving one map coordinate per call.
 */
package com.almebex.sport.ui.run.listener;

import com.amap.api.maps.model.LatLng;

public interface LatLngListener {
    void onLatLng(LatLng latLng);
}
