/*
 * Callback with distance, pace in seconds, steps, elapsed seconds and LogInfo.
 */
package com.almebex.sport.ui.run.listener;

import com.almebex.sport.net.bean.LogInfo;

public interface ProgressListener {
    void onProgress(int distance, int speedSeconds, int step, int second, LogInfo logInfo);
}
