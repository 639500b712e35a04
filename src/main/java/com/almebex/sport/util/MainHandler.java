/*
 * Posts delayed work to the main thread from any thread.
 */
package com.almebex.sport.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public static void postToMainDelayed(Runnable runnable, long delayMillis){
        if (runnable !=null){
            // A new Handler bound to the main looper is made per call; a null runnable is ignored.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable,delayMillis);
        }
    }
}
