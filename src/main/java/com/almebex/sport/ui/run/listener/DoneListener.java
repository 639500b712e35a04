/*
 * Callback interface with one no-argument method, onDone.
 */
package com.almebex.sport.ui.run.listener;

public interface DoneListener {
    void onDone();
}
