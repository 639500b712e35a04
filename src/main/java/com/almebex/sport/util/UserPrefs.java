/*
 * Reads and writes user session and settings values in the private USER_PREFER preferences file.
 * String getters default to an empty string, and writes use apply, which commits in the
 * background.
 */
package com.almebex.sport.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.almebex.sport.BlSportApplication;

/**
 * <p/>
 * 用户相关偏好设置
 */
public class UserPrefs {
    /**
     * Opened when the class loads, so BlSportApplication.appContext must already be set the first
     * time any method here is used.
     */
    private static SharedPreferences prefs = BlSportApplication.appContext
            .getSharedPreferences("USER_PREFER", Context.MODE_PRIVATE);

    public static void setApkUrl(String url) {

        prefs.edit().putString("apk_url", url).apply();
    }

    public static void setEmpNo(String empNo) {

        prefs.edit().putString("empNo", empNo).apply();
    }

    public static String getToken() {

        return prefs.getString("token", "");
    }

    public static void setToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    /**
     * Defaults to true when the value has never been saved.
     */
    public static boolean isGeoOpen() {
        return prefs.getBoolean("isOpenGeo", true);
    }

    /**
     * Resets the token, front user id, employee number and running id to empty strings; the APK
     * url, minimum mileage and the geo and log-screen switches are kept.
     */
    public static void clearUser() {
        setToken("");
        setFrontUserId("");
        setEmpNo("");
        setRunningId("");
    }

    public static void setFrontUserId(String userId) {
        prefs.edit().putString("frontUserId", userId).apply();
    }

    public static String getFrontUserId() {
        return prefs.getString("frontUserId", "");
    }

    public static String getApkUrl() {
        return prefs.getString("apk_url", "");
    }

    public static String getRunningId() {
        return prefs.getString("running_id", "");
    }

    public static void setRunningId(String runningId) {
        prefs.edit().putString("running_id", runningId).apply();
    }

    /**
     * Defaults to false until setLogScreen stores a value.
     */
    public static boolean isLogScreen() {
        return prefs.getBoolean("isLogScreen", false);
    }

    public static void setMinMileage(int minMileage) {
        prefs.edit().putInt("minMileage", minMileage).apply();
    }

    public static void setGeoOpen(boolean openflag) {
        prefs.edit().putBoolean("isOpenGeo", openflag).apply();
    }
    public static void setLogScreen(boolean openflag) {
        prefs.edit().putBoolean("isLogScreen", openflag).apply();
    }

}
