/*
 * Runs a workout session on two clocks. A Timer task ticks each second: it counts time, recomputes
 * pace, reads steps, reports progress and speaks kilometre milestones. A pool-thread loop drains
 * location fixes about every 1.2 s, adds their distance and feeds them to the PolylineDrawer. Both
 * clocks share the volatile counters. The loop also starts a location upload when the coming
 * second is a multiple of 30. The step counter must be set before start(), because each tick reads
 * it without a null check. start() needs a record id, stop() ends the loop and speech, and
 * release() cancels the Timer.
 */
package com.almebex.sport.ui.run;

import android.speech.tts.TextToSpeech;
import android.util.Pair;

import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.net.bean.LogInfo;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.run.listener.ProgressListener;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RunTimerHelper {

    /**
     * One Timer carries the per-second task on its own thread until release() cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Guards start() so the same TimerTask is never scheduled twice. Timer rejects a task that was
     * already scheduled.
     */
    private boolean started = false;
    /**
     * While set, both the 1-second tick and the location loop stop advancing; the loop only
     * waits until it is cleared.
     */
    private volatile boolean geoOut = false;

    private volatile double distance = 0;  // 距离（米）
    private volatile int speed = 0;     // 配速（秒）
    private volatile int steps = 0;     // 步数
    private volatile int elapsedSeconds = 0; // 计时（秒）
    /**
     * Most recent fix handled by the loop. It becomes the start of the next segment drawn for a
     * single fix.
     */
    private LocationBean lastLocation = null;
    /**
     * start() aborts while this is null.
     */
    private String runningRecordId = null;

    private LocationTracker locationHelper;
    private PolylineDrawer polylineDrawer;
    private StepEvents stepCounter;
    private ProgressListener listener;
    /**
     * The loop condition. stop() clears it, and nothing in this class sets it back to true.
     */
    private volatile boolean keepRunning = true;
    private RunUploader uploader = new RunUploader(null);
    private TextToSpeech tts;
    /**
     * Set by the speech engine's init callback. speak() stays silent until it is true.
     */
    private boolean ttsReady = false;

    /**
     * Runs every second on the Timer thread. While geoOut is set, the tick is skipped, so elapsed
     * time does not advance.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (geoOut) {
                AppLog.logDebug(RunningService.TAG, " timerTask GeoOut");
                return;
            }
            onTick();
        }
    };

    /**
     * Pace is seconds per kilometre: elapsed seconds ÷ metres × 1000. For example, 600 s over 1500
     * m gives 400.
     */
    private void updateSpeed() {
        float dis = (float) distance;

        // Zero distance or zero time reports a pace of 0 and avoids dividing by zero.
        if (dis == 0 || elapsedSeconds == 0) {
            speed = 0;
            return;
        }
        speed = (int) (elapsedSeconds / dis * 1000);
    }

    /**
     * Fills the tracker's LogInfo with the current totals as strings. Distance is cut to whole
     * metres.
     */
    private LogInfo buildLogInfo() {
        LogInfo logInfo = locationHelper.getLogInfo();
        logInfo.totalDistance = (int) distance + "";
        logInfo.totalSteps = steps + "";
        logInfo.speed = "" + speed;
        logInfo.totalTime = "" + elapsedSeconds;
        logInfo.uploadCounts = "" + uploadCount;
        logInfo.updatePolylineCounts = "" + polylineCount;
        return logInfo;
    }

    /**
     * Fixes counted since the last 10-second announcement, which resets it to zero.
     */
    private int pointsInWindow = 0;
    /**
     * Polls the tracker about every 1.2 s on a pool thread, adds distance, feeds the drawer, and
     * triggers uploads, until stop(); while geoOut it only waits.
     */
    private Runnable locationTask =
            new Runnable() {

                public void run() {
                    while (keepRunning) {
                        try {
                            // Until both collaborators are set, the loop restarts at once, without
                            // the 1.2 s sleep.
                            if (locationHelper == null || polylineDrawer == null) {
                                continue;
                            }
                            int timerSleep = 1200;
                            if (geoOut) {
                                Thread.sleep(timerSleep);
                                continue;
                            }
                            // The drain yields either a single LocationBean or an ArrayList of
                            // them. Anything else, such as nothing pending, only logs.
                            Object o = locationHelper.drainPendingLocations();

                            // Polls come at least 1.2 s apart while the count moves every second,
                            // so some multiples of 10 are never seen here.
                            if (elapsedSeconds % 10 == 0 && RunningFlags.running) {
                                String s = "10秒内定位数量等于 " + pointsInWindow + " , 步数等于" + stepCounter.getSteps();
                                speak(s, "getlng");
                                pointsInWindow = 0;
                            }

                            if (o instanceof LocationBean) {
                                pointsInWindow++;
                                AppLog.logDebug(RunningService.TAG, " Runnable excuting mLocationHelper.getCurLatlng() = " + o);
                                LocationBean p = (LocationBean) o;
                                // Distance grows by each fix's own race distance. The loop
                                // measures nothing itself.
                                distance += p.getRaceDistance();
                                polylineCount++;

                                // The first fix only becomes lastLocation. Each later fix is drawn
                                // as a segment from the previous fix to it.
                                if (lastLocation != null) {
                                    polylineDrawer.addPoints(LocationBean.clone(lastLocation), LocationBean.clone(p));
                                }

                                lastLocation = p;
                            } else if (o instanceof ArrayList) {
                                try {
                                    ArrayList<LocationBean> locationBeans = (ArrayList<LocationBean>) o;
                                    pointsInWindow += locationBeans.size();
                                    AppLog.logDebug(RunningService.TAG, " Runnable excuting mLocationHelper.getCurLatlng() = " + locationBeans.size());
                                    LocationBean[] localLocation = new LocationBean[locationBeans.size()];
                                    for (int i = 0; i < locationBeans.size(); i++) {
                                        LocationBean p = locationBeans.get(i);
                                        localLocation[i] = LocationBean.clone(p);
                                        distance += p.getRaceDistance();
                                        lastLocation = p;
                                    }
                                    // Counts drained batches, not points. It is reported in the
                                    // log info.
                                    polylineCount++;

                                    polylineDrawer.addPoints(localLocation);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppLog.logDebug(RunningService.TAG, " Runnable excuting mLocationHelper.getCurLatlng() = null");
                            }

                            // 30 秒上报一次定位
                            if (((elapsedSeconds + 1) % 30) == 0) {
                                AppLog.logDebug(RunTimerHelper.class.getSimpleName(), "  Single subscribe location to server");
                                // The upload runs on its own pool task, so the network call does
                                // not stall this loop.
                                ThreadPoolManager.execute(() -> uploadLocation());
                            }

                            Thread.sleep(timerSleep);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    private void onTick() {
        // Order matters: time is counted first, so pace and the report below use the new second.
        elapsedSeconds++;
        updateSpeed();
        this.steps = stepCounter.getSteps();
        try {
            if (listener != null) {
                listener.onProgress((int) distance, speed, steps, elapsedSeconds, buildLogInfo());
            }

            // 每公里播报一次
            if ((((int) distance / 1000) >= kmMilestone)) {
                // Only one milestone advances per tick, so a jump of several kilometres is
                // announced over the following ticks.
                kmMilestone++;
                int hour = CommonUtils.getHourPart(elapsedSeconds);
                int min = CommonUtils.getMinutePart(elapsedSeconds);
                int sec = CommonUtils.getSecondPart(elapsedSeconds);
                // Hour and minute parts are left out when they are zero, and the seconds part is
                // left out when it is zero.
                String eltimeStr = "用时" + (hour > 0 ? hour + "小时，" : "，") + (min > 0 ? min + "分，" : "，") + (sec > 0 ? sec + "秒" : "");
                String s = "你已跑步" + (kmMilestone - 1) + "公里，" + eltimeStr;
                speak(s, "time");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int kmMilestone = 1;
    private int uploadCount = 0;
    private int polylineCount = 0;

    private void uploadLocation() {

        // Counts every attempt, failed ones included.
        uploadCount++;
        Pair<BLResponse<String>, Long> responsePair = uploader.uploadCachedLocations(null);
        if (responsePair == null || responsePair.first == null) {
            AppLog.logInfo("定时上传", "uploadDataHandlerFunc--执行" + uploadCount + " 上传失败");
            return;
        }

        try {
            // Only a sysCode of 1000 deletes the cached location rows older than the timestamp
            // returned with the response. Any other code is logged and the cache is kept.
            if (responsePair.first.getSysCode() == 1000) {
                RunningDaos.locationUploadDao().deleteBeforeTimeStamp(responsePair.second);
            } else {
                AppLog.logInfo("定时上传", "uploadDataHandlerFunc--执行" + uploadCount + " 上传失败 服务返回错误 = " + responsePair.first.getSysMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDistance() {
        return (int) distance;
    }

    public void initTts() {
        // Readiness arrives later through the callback, so speech requested right after this is
        // dropped.
        tts = new TextToSpeech(RunningService.getInstance(), status -> {
            if (status == TextToSpeech.SUCCESS) ttsReady = true;
            else ttsReady = false;
            AppLog.logDebug(RunningService.TAG, "  TextToSpeech OnInitListener status =  " + status);
        });
    }

    /**
     * Drops collaborators so the location loop keeps running but skips work until they are set
     * again, and ends the Timer's thread.
     */
    public void release() {
        timer.cancel();
        this.locationHelper = null;
        this.polylineDrawer = null;
        this.stepCounter = null;
        this.listener = null;
        this.uploader = null;
    }

    /**
     * The missing-id exception is caught inside this method, so a caller just sees start() return
     * without starting.
     */
    public synchronized void start() {
        try {
            if (runningRecordId == null) {
                throw new NullPointerException("RunningRecordId must be set");
            }

            AppLog.logDebug(RunningService.TAG, "  TimerHelper start ");

            if (started) {
                return;
            }

            started = true;
            // Delay 0 and period 1000 mean the first tick, and elapsedSeconds 1, come right away.
            timer.schedule(timerTask, 0, 1000);

            ThreadPoolManager.execute(locationTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clearing keepRunning lets the loop finish its current iteration and exit. The Timer thread
     * itself lives on until release().
     */
    public void stop() {
        try {
            if (!started) {
                return;
            }

            // started is reset here, but timerTask is cleared below.
            keepRunning = false;
            started = false;

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (tts != null) {
                try {
                    tts.stop();
                    // Don't forget to shutdown!
                    tts.shutdown();
                    tts = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ProgressListener l) {
        this.listener = l;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setLocationHelper(LocationTracker l) {
        this.locationHelper = l;
    }

    public void setPolylineDrawer(PolylineDrawer p) {
        this.polylineDrawer = p;
    }

    public void setStepCounter(StepEvents p) {
        this.stepCounter = p;
    }

    public void setRunningRecordId(String id) {
        this.runningRecordId = id;
    }

    /**
     * QUEUE_ADD places the text after anything already being spoken instead of cutting it off.
     */
    public void speak(String text, String utteranceId) {
        if (ttsReady) {
            tts.setPitch(0.0f);
            tts.setSpeechRate(1.0f);
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
        }
    }

    /**
     * Pauses both the per-second tick and the location loop until it is cleared.
     */
    public void setGeoOut(boolean b) {
        this.geoOut = b;
    }

    /**
     * Pushes the current totals at once to the given listener, whether or not it is the registered
     * one, without waiting for the next tick.
     */
    public void notifyListener(ProgressListener listener) {
        if (listener != null) {
            listener.onProgress(
                    (int) distance,
                    speed,
                    steps,
                    elapsedSeconds,
                    buildLogInfo()
            );
        }
    }
}
