/*
 * Prepares a run before it starts. start checks the network and the GPS provider, then begins two
 * chains that checkStartReady joins. In the first, uploadUnfinishedRecord sends any stored earlier
 * track and then calls initRunningSession, which asks the server for a run id. On success it
 * resets the local tables, stores the id and fetches the geofence; on sysCode 1007 it offers to
 * force-end or resume the earlier run. In the second, the sounds load. STATE_READY is sent only
 * once all four flags are set; failures report other states through the same callback.
 */
package com.almebex.sport.ui.run;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.FlyingGPSBean;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.db.bean.RunningRecordBean;
import com.almebex.sport.dialog.ConfirmDialog;
import com.almebex.sport.dialog.ConfirmDialog.ConfirmListener;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.ui.run.listener.StepListener;
import com.almebex.sport.util.DeviceUtils;
import com.almebex.sport.util.JsonUtils;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.net.response.BLResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跑步启动控制器
 * 负责检查网络、GPS状态、初始化跑步会话等操作
 */
@SuppressLint("CheckResult")
public class RunStartController {
    /**
     * The first five values go to the StepListener passed to start. STATE_RUNNING and
     * STATE_CONTINUED are only stored in runState, and they reuse the numbers 3 and 4, so callback
     * values and runState values must not be compared with each other.
     */
    public static int  STATE_READY = 0;          // 准备就绪状态
    public static int  STATE_NO_NETWORK = 1;     // 无网络状态
    public static int  STATE_GEOFENCE_FAILED = 2; // 地理围栏失败状态
    public static int  STATE_GPS_DISABLED = 3;   // GPS未开启状态
    public static int  STATE_ERROR = 4;          // 错误状态
    public static int  STATE_RUNNING = 3;        // 跑步中状态
    public static int  STATE_CONTINUED = 4;      // 继续跑步状态

    /**
     * Stored by start only after the network and GPS checks pass; every later async path reports
     * through it.
     */
    private StepListener statusCallback;        // 状态回调
    private Context appContext;                 // 应用上下文
    private boolean soundLoaded = false;        // 音效是否已加载
    public GeofenceBean geofence;               // 地理围栏数据

    /**
     * Each flag is only ever set to true in this class.
     */
    private boolean geofenceReady = false;      // 地理围栏是否就绪
    private boolean recordDataReady = false;    // 记录数据是否就绪
    private boolean sessionReady = false;       // 会话是否就绪
    private String runningId;                   // 跑步ID
    /**
     * Run id returned with sysCode 1007; it is either force-ended or stored as the current id when
     * the user resumes.
     */
    private String previousRunningId;           // 之前的跑步ID
    /**
     * Stays 0 until a new session is stored or an earlier one is resumed.
     */
    private int runState = 0;                   // 当前跑步状态

    /**
     * 上传未完成的运动记录
     * 从本地数据库获取并上传未完成的跑步记录数据
     */
    private void uploadUnfinishedRecord() {
        // Any failure in the query or uploads is swallowed, and e.onSuccess(true) is reached in every
        // case, so the consumer below always sets recordDataReady and initialises the session.
        Single.create((SingleOnSubscribe<Boolean>) e -> {
            try {
                // 获取未完成的运动记录
                RunningRecordBean existingRecord = RunningDaos.runningRecordDao().findByRunningIdAndUserId(UserPrefs.getRunningId(), UserPrefs.getToken());
                if (existingRecord != null) {
                    String raceRecordId = existingRecord.getRunningID();
                    // 获取该记录下的位置数据
                    List<LocationBean> locationList = RunningDaos.locationDao().findByRunningId(raceRecordId);
                    if (locationList != null && locationList.size() > 0) {
                        // Sent synchronously on the thread this Single runs on.
                        BLResponse<String> locationUploadResult = uploadLocationBatch(existingRecord, locationList);
                        // The flying point result is ignored. The record and the upload queue are
                        // cleared only when the location upload returns sysCode 1000; the stored
                        // track stays, so a continued run can draw it again.
                        uploadFlyingPoints();
                        if (locationUploadResult != null && locationUploadResult.getSysCode() == 1000) {
                            // 上传成功后删除本地数据
                            RunningDaos.runningRecordDao().deleteAll();
                            RunningDaos.locationUploadDao().deleteAll();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.onSuccess(true);
        }).subscribeOn(Schedulers.from(ThreadPoolManager.getExecutor()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) result -> {
                    // checkStartReady is not called here; readiness is checked again when the
                    // geofence or the sounds finish.
                    recordDataReady = true;
                    initRunningSession();
                });
    }

    /**
     * 检查开始条件是否就绪
     * 当所有准备条件都满足时，通知开始跑步
     */
    private void checkStartReady() {
        // Called from the geofence and sound callbacks, so whichever of those finishes last
        // reports STATE_READY.
        if (recordDataReady && sessionReady && geofenceReady && soundLoaded) {
            statusCallback.onSteps(STATE_READY);
        }
    }

    /**
     * 初始化跑步会话
     * 通过API创建新的跑步记录
     */
    private void initRunningSession() {
        try {
            JSONObject deviceInfo = new JSONObject();
            // The device description is wrapped under the key deviceInfo and sent as one JSON
            // string.
            deviceInfo.put("deviceInfo", DeviceUtils.buildDeviceInfo(appContext));

            ApiRequests.startRaceRecord(UserPrefs.getToken(), deviceInfo.toString(), new BaseCallback() {
                @Override
                protected void onSuccess(Object data) {
                    handleStartResponse((BLResponse<String>) data);
                }

                @Override
                protected void onError(Throwable e) {
                    // A null or empty message falls back to a fixed text. handleStartResponse also
                    // calls this with null for an empty failure.
                    String errorMsg = (e == null || TextUtils.isEmpty(e.getMessage())) ? "初始化跑步数据失败，请稍候重试" : e.getMessage();
                    ToastUtils.showLong(appContext, errorMsg);
                    statusCallback.onSteps(STATE_ERROR);
                }

                /**
                 * 处理开始跑步响应
                 * @param response 响应数据
                 */
                protected void handleStartResponse(BLResponse<String> response) {
                    if (isSuccess(response)) {
                        ThreadPoolManager.execute(() -> {
                            // The finally block calls fetchGeofence even when the local reset or
                            // insert throws.
                            try {
                                // 清空本地数据
                                RunningDaos.runningRecordDao().deleteAll();
                                RunningDaos.locationDao().deleteAll();
                                sessionReady = true;
                                runningId = response.getResult();
                                
                                // 创建新的跑步记录
                                RunningRecordBean record = new RunningRecordBean();
                                record.setRunningID(runningId);
                                record.setUserId(UserPrefs.getToken());
                                RunningDaos.runningRecordDao().insert(record);

                                // Both LocationTracker and uploadUnfinishedRecord read this stored
                                // id.
                                UserPrefs.setRunningId(runningId);
                                runState = STATE_RUNNING;
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // 获取地理围栏配置
                                fetchGeofence();
                            }
                        });
                    } else if (response != null && response.getSysCode() == 1007) {
                        // 已有未完成的跑步
                        previousRunningId = response.getResult();
                        // Nothing is reported to statusCallback here; the next state depends on
                        // the user's choice in the dialog.
                        showPreviousRunDialog(response.getSysMsg());
                    } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                        ToastUtils.showLong(appContext, " 初始化跑步数据失败，" + response.getSysMsg());
                        statusCallback.onSteps(STATE_ERROR);
                    } else {
                        // Falls back to the default message and STATE_ERROR.
                        onError(null);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request or sending it is only printed, so no state
            // reaches the callback.
            e.printStackTrace();
        }
    }

    /**
     * 上传飞行点数据
     * @return 上传结果
     */
    private BLResponse<String> uploadFlyingPoints() {
        // Sends every stored drift record in one JSON array, whatever run it belongs to. Returns
        // null when there are none or the request throws, and deletes nothing.
        List<FlyingGPSBean> flyingList = RunningDaos.flyingGpsDao().getAll();
        if (flyingList != null && flyingList.size() > 0) {
            try {
                String flyingJson = JsonUtils.toJson(flyingList);
                return ApiRequests.addFlyingGpsRecordSync(UserPrefs.getToken(), flyingJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取地理围栏配置
     * 从服务器获取当前跑步区域的安全围栏设置
     */
    public void fetchGeofence() {
        // Runs after a new session is stored or an earlier one is resumed; success is the only way
        // geofenceReady becomes true.
        ApiRequests.getGeofenceConfig(new BaseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleGeofenceResponse((BLResponse<GeofenceBean>) data);
            }

            @Override
            protected void onError(Throwable e) {
                String errorMsg = (e == null || TextUtils.isEmpty(e.getMessage())) ? "获取围栏数据出错了，请稍候重试" : e.getMessage();
                ToastUtils.showLong(appContext, errorMsg);
                statusCallback.onSteps(STATE_GEOFENCE_FAILED);
            }

            /**
             * 处理地理围栏响应
             * @param response 围栏数据响应
             */
            protected void handleGeofenceResponse(BLResponse<GeofenceBean> response) {
                // A success response with a null result is treated like a failure and falls
                // through to the later branches.
                if (isSuccess(response) && response.getResult() != null) {
                    // The same object that getGeofence returns; it stays null until this branch
                    // runs.
                    geofence = response.getResult();
                    geofenceReady = true;
                    checkStartReady();
                } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                    ToastUtils.showLong(appContext, " 获取围栏数据 ，" + response.getSysMsg());
                    statusCallback.onSteps(STATE_GEOFENCE_FAILED);
                } else {
                    onError(null);
                }
            }
        });
    }

    /**
     * 检查GPS是否开启
     * @param context 上下文
     * @param callback 状态回调
     * @return GPS是否开启
     */
    private boolean checkGpsEnabled(Context context, StepListener callback) {
        // Only the GPS provider is checked; network location alone does not count as enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The context is cast to Activity for the dialog and the settings screen, so callers must
        // pass an Activity.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS未开启，显示提示对话框
            DialogHelper.showConfirmDialog((Activity) context, "跑步需要开启GPS定位服务", "取消", "去设置", new ConfirmListener() {
                @Override
                public void onNegativeClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    // Opens the system location settings with request code 0.
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) context).startActivityForResult(settingsIntent, 0);
                }
            });
            // Reported right away, without waiting for the dialog; the user has to call start
            // again after enabling GPS.
            callback.onSteps(STATE_GPS_DISABLED);
            return false;
        }
        return true;
    }

    /**
     * 检查运行条件
     * 在开始跑步前检查网络、GPS等条件
     * @param context 上下文
     * @param callback 状态回调
     */
    public void start(Context context, StepListener callback) {
        // A null callback returns silently, without any check.
        if (callback == null) {
            return;
        }
        
        // 检查网络连接
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Reported before any state is stored, so nothing asynchronous has started.
            callback.onSteps(STATE_NO_NETWORK);
            return;
        }
        
        // 检查GPS是否开启
        if (!checkGpsEnabled(context, callback)) {
            callback.onSteps(STATE_GPS_DISABLED);
            return;
        }
        
        // The stored context is later cast to Activity in showPreviousRunDialog.
        statusCallback = callback;
        appContext = context;

        // 上传未完成的记录
        uploadUnfinishedRecord();
        
        // 加载音效
        SoundPlayer soundPlayer = SoundPlayer.getInstance(context);
        // A loader value of 6 marks success and -1 marks failure; any other value is ignored.
        soundPlayer.loadSounds((pool, sounds, status) -> {
            if (sounds == 6) {
                soundLoaded = true;
                checkStartReady(); // 每次音效加载完成后都要检查是否准备就绪
            }else if(sounds == -1){
                callback.onSteps(STATE_ERROR);
            }
        });
    }

    /**
     * 获取当前跑步状态
     * @return 状态码
     */
    public int getRunState() {
        return runState;
    }

    /**
     * 上传位置记录
     * @param runningRecord 运动记录
     * @param locationList 位置列表
     * @return 上传结果
     */
    private BLResponse<String> uploadLocationBatch(RunningRecordBean runningRecord, List<LocationBean> locationList) {
        // Builds one JSON object per point. raceTimestamp is numeric, coordinates are strings, and
        // the distance, step and time totals repeat the record's values on every item. Returns
        // null if building or sending throws.
        try {
            // 由于添加GPS记录，需要提交数组，因此构建Json数组包含Json对象
            JSONArray gpsArray = new JSONArray();
            for (int i = 0; i < locationList.size(); i++) {
                LocationBean location = locationList.get(i);
                JSONObject gpsItem = new JSONObject();
                gpsItem.put("raceRecordId", location.getRunningID());
                gpsItem.put("raceTimestamp", location.getTimeStamp());

                gpsItem.put("latitude", String.valueOf(location.getLat()));
                gpsItem.put("longitude", String.valueOf(location.getLng()));

                gpsItem.put("speed", location.getSpeed());

                gpsItem.put("totalDistance", String.valueOf(runningRecord.getDistance()));
                gpsItem.put("totalStep", runningRecord.getSteps());
                gpsItem.put("source", "one");
                gpsItem.put("totalTime", String.valueOf(runningRecord.getTimes()));

                gpsArray.put(gpsItem);
            }
            // A blocking request, which is why it is called only from the background Single.
            return ApiRequests.addGpsRecordSync(UserPrefs.getToken(), gpsArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示之前未完成的跑步对话框
     * 询问用户是否继续之前的跑步或开始新的跑步
     * @param message 提示信息
     */
    private void showPreviousRunDialog(String message) {
        // Falls back to a fixed text when the server sends no message.
        String displayMessage = TextUtils.isEmpty(message) ? "上次跑步不合格" : message;
        // The negative button force-ends the earlier run and starts a new one; the positive button
        // resumes it.
        DialogHelper.showConfirmDialog((Activity) appContext, displayMessage, "开始新的跑步", "继续上一次跑步", new ConfirmListener() {
            @Override
            public void onNegativeClick(ConfirmDialog dialog) {
                // 强制结束之前的跑步
                ApiRequests.endRaceRecordForce(UserPrefs.getToken(), previousRunningId, new BaseCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleForceEndResponse((BLResponse<String>) data);
                    }

                    @Override
                    protected void onError(Throwable e) {
                        String errorMsg = (e == null || TextUtils.isEmpty(e.getMessage())) ? "强制结束上次跑步信息出错，请稍候重试" : e.getMessage();
                        ToastUtils.showLong(appContext, errorMsg);
                        statusCallback.onSteps(STATE_ERROR);
                    }

                    /**
                     * 处理强制结束响应
                     * @param response 响应数据
                     */
                    protected void handleForceEndResponse(BLResponse<String> response) {
                        // The dialog is closed only when a response arrives through onSuccess.
                        dialog.dismiss();
                        if (isSuccess(response)) {
                            // A new initRunningSession can meet sysCode 1007 again and show this
                            // dialog once more.
                            initRunningSession();
                        } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                            ToastUtils.showLong(appContext, " 强制结束上次跑步信息出错，" + response.getSysMsg());
                            statusCallback.onSteps(STATE_ERROR);
                        } else {
                            onError(null);
                        }
                    }
                });
            }

            @Override
            public void onPositiveClick(ConfirmDialog dialog) {
                // 继续之前的跑步
                sessionReady = true;
                // LocationTracker ignores fixes until the resumed run's id is stored.
                UserPrefs.setRunningId(previousRunningId);
                // Resuming creates no new record; recordDataReady was already set by
                // uploadUnfinishedRecord.
                runState = STATE_CONTINUED;
                fetchGeofence();
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取地理围栏数据
     * @return 地理围栏数据
     */
    public GeofenceBean getGeofence() {
        // Null until a geofence response succeeds.
        return geofence;
    }
}
