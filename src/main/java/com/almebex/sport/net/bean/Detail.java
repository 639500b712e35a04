/*
 * Exposes one fence vertex read-only: there are no setters, and both coordinates stay strings that
 * callers must parse.
 */
package com.almebex.sport.net.bean;

import java.io.Serializable;

/**
 * One vertex of a fence. Serializable because it travels inside GeofenceBean.
 */
public class Detail implements Serializable {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
