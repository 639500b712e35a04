package com.almebex.sport.ui.run.listener;

/**
 * Callback delivering a value in steps per minute.
 */
public interface SpeedListener {
    void onSpeed(int stepsPerMinute);
}
