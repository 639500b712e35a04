/*
 * Keeps process-wide handles to the application. onCreate stores the instance and its application
 * context in static fields, then registers lifecycle callbacks that record the most recently
 * created or resumed activity for getCurrentActivity. The statics stay null until onCreate has
 * run, so any code reading them must run after the application is created. currentActivity is set
 * only on create and resume and is never cleared on pause, stop or destroy.
 */
package com.almebex.sport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class BlSportApplication extends Application {
    public static Context appContext;
    public static Context context;
    public static BlSportApplication instance;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // context and appContext always hold the same object.
        context = appContext;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Returns null until the first activity has been created.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
