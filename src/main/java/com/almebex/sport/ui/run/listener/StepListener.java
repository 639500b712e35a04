/*
 * Callback interface delivering a step count through onSteps.
 */
package com.almebex.sport.ui.run.listener;

public interface StepListener {
    void onSteps(int steps);
}
