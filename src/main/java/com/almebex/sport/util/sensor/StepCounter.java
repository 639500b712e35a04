/*
 * Counts steps from the accelerometer: each event becomes an acceleration magnitude, detectPeak
 * tracks rising and falling runs to mark peaks and valleys, and updateMagnitude accepts a peak as
 * a step when the peak-to-valley swing meets an adaptive threshold and 200 ms to 2 s have passed
 * since the last recorded step. Swings of 1.7 or more feed a five-value history from which
 * computeThreshold picks the next threshold. Steps are reported through the listener with the
 * shared static count.
 */
package com.almebex.sport.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

public class StepCounter extends BaseSensorListener {


    /**
     * Previous magnitude; 0 means no sample has arrived yet.
     */
    private float lastMagnitude;

    /**
     * Starting threshold, kept until the swing history is full.
     */
    private float stepThreshold = 2f;
    /**
     * Peaks outside [minPeak, maxPeak) are ignored; at rest the magnitude is near gravity, about
     * 9.8, so a peak must rise above it.
     */
    private float minPeak = 11f;
    private float maxPeak = 19.6f;

    /**
     * Last computed magnitude, public and static so other code can read the latest value.
     */
    public static float acceleration;

    /**
     * Last five recorded swings, oldest first once full; historyCount counts fills up to 5.
     */
    float[] recentValues = new float[5];
    int historyCount = 0;

    /**
     * Direction state for detectPeak: wasRising is the current direction, previousRising the one
     * before, risingCount the current rising run and lastRisingCount the run that just ended.
     */
    boolean wasRising = false;
    int risingCount = 0;
    int lastRisingCount = 0;
    boolean previousRising = false;
    float peakValue = 0.00f;
    float valleyValue = 0.00f;
    /**
     * lastStepTime is set whenever a step or threshold update is accepted, and the next peak is
     * timed from it through lastPeakTime.
     */
    long lastStepTime = 0L;
    long lastPeakTime = 0L;
    long currentTime = 0L;

    public StepCounter(Context context, StepListener listener) {
        super(context, listener);
    }

    /**
     * Magnitude is sqrt(x^2 + y^2 + z^2), independent of how the phone is held.
     */
    private synchronized void updateAcceleration(SensorEvent event) {
        acceleration = (float) Math.sqrt(Math.pow(event.values[0], 2) + Math.pow(event.values[1], 2)
                + Math.pow(event.values[2], 2));
        updateMagnitude(acceleration);
    }

    /**
     * Increments the static count before reporting, so the first step reported is 1; listener must
     * be non-null.
     */
    private void notifyStep() {
        listener.onStep(++stepCount);
    }

    @Override
    protected void registerSensor() {
        // registered is false when the device has no accelerometer or registration fails, and
        // start() returns that value.
        registered = sensorManager.registerListener(this, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        if (registered) {
            Log.i("方向", "加速度传感器可用！");
        } else {
            Log.i("方向", "加速度传感器不可用！");
        }
    }

    @Override
    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor sensor = event.sensor;
        // Locks on this so one sample's state update runs as a unit; updateAcceleration takes the
        // same lock again, which Java's reentrant locks allow.
        synchronized (this) {
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                updateAcceleration(event);
            }
        }
    }

    //峰值检测
    public void updateMagnitude(float magnitude) {
        //更新magnitude

        if (lastMagnitude == 0) {
            // The first sample only seeds lastMagnitude; no peak can be found until there are two.
            lastMagnitude = magnitude;
        } else {
            // Both branches store the new sample as lastMagnitude for the next comparison.
            if (detectPeak(magnitude, lastMagnitude)) {
                //检测到峰值
                lastPeakTime = lastStepTime;
                lastMagnitude = magnitude;
                // Step rule example: 500 ms since the last step with peak 12.5 and valley 9.8
                // gives swing 2.7, which meets the starting threshold 2 and counts. After a pause
                // over 2 s the peak is not counted, but the threshold branch below can still reset
                // lastStepTime so the next peak counts.
                currentTime = System.currentTimeMillis();
                //疑似步子
                if ((currentTime - lastPeakTime >= 200)                                // 间隔200ms 至 2s
                        && (peakValue - valleyValue >= stepThreshold)                     //值>阈值
                        && (currentTime - lastPeakTime <= 2000)) {
                    lastStepTime = currentTime;
                    notifyStep();
                }

                //获取阈值
                if ((currentTime - lastPeakTime >= 200)                                // 间隔200ms以上
                        && (peakValue - valleyValue >= 1.70f)                       //值>1.7
                        ) {
                    // Any swing of 1.7 or more after 200 ms is recorded, even one too small to
                    // count as a step, and restarts the interval.
                    lastStepTime = currentTime;
                    stepThreshold = updateThreshold(peakValue - valleyValue);

                }
            } else {
                lastMagnitude = magnitude;
            }
        }

    }

    //峰值检测算法
    public boolean detectPeak(float magnitude, float lastMagnitude) {
        // Saves the old direction before this sample updates it.
        previousRising = wasRising;
        // A sample equal to the last one counts as rising.
        if (magnitude >= lastMagnitude) {
            wasRising = true;
            risingCount++;
        } else {
            // A fall ends the rising run; its length is kept in lastRisingCount for the peak test.
            lastRisingCount = risingCount;
            risingCount = 0;
            wasRising = false;
        }

        //上一状态是上升的 && 此刻状态完成下降 && 连续上升至少2次 && 峰值在11到19.6之间
        if ((!wasRising && previousRising && lastRisingCount >= 2) && (lastMagnitude >= minPeak) && (lastMagnitude < maxPeak)) {
            peakValue = lastMagnitude;
            return true;
        } else if (!previousRising && wasRising) {
            // A turn from falling to rising marks the previous sample as the valley; the initial
            // state counts as falling, so the first rise also sets it.
            valleyValue = lastMagnitude;
        }
        return false;
    }


    //获取阈值
    public float updateThreshold(float swing) {
        float mThreshold = this.stepThreshold;
        // The first five swings only fill the history and return the current threshold unchanged.
        if (historyCount < 5) {

            recentValues[historyCount++] = swing;

        } else {
            // Once full, the threshold comes from the five stored swings before the new swing is
            // shifted in, so it lags by one sample.
            mThreshold = computeThreshold(recentValues, 5);

            // Shifts left to drop the oldest swing, then puts the newest at index 4.
            for (int j = 1; j < 5; j++) {
                recentValues[j - 1] = recentValues[j];
            }
            recentValues[4] = swing;
        }
        return mThreshold;
    }

    //阈值算法
    public float computeThreshold(float[] values, int sampleNum) {
        float sum = 0;
        float averagePeakValue = 0;
        float computedThreshold = 0f;
        for (int j = 0; j < sampleNum; j++) {
            sum = sum + values[j];
        }
        // The average swing maps to a threshold: 8 or more gives 4.3, 7 to 8 gives 3.3, 4 to 7
        // gives 2.3, 3 to 4 gives 2.0, below 3 gives 1.7. E.g. swings 2, 2, 3, 4, 4 average 3.0
        // and give 2.0.
        averagePeakValue = sum / 5.0f;
        if (averagePeakValue >= 8)
            computedThreshold = 4.3f;
        else if (averagePeakValue >= 7 && averagePeakValue < 8)
            computedThreshold = 3.3f;
        else if (averagePeakValue >= 4 && averagePeakValue < 7) {
            computedThreshold = 2.3f;
        } else if (averagePeakValue >= 3 && averagePeakValue < 4) {
            computedThreshold = 2.0f;
        } else {
            computedThreshold = 1.7f;
        }
        return computedThreshold;
    }


}
