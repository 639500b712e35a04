/*
 * Supplies the API and H5 base URLs, each read from a JVM system property and falling back to a
 * fixed default when unset.
 */
package com.almebex.sport.api;

public class ApiUrls {


    public static String getApiBaseUrl() {
        //API的地址的BASEURL
        return System.getProperty("sport.apiBaseUrl", "https://sport-appapi.campus.example");
    }

    public static String getAppBaseUrl() {
        //H5的地址的BASEURL
        return System.getProperty("sport.appBaseUrl", "https://sport-app.campus.example");
    }

}
