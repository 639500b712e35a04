/*
 * Device and app information helpers. Android version checks, the app's version name and a JSON
 * device summary are built from Build fields, PackageManager and display metrics. When the class
 * loads, a static block reads two system properties, first from the build.prop file on older
 * releases and otherwise through a reflective call to the hidden SystemProperties.get; their
 * results are not stored. Failures in that block are passed to AppLog and never propagate, so
 * loading the class can't fail on these reads.
 */
package com.almebex.sport.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONObject;

public class DeviceUtils {
    /**
     * Compares the lowercased manufacturer string for an exact match.
     */
    public static boolean isXiaomi() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.equals("xiaomi");
    }

    static {
        // Below Oreo, the system build.prop file is loaded into a Properties object; from Oreo on,
        // prop stays null and only the reflective path is used.
        Properties prop = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Java属性类，通常用于读取配置文件
            prop = new Properties();
            // 初始化系统属性输入流
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
            } catch (Exception e) {
                AppLog.logDebug("DeviceUtils", "read file error " + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // If the hidden class or method can't be found, neither property is read and the error
            // is only logged.
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            readSystemProperty(prop, get, "ro.miui.ui.version.name");
            readSystemProperty(prop, get, "ro.build.display.id");
        } catch (Exception e) {
            AppLog.logDebug("DeviceUtils", "read SystemProperties error " + e.getMessage());
        }
    }


    /**
     * A value from the properties file wins; otherwise the reflective getter is tried, and its
     * exceptions are ignored. The result is lowercased, or null if neither source had the key.
     */
    @Nullable
    private static String readSystemProperty(Properties prop, Method get, String key) {
        String value = null;
        if (prop != null) {
            value = prop.getProperty(key);
        }
        if (value == null) {
            try {
                value = (String) get.invoke(null, key);
            } catch (Exception e) {
            }
        }
        return value != null ? value.toLowerCase() : null;
    }

    public static String getVersionName(Context context) {

        // Returns an empty string if the package lookup throws; it returns whatever versionName
        // holds, possibly null, if the lookup succeeds.
        String versionName = "";

        try {

            // ---get the package info---
            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;

        } catch (Exception e) {
        }
        return versionName;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 生成设备信息
     */
    public static JSONObject buildDeviceInfo(Context context) {
        // A context that CommonUtils considers not alive gives null, so callers must handle a
        // missing result.
        if (!CommonUtils.isContextAlive(context)) {
            return null;
        }
        String model = Build.MODEL;
        String os = Build.VERSION.RELEASE;
        // The SDK level is sent as a string, for example "33".
        String sdk = Build.VERSION.SDK_INT + "";
        String appVersion = getVersionName(context.getApplicationContext());
        String deviceName = Build.BRAND;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Width and height in pixels joined by x, for example 1080x2340.
        String pix = screenWidth + "x" + screenHeight;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("model", model);
            jsonObj.put("os", os);
            jsonObj.put("sdk", sdk);
            jsonObj.put("deviceName", deviceName);
            jsonObj.put("display", pix);
            jsonObj.put("appType", "android");
            jsonObj.put("appVersion", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.logValue("版本版本", jsonObj.toString());
        return jsonObj;
    }
}
