/*
 * Static helpers for main-thread checks and dispatch, Activity liveness tests, one-shot global
 * layout listening, status bar icon colour, version string comparison, great-circle distance,
 * rounding, and splitting a second count into hours, minutes and seconds. The helpers are
 * independent except that runOnMainThread and isContextAlive both rely on isActivityAlive, and
 * setStatusBarDark tries two reflective vendor hooks in order before setting the standard flags.
 */
package com.almebex.sport.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class CommonUtils {
    /**
     * Compares the current thread with the main looper's thread, so it is true only on the UI
     * thread.
     */
    public static boolean isMainThread(){
        return Thread.currentThread()==Looper.getMainLooper().getThread();
    }

    /**
     * An Activity must be non-null, not finishing and not destroyed; any other context only has to
     * be non-null.
     */
    public static boolean isContextAlive(Context context){
        if (context instanceof Activity){
            return isActivityAlive((Activity) context);
        }
        return context!=null;
    }

    /**
     * One-shot layout listener: it keeps getting layout passes until handleLayout() returns true,
     * then detaches itself. Attach it through observeGlobalLayout so that view is set.
     */
    public abstract static class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener{

        /**
         * Set by observeGlobalLayout and cleared once the listener removes itself, so a later
         * callback does not try to remove it again.
         */
        private View view;
        public abstract boolean handleLayout();
        @Override
        public final void onGlobalLayout() {
            // While handleLayout returns false the listener stays attached and runs again on the
            // next layout pass; API 16 and up use the newer removal call, older versions the
            // deprecated one.
            if (handleLayout() && view!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                view=null;
            }
        }
    }

    /**
     * Stores the view before registering, so even the first callback can detach itself; view must
     * be non-null.
     */
    public static void observeGlobalLayout(View view,LayoutWatcher watcher){
        watcher.view=view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
    }

    // 通过反射设置魅族手机状态栏图标是否为深色
    private static boolean setMeizuDarkIcon(Activity activity, boolean dark){
        // Reads a vendor-only flag constant and a vendor flag field of WindowManager.LayoutParams
        // by reflection, sets or clears that bit, and reapplies the params. Where those fields do
        // not exist the lookup throws and false is returned, telling the caller this hook is
        // unavailable.
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    // 通过反射设置MIUI状态栏深色模式
    private static boolean setMiuiDarkIcon(Activity activity,@NonNull boolean dark){
        // Looks up a vendor LayoutParams class by name and calls setExtraFlags on the window with
        // the flag as mask, so passing the flag or 0 turns just that bit on or off. Any failed
        // lookup returns false.
        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            final Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlagValue = darkModeFlag.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), dark ? darkModeFlagValue: 0, darkModeFlagValue);
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * isDestroyed exists only from API 17, so older versions are judged by isFinishing alone.
     */
    public static boolean isActivityAlive(Activity activity){
        return activity!=null && !activity.isFinishing() && (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * On the main thread the runnable runs at once, synchronously. Otherwise it goes through the
     * Activity when that Activity is alive, and falls back to a main-looper Handler, so it still
     * runs even when the Activity is finishing or the context is not an Activity.
     */
    public static void runOnMainThread(Context context,Runnable r){
        if (isMainThread()){
           r.run();
        }else {
           if (context instanceof Activity){
               Activity activity = (Activity) context;
               if (isActivityAlive(activity)){
                    activity.runOnUiThread(r);
                    return;
               }
            }
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * The first vendor hook is tried and the second only if the first fails; the standard flags
     * are set regardless. The light status bar flag needs API 23, so below that only
     * layout-fullscreen is set. Exceptions are swallowed, so failure is silent.
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        try {
            if (!setMiuiDarkIcon(activity,dark)) {
                setMeizuDarkIcon(activity,dark);
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR:View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }catch (Exception e){
        }
    }

    //返回1、-1或0
    public static int compareVersion(String target,String compare){
        // Compares dot-separated numeric parts from the left; when the shared parts are equal, any
        // extra non-zero part makes that side larger. For example 1.10 against 1.9 gives 1 because
        // 10 > 9, and 1.2 against 1.2.0 gives 0 since the extra part is zero. A non-numeric part
        // throws NumberFormatException.
        if (target.equals(compare)){
            return 0;
        }
        String[]targetV=target.split("\\.");
        String[]compareV=compare.split("\\.");
        int len=Math.min(targetV.length,compareV.length);
        int i=0,diff=0;
        for(;i<len;i++){
            diff = Integer.parseInt(targetV[i])-Integer.parseInt(compareV[i]);
            if (diff!=0){
                break;
            }
        }
        // diff is 0 only if the loop ran to the end, so i equals len and both trailing loops start
        // past the shared parts.
        if (diff==0){
            for(int j=i;j<targetV.length;j++){
                if (Integer.parseInt(targetV[j])>0){
                    return 1;
                }
            }
            for(;i<compareV.length;i++){
                if (Integer.parseInt(compareV[i])>0){
                    return -1;
                }
            }
            return 0;
        }else {
            return diff>0?1:-1;
        }
    }

    /**
     * Reads versionName for the running app's own package; callers must handle
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        return packageInfo.versionName;
    }

    /**
     * Uses the spherical law of cosines with an earth radius of 6371 km and returns metres.
     */
    public static double calcDistance(LatLng src, LatLng target) {
        double lon1 = (Math.PI / 180) * src.longitude;
        double lon2 = (Math.PI / 180) * target.longitude;
        double lat1 = (Math.PI / 180) * src.latitude;
        double lat2 = (Math.PI / 180) * target.latitude;

        // 地球半径
        double R = 6371;

        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.cos(lon2 - lon1);
        // 浮点误差可能使值略超出[-1, 1]
        cos = Math.max(-1.0, Math.min(1.0, cos));
        double d = Math.acos(cos)
                * R;

        // Converts kilometres to metres; two points one degree of latitude apart give about 111195
        // m.
        return d * 1000;
    }

    public static double roundTo(double src, int round) {
        // Rounds half up to the given number of decimals, e.g. 3.14159 with round 2 gives 3.14;
        // new BigDecimal(double) takes the exact binary value of src, so halves are judged on that
        // value.
        return Double.valueOf(new BigDecimal(src).setScale(round, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * For 3725 seconds: hours 3725 / 3600 = 1, minutes (3725 % 3600) / 60 = 2, seconds 3725 % 60 =
     * 5.
     */
    public static int getHourPart(int second) {
        return (second >= 60 * 60) ? second / (60 * 60) : 0;
    }

    public static int getMinutePart(int second) {
        // Whole hours are dropped first so the minute part stays below 60.
        second = second % (60 * 60);
        return (second >= 60) ? second / 60 : 0;
    }

    public static int getSecondPart(int s) {
        s = s % (60 * 60);
        s = s % 60;
        return s;
    }
}
