/*
 * Static logging hooks that take an optional tag and a message; every body is empty, so the calls
 * have no effect.
 */
package com.almebex.sport.util;

public class AppLog {
    public static void logMessage(String message) {
    }

    public static void logInfo(String str, String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logDebug(String str, String message) {
    }

    public static void logValue(String str, String message) {
    }
}
