/*
 * Turns a pace in whole seconds into minute-and-second text such as 06'15", capping anything of
 * 100 minutes or more at 99⁺'.
 */
package com.almebex.sport.util;

import android.util.Pair;

public class PaceUtils {

    /**
     * 格式化配速
     */
    public static Pair<String, Integer> formatPace(int pace) {
        // Example: 375 gives 6 minutes and 15 seconds; values under 10 get a leading zero, so the
        // text is 06'15".
        int min = pace / 60;
        int second = pace % 60;
        String minute = min > 9 ? min + "'" : "0" + min + "'";
        String secondStr = second > 9 ? second + "\"" : "0" + second + "\"";
        // At 6000 or more the minutes exceed 99 and only the capped text is returned.
        String paceText = min > 99 ? "99⁺'" : minute + secondStr;
        AppLog.logDebug(PaceUtils.class.getSimpleName(), " pace "+(min > 99));
        // The second value is the whole minutes without the cap, so callers can tell the real size
        // of a capped pace.
        return new Pair<>(paceText,min);
    }

    /**
     * 格式化配速
     */
    public static String formatPaceText(int pace) {
        int min = pace / 60;
        int second = pace % 60;
        String minute = min > 9 ? min + "'" : "0" + min + "'";
        String secondStr = second > 9 ? second + "\"" : "0" + second + "\"";
        return min > 99 ? "99⁺'" : minute + secondStr;
    }
}
