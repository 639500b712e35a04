/*
 * Draws a run's route on a map as a polyline. addPoints takes location fixes, keeps every fix in a
 * list, and thins them into a coordinate list: a fix is kept only when it lies more than 10 from
 * the last kept fix. When a call keeps at least one fix, a polyline built from all kept
 * coordinates so far is added to the map. setMap must supply a map first. clearMap detaches the
 * map, and later calls then do nothing.
 */
package com.almebex.sport.ui.run;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PolylineDrawer {

    private AMap map;
    /**
     * Every fix passed to addPoints is stored here, including those too close to be drawn.
     */
    private List<LocationBean> points = new ArrayList<>();
    /**
     * Accumulates across calls and is never trimmed, so each new polyline covers the whole route
     * from the first kept fix.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Last fix that was kept for drawing. Distance is measured from it, not from the fix just
     * before.
     */
    private LocationBean lastPoint;

    /**
     * A fresh options object is built for every draw: 15 wide, solid, geodesic, with one fixed
     * colour.
     */
    private PolylineOptions createPolylineOptions() {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(15.0f);
        polylineOptions.setDottedLine(false);
        polylineOptions.geodesic(true);// 设置为大地曲线
        polylineOptions.color(Color.parseColor("#269e78"));
        return polylineOptions;
    }

    public void setMap(AMap map) {
        // A null argument is ignored, so only clearMap can remove the map.
        if (map != null)
            this.map = map;
    }

    public synchronized void addPoints(LocationBean... locations) {
        // Without a map, the fixes are dropped entirely and are not even added to points.
        if (map == null) {
            return;
        }
        if (locations == null || locations.length <= 0) return;

        boolean drawFlag = false;
        for (int i = 0; i < locations.length; i++) {
            LocationBean curPoint = locations[i];
            points.add(curPoint);
            // The first fix ever seen is always kept, and it starts the line.
            if (lastPoint == null) {
                latLngs.add(curPoint.getLatlng());
                lastPoint = curPoint;
                drawFlag = true;
                continue;
            }
            LatLng curLatLng = curPoint.getLatlng();
            // 与上一个绘制点相距超过 10 才加入轨迹
            if (CommonUtils.calcDistance(lastPoint.getLatlng(), curLatLng) > 10) {
                latLngs.add(curLatLng);
                lastPoint = curPoint;
                drawFlag = true;
            }
        }

        // The map is only touched when this call kept a new coordinate.
        if (drawFlag) {
            AppLog.logInfo(RunningService.TAG, " addPolyline excute ");
            map.addPolyline(createPolylineOptions().addAll(latLngs));
        }
    }

    /**
     * Synchronized with addPoints, so the map cannot be cleared in the middle of a draw.
     */
    public synchronized void clearMap() {
        this.map = null;
    }
}
