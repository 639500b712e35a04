/*
 * Builds the app's directory tree on external storage and hands out the APK download directory.
 */
package com.almebex.sport.util;

import android.os.Environment;

import java.io.File;

public class AppStorage {
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().toString() + "/fitco";
    private static final String apkDir = rootDir + "/apk/";

    public static String getApkDir() {
        if (!(new File(rootDir).exists())) {
            new File(rootDir).mkdirs();
        }
        if (!(new File(rootDir + "/apk/").exists())) {
            new File(rootDir + "/apk/").mkdirs();
        }
        // The trailing slash on this path lets callers append a file name directly; both
        // directories are created first if missing.
        return apkDir;
    }
}
