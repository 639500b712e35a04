package com.almebex.sport.ui.run.listener;

/**
 * Callback delivering the step count so far.
 */
public interface SpeedListener {
    void onSpeed(int steps);
}
