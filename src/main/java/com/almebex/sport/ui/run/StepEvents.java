/*
 * Counts steps during a run and pushes each new total to registered SpeedListeners. start uses the
 * hardware step detector when one exists and registers RunningService's instance for it. Otherwise
 * it starts the software StepCounter and registers that same service for the accelerometer.
 * Hardware events are handled in onSensorChanged, software steps in onStep or the StepCounter
 * callback, and both routes end in updateSteps. pause unregisters both sources and sets stopped;
 * destroy then clears the counters, listener list and context.
 */
package com.almebex.sport.ui.run;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

import com.almebex.sport.ui.run.listener.SpeedListener;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.sensor.BaseSensorListener;
import com.almebex.sport.util.sensor.StepCounter;

import java.util.ArrayList;
import java.util.List;

public class StepEvents implements BaseSensorListener.StepListener {

    private Context context;
    private SensorManager sensorManager;
    private List<SpeedListener> listeners = new ArrayList<>();
    /**
     * Software step source, created only when no hardware step detector is found.
     */
    private BaseSensorListener stepSource;
    /**
     * Set only by registerSensor. It stays 0 on the software path, so onSensorChanged changes no
     * count there.
     */
    private int sensorType;
    // 软件计步检测到的步数
    private int stepCount;
    /**
     * The first TYPE_STEP_COUNTER reading only fixes the baseline and reports no steps.
     */
    private boolean baselineSet = false;
    //当前 baseline 对应的步数
    private int baseline = 0;
    //当前步数
    private int steps = 0;
    /**
     * Set by pause, which has already unregistered both sources; destroy then skips unregistering
     * again.
     */
    private boolean stopped = false;

    public StepEvents( Context context ) {
        this.context = context;
    }

    public void start() {
        sensorManager = ( SensorManager ) context.getSystemService( Context.SENSOR_SERVICE );
        if (sensorManager == null){
            ToastUtils.showLong(context,"计步功能不可用！");
            return;
        }
        if ( sensorManager.getDefaultSensor( Sensor.TYPE_STEP_DETECTOR ) != null ) {
            registerSensor();
        } else {
            startStepDetector();
            registerFallbackSensor();
        }
    }

    @Override
    public void onStep( int count ) {
        // Adds one to the software total and publishes it.
        updateSteps(++stepCount);
    }

    public void startStepDetector() {
        // The callback does the same as onStep, so steps from either route add to one total.
        stepSource = new StepCounter(context, count -> updateSteps(++stepCount));
        // When StepCounter fails to start, only a toast is shown; start still goes on to register
        // the accelerometer.
        if(!stepSource.start()){
            ToastUtils.showLong(context,"计步功能不可用！");
        }
    }

    public void destroy() {
        if ( sensorManager != null && !stopped ) {
            sensorManager.unregisterListener( RunningService.getInstance() );
            sensorManager = null;
            // Resetting the baseline state makes any later counter reading become a fresh
            // baseline.
            baselineSet = false;
            baseline = 0;
            steps = 0;
        }
        try {
            if ( stepSource != null && !stopped) {
                stepSource.unregisterSensor();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        listeners = null;
        context = null;
    }

    public void pause() {
        if ( sensorManager != null ) {
            sensorManager.unregisterListener( RunningService.getInstance() );
        }
        try {
            if ( stepSource != null ) {
                stepSource.unregisterSensor();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        stopped = true;
    }

    public void onAccuracyChanged( Sensor sensor, int accuracy ) {

    }

    public void onSensorChanged( SensorEvent event ) {
        if ( sensorType == Sensor.TYPE_STEP_COUNTER ) {
            // The counter reports a total since boot. With a first reading of 5000 and a next of
            // 5012, the baseline is 5000 and 12 steps are published.
            int counterTotal = ( int ) event.values[0];
            if ( !baselineSet ) {
                baselineSet = true;
                baseline = counterTotal;
            } else {
                updateSteps( counterTotal - baseline );
            }
        } else if ( sensorType == Sensor.TYPE_STEP_DETECTOR ) {
            float[] values = event.values;
            float value = values[0];
            // The detector sends 1.0 for each step, so each such event adds one to the current
            // total.
            if ( value == 1.0 ) {
                updateSteps( steps + 1 );
            }
        }
        AppLog.logDebug( RunningService.TAG, " StepHelper onSensorChanged = " + steps );
    }

    /**
     * Stores the total even when no listener is registered. The null check covers calls made after
     * destroy has dropped the list.
     */
    public void updateSteps( int steps ) {
        this.steps = steps;
        Log.d("步数", "mSteps:" + this.steps);
        if ( listeners != null && listeners.size() > 0 ) {
            for ( int i = 0; i < listeners.size(); i++ ) {
                listeners.get( i ).onSpeed( this.steps );
            }
        }
    }

    private void registerSensor() {
        Sensor sensor;
        sensor = sensorManager.getDefaultSensor( Sensor.TYPE_STEP_DETECTOR );
        if ( sensor != null ) {
            sensorType = Sensor.TYPE_STEP_DETECTOR;
            sensorManager.registerListener( RunningService.getInstance(), sensor,
                SensorManager.SENSOR_DELAY_FASTEST );
        } else {
            sensor = sensorManager.getDefaultSensor( Sensor.TYPE_STEP_COUNTER );
            if ( sensor == null ) {
                return;
            }
            sensorType = Sensor.TYPE_STEP_COUNTER;
            sensorManager.registerListener( RunningService.getInstance(), sensor,
                SensorManager.SENSOR_DELAY_FASTEST );
            AppLog.logDebug( RunningService.TAG, " 计步传感器类型 Sensor.TYPE_STEP_COUNTER" );
        }
    }

    /**
     * Registers RunningService's instance for the accelerometer; it does nothing when there is no
     * sensor manager or no accelerometer.
     */
    private void registerFallbackSensor() {
        if ( sensorManager == null ) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
        if ( sensor == null ) {
            return;
        }
        sensorManager.registerListener( RunningService.getInstance(), sensor,
            SensorManager.SENSOR_DELAY_FASTEST );
    }

    public int getSteps() {
        return steps;
    }

    public void addListener( SpeedListener listener ) {
        // Null listeners and ones already present by equals are ignored, so each listener is
        // notified once per update.
        if ( listener != null && !listeners.contains( listener ) ) {
            listeners.add( listener );
        }
    }

}
