/*
 * Base for step listeners: start() swaps in the shared SensorManager and asks the subclass to
 * register, and the subclass reports steps through StepListener. stepCount is static, so all
 * instances add to one running total and start() does not reset it.
 */
package com.almebex.sport.util.sensor;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class BaseSensorListener implements SensorEventListener {
    public interface StepListener {
        void onStep(int i);
    }

    protected StepListener listener;
    protected SensorManager sensorManager;
    protected static int stepCount = 0;
    protected boolean registered = false;
    private Context context;

    public BaseSensorListener(Context context, StepListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Unregisters from any earlier manager first so a repeated start() does not register twice;
     * registered is set by the subclass in registerSensor.
     */
    public boolean start() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        sensorManager = SensorManagerHolder.getInstance().getSensorManager(context);
        registerSensor();
        return registered;
    }

    protected abstract void registerSensor();

    public abstract void unregisterSensor();
}
