/*
 * Switches the status bar icons and text between dark and light. Vendor-specific flags are tried
 * through reflection first, then the standard flag available from Android 6.0. The return code
 * tells the caller which route worked: 1 for setMiuiStatusBar, 3 for the standard flag, 2 for
 * setMeizuStatusBar, 0 for none.
 */
package com.almebex.sport.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    // 修改状态栏图标、字体的颜色
    public static int setLightStatusBar(Activity activity) {
        return setStatusBarDark(activity, true);// 这样修改后，状态栏字体颜色为黑色
    }

    /**
     * Order matters: setMiuiStatusBar runs first even on 6.0 and later, and from 6.0 on the
     * standard flag is used before setMeizuStatusBar is ever tried.
     */
    public static int setStatusBarDark(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBar(activity, dark)) {
                return 1;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0及以上
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    // The light-status-bar flag draws dark icons. Layout-fullscreen is kept in
                    // both cases, so content still lays out behind the status bar when dark is
                    // false.
                    decorView.setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                return 3;
            } else if (setMeizuStatusBar(activity.getWindow(), dark)) {
                return 2;
            } else {
                return 0;// 返回默认值
            }
        } else {
            return 0;// 版本低于4.4，返回默认值
        }
    }

    /**
     * Sets or clears a hidden bit in a hidden field of the window's layout params, found by
     * reflection, and writes the params back. Any reflection failure gives false.
     */
    public static boolean setMeizuStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: if the stored flags are 0b0001 and the bit is 0b0100, dark gives 0b0101
                // and clearing gives 0b0001 again.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Required because the edited LayoutParams only take effect once passed back to
                // the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Returns false when the window is null or the vendor flag API can't be found by reflection,
     * so setStatusBarDark falls through to the next route.
     */
    public static boolean setMiuiStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as mask clears it.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//设置黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }

            // From 6.0 on, the standard flags are also applied. When dark is false, the visibility
            // is reset to VISIBLE, which also drops layout-fullscreen.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception ignored) {
            }
            // Once the vendor flag has been applied, true is returned even if the standard-flag
            // step threw.
            return true;
        }
        return false;
    }
}
