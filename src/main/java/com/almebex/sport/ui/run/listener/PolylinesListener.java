/*
 * Callback receiving a list of polylines, each a coordinate list.
 */
package com.almebex.sport.ui.run.listener;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface PolylinesListener {
    void onPolylines(List<List<LatLng>> polylines);
}
