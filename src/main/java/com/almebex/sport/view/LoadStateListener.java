/*
 * One callback carrying the view whose state changed and the new state code.
 */
package com.almebex.sport.view;

import android.view.View;

/**
 * Told when a list's load state changes (1: 空闲, 2: 滚动中).
 */
public interface LoadStateListener {
    void onLoadStateChanged(View view, int state);
}
