/*
 * Eagerly created singleton that fetches the system SensorManager on the first getSensorManager
 * call and returns that same object afterwards.
 */
package com.almebex.sport.util.sensor;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * A holder that holds the SensorManager
 * 传感器辅助类
 */
public class SensorManagerHolder {
    private static final SensorManagerHolder INSTANCE = new SensorManagerHolder();

    private SensorManager sensorManager;

    private SensorManagerHolder(){
    }

    public static SensorManagerHolder getInstance(){
        return INSTANCE;
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public SensorManager getSensorManager(Context context) {
        if(sensorManager == null){
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        return sensorManager;
    }


}
