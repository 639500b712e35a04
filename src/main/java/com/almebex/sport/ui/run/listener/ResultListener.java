/*
 * Callback interface delivering a single boolean result through onResult.
 */
package com.almebex.sport.ui.run.listener;

public interface ResultListener {
    void onResult(boolean result);
}
