/*
 * Shows centered toasts through one shared Toast, so a new message replaces the current one
 * instead of queuing behind it.
 */
package com.almebex.sport.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created lazily and then reused; its center gravity is set only once, at creation.
     */
    public static Toast toast;

    public static void showShort(Context context, String message){
        show(context,message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message){
        show(context,message,Toast.LENGTH_LONG);
    }

    public static void show(final Context context, final String message, final int duration){
        try {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) return;
            // Creating and showing the toast happens inside the runnable given to
            // CommonUtils.runOnMainThread.
            CommonUtils.runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    if (toast == null){
                        // The application context is used so the shared toast never holds on to
                        // the caller's Activity.
                        toast = Toast.makeText(context.getApplicationContext(),message,duration);
                        toast.setGravity(Gravity.CENTER,0,0);
                    }else {
                        toast.setText(message);
                        toast.setDuration(duration);
                    }
                    toast.show();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
