package com.almebex.sport.api;

public class ApiUrls {


    /**
     * Paths in ApiService start with "/", so they resolve against this host's root.
     */
    public static String getApiBaseUrl() {
        //API的地址的BASEURL
        return "https://sport-appapi.campus.example";
    }

    public static String getAppBaseUrl() {
        //H5的地址的BASEURL
        return "https://sport-app.campus.example";
    }

}
