/*
 * Wraps an AMap location client that reports a fix every 3 seconds and turns those fixes into
 * stored track points for the current run. Each fix first updates a shared LogInfo snapshot. Once
 * a run id is stored, each successful fix also goes unfiltered to the route listener. The first
 * such fix seeds lastLocation, and the next three are skipped. After that, a fix that moved more
 * than 1 m, with accuracy under 100 m and inside the fence, is clamped by correctDriftPoint,
 * written into lastLocation, saved to the database and queued for drainPendingLocations.
 * initClient must run before startLocation, and setRunningService must run before fixes arrive,
 * because the listener calls into it.
 */
package com.almebex.sport.ui.run;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.FlyingGPSBean;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.db.bean.LocationUploadBean;
import com.almebex.sport.ui.run.listener.LatLngListener;
import com.almebex.sport.ui.run.listener.LocationBeanListener;
import com.almebex.sport.ui.run.listener.SpeedListener;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.net.bean.LogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位跟踪管理器
 * 负责GPS定位、位置过滤、飘移检测和距离修正
 */
public class LocationTracker {
    /**
     * Created in initClient and set to null by release; startLocation, disableBackground and
     * enableBackground use it without a check, so initClient must come first.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private LocationBeanListener recordListener; // 记录位置监听器
    private LatLngListener routeListener;     // 路线位置监听器
    /**
     * Receives the saved copy of each counted point and is emptied by drainPendingLocations;
     * release sets it to null, so draining must stop before release.
     */
    private List<LocationBean> pendingLocations = new ArrayList<>(); // 待发送的位置列表
    /**
     * Origin of the next distance measurement. fillLocation rewrites it in place, so after a
     * counted fix it holds that fix; a rejected fix only refreshes its timestamp and keeps the old
     * position.
     */
    private LocationBean lastLocation;        // 上一个有效位置

    /**
     * Passed as the index of each saved point before being incremented, so the first saved point
     * gets index 0.
     */
    private int validPointCount = 0;          // 有效点计数
    /**
     * Index written into each drift record, counting from 0 for the life of this tracker.
     */
    private int flyingPointIndex = 0;         // 飘移点索引
    /**
     * Counts successful fixes seen while a run id is stored, including the seeding fix; the
     * listener starts filtering only once it is above 3.
     */
    private int totalPointCount = 0;          // 总点计数

    /**
     * Incremented only for fixes rejected while runningService reports the runner outside the
     * fence.
     */
    private int pausedPointCount = 0;         // 暂停点计数
    /**
     * Cleared after each counted point, so at most one point is counted per call to
     * movingResetListener.
     */
    private boolean moving = true;            // 是否在移动中
    private RunningService runningService;
    private LogInfo logInfo = new LogInfo();
    private boolean stopped = false;          // 是否已停止
    /**
     * Shared by all three notice branches, so recordEvent gets at most one location message per 10
     * seconds whichever branch fires.
     */
    private long lastNoticeTime = 0; // 上一次提醒消息的时间戳

    /**
     * 位置变化监听器
     */
    AMapLocationListener locationListener = (location) -> {
        // Fixes delivered after release would otherwise reach lastLocation, logInfo and
        // runningService, which release has set to null.
        if (stopped) return;
        
        // 构建日志信息
        if (logInfo != null) {
            // Status 1 fills position and accuracy, and status 2 fills the error fields instead.
            // Neither branch clears the other's fields, so a failure leaves the last good position
            // in the snapshot.
            if (location.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                logInfo.locationStatus = 1;
                logInfo.locationType = location.getLocationType() + "";
                logInfo.lng = location.getLongitude() + "";
                logInfo.lat = location.getLatitude() + "";
                logInfo.accuracy = location.getAccuracy() + "";

            } else {
                //定位失败
                logInfo.locationStatus = 2;
                logInfo.locationType = location.getLocationType() + "";
                logInfo.errorCode = location.getErrorCode() + "";
                logInfo.errorMsg = location.getErrorInfo() + "";
                logInfo.errorDetail = location.getLocationDetail() + "";
            }
            logInfo.locationProvide = location.getProvider() + "";
            // These counters are written before this fix is counted, since totalPointCount is only
            // incremented at the end of the listener.
            logInfo.runTotalPCounts = totalPointCount + "";
            logInfo.runFlyPIndex = flyingPointIndex + "";
            logInfo.runVailPIndex = validPointCount + "";
        }

        AppLog.logInfo(RunningService.TAG, " onLocationChanged");
        // Failed fixes and fixes without a stored run id skip everything below, including the
        // totalPointCount increment.
        if (!TextUtils.isEmpty(UserPrefs.getRunningId()) && location != null && location.getErrorCode() == 0) {
            LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // The route gets every successful fix, including those rejected or clamped below, so
            // the drawn line and the saved track can differ.
            if (routeListener != null) {
                routeListener.onLatLng(newLocation);
            }
            
            long nowTimestamp = System.currentTimeMillis();
            // The seeding fix only sets position and time. It is not saved, queued or passed to
            // the record listener.
            if (lastLocation == null) {
                lastLocation = new LocationBean();
                lastLocation.setLat(location.getLatitude());
                lastLocation.setLng(location.getLongitude());
                lastLocation.setTimeStamp(nowTimestamp);
            } else {
                
                // 开始抛弃3个点
                if (totalPointCount > 3 && moving) {
                    // 计算精度
                    float accuracy = location.getAccuracy();
                    LatLng lastLatLng = lastLocation.getLatlng();

                    // 计算距离
                    double nowDistance = CommonUtils.calcDistance(lastLatLng, newLocation);
                    // The same segment is measured with two formulas for the log; only the
                    // CommonUtils value decides acceptance and feeds correctDriftPoint.
                    logInfo.mapDis = (double) AMapUtils.calculateLineDistance(lastLatLng, newLocation) + "";
                    logInfo.utilsDis = nowDistance + "";
                    
                    AppLog.logInfo(RunningService.TAG, "总第" + totalPointCount + "点，nowDistance:" + nowDistance + ",accuracy:" + accuracy + " lat = " + location.getLatitude() + " lng = " + location.getLongitude());
                    AppLog.logInfo(RunningService.TAG, "总" + totalPointCount + "点，大于开始抛弃点3点");
                    
                    // 判断停留和位置精度
                    if (nowDistance > 1 && accuracy < 100 && !runningService.isOutOfFence()) {
                        // Because moving is cleared before the message is built, the message below
                        // always takes its not-moving wording.
                        moving = false;
                        AppLog.logInfo(RunningService.TAG, "总" + totalPointCount + "点距离" + nowDistance + "米大于1米，位置精度半径" + accuracy + "小于100");
                        // Notices go out only while RunningFlags.paused is set and at least 10000
                        // ms have passed since the previous notice.
                        if (System.currentTimeMillis() -lastNoticeTime > 10000 && RunningFlags.paused) { // 10秒间隔
                            String message = (!moving ? "不是移动中" : "移动中") + " ,移动距离等于"+(int)nowDistance;
                            runningService.recordEvent(message,"loc");
                            lastNoticeTime = System.currentTimeMillis();
                        }
                        
                        // Measures elapsed time and distance from the old lastLocation, then
                        // overwrites lastLocation with the new, possibly clamped, point.
                        correctDriftPoint(newLocation, nowTimestamp, location.getAccuracy(), location.getLocationType(), nowDistance, location.getSpeed());
                        // saveLocation sets the speed on this clone, and the same clone goes to
                        // the database and the pending queue, while the record listener receives
                        // lastLocation itself.
                        LocationBean bean = LocationBean.clone(lastLocation);
                        saveLocation(bean);
                        pendingLocations.add(bean);
                        if (recordListener != null) {
                            recordListener.onLocation(lastLocation);
                        }
                        // Incremented after fillLocation has used the old value as this point's
                        // index.
                        validPointCount++;
                    } else {
                        if(runningService.isOutOfFence()){
                            pausedPointCount++; // 统计 暂停点，超出围栏也算点数
                        }
                        if (System.currentTimeMillis() -lastNoticeTime > 10000 && RunningFlags.paused) { // 10秒间隔
                            String message =  "未计入点，" + (!moving ? "不是移动中" : "移动中") +  " ，移动距离等于"+(int)nowDistance;
                            runningService.recordEvent(message,"loc");
                            lastNoticeTime = System.currentTimeMillis();
                        }
                        // Only the time moves forward, so the next accepted segment keeps the old
                        // position but gets roughly one 3 s interval. With that window the limit
                        // is 18 m, even if the distance built up over several rejected fixes.
                        lastLocation.setTimeStamp(nowTimestamp); // 更新时间戳
                    }
                }else{ // 前3个点或非移动中
                    if (System.currentTimeMillis() -lastNoticeTime > 10000 && RunningFlags.paused) { // 10秒间隔
                        String message = "未计入点，" + (!moving ? "不是移动中" : "移动中");
                        runningService.recordEvent(message,"loc");
                        lastNoticeTime = System.currentTimeMillis();
                    }
                }

            }
            // Counts only successful fixes with a run id, since it sits inside that check.
            totalPointCount++;
        }
    };

    public void disableBackground(){
        locationClient.disableBackgroundLocation(true);
    }

    /**
     * 起动GPS位置获取
     */
    public void startLocation() {
        // Needs initClient first; the option already set there is applied again before starting.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }
    public void setRunningService(RunningService runningService) {
        this.runningService = runningService;
    }

    /**
     * 初始化GPS
     * @param context
     */
    public void initClient(Context context) {
        // The application context is used so the long-lived client does not keep the caller's
        // context alive.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        // Registers the listener only; no fixes arrive until startLocation runs.
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 修正飘移点 和点距离
     * @param newLocation  当前点GPS位置
     * @param nowTimestamp 当前时间戳
     */
    private void correctDriftPoint(LatLng newLocation, long nowTimestamp, float accuracy, int locationType, double nowDistance, float speed) {
        // Caps the jump from lastLocation at 6 m/s of elapsed time. A capped jump is also logged
        // as a drift record. Either way, the resulting point, segment time and segment distance
        // are written into lastLocation.
        LatLng lastLatLng = lastLocation.getLatlng();
        LatLng rawLatLng = newLocation;
        long beforeTime = lastLocation.getTimeStamp(); // 上一次时间戳
        // Measured from lastLocation's timestamp, which rejected fixes also refresh, so this is
        // usually about one interval rather than the time since the last counted point.
        long raceTime = nowTimestamp - beforeTime; // 耗时 
        AppLog.logInfo(RunningService.TAG, "已经过去的时间" + raceTime+","+nowDistance);
        double raceTimeSecond = raceTime * 1.0 / 1000; // 耗时秒
        // For example, a 3 s gap gives 18 m. With zero elapsed time the limit is 0, the ratio
        // becomes 0 and the point collapses onto the last one.
        double maxCurrentSportDistance = 6 * raceTimeSecond; // 假定  提速的最大边界值，m/s。
        
        boolean flying = false;
        double correctedDistance = nowDistance;
        AppLog.logInfo(RunningService.TAG, "nowDistance:" + nowDistance+",raceTimeSecond:" + raceTimeSecond+",maxCurrentSportDistance:" + maxCurrentSportDistance);
        
        // 如果当前点距离比实际最大距离还大，需要修正
        if (nowDistance > maxCurrentSportDistance) {
            AppLog.logInfo(RunningService.TAG, "漂移点");
            // With ratio = max/(now-max) the corrected point lies max/now of the way along the
            // line. For example, 3 s elapsed gives max 18 m, and a 30 m jump gives ratio 1.5, a
            // point 60% of the way, about 18 m from the last point.
            double ratio = maxCurrentSportDistance / (nowDistance - maxCurrentSportDistance); // 按比例修正, 需要比例系数a,b,则系数  a+b = 1.
            // The same weights are applied to degrees of latitude and longitude, so the result is
            // measured again below rather than assumed to equal the limit.
            Double latitude = (ratio * rawLatLng.latitude + lastLatLng.latitude) / (1 + ratio);
            Double longitude = (ratio * rawLatLng.longitude + lastLatLng.longitude) / (1 + ratio);
            newLocation = new LatLng(latitude, longitude);
            correctedDistance = CommonUtils.calcDistance(lastLatLng, newLocation);

            String raceRecordId = UserPrefs.getRunningId();
            // Keeps the raw and corrected positions with both distances rounded to 2 places,
            // tagged with the run id and the times of both ends.
            FlyingGPSBean flyingGPSBean = new FlyingGPSBean();
            flyingGPSBean.setRaceRecordId(raceRecordId);
            flyingGPSBean.setRaceTimestamp(String.valueOf(nowTimestamp));
            flyingGPSBean.setNowLatitude(String.valueOf(rawLatLng.latitude));
            flyingGPSBean.setNowLongitude(String.valueOf(rawLatLng.longitude));
            flyingGPSBean.setNowDistance(String.valueOf(CommonUtils.roundTo(nowDistance, 2)));

            flyingGPSBean.setBeforeTimestamp(String.valueOf(beforeTime));
            flyingGPSBean.setNewLatitude(String.valueOf(newLocation.latitude));
            flyingGPSBean.setNewLongitude(String.valueOf(newLocation.longitude));
            flyingGPSBean.setNewDistance(String.valueOf(CommonUtils.roundTo(correctedDistance, 2)));
            flyingGPSBean.setIndex(flyingPointIndex);

            // RunStartController reads these back with flyingGpsDao().getAll() when it uploads an
            // unfinished run.
            RunningDaos.flyingGpsDao().insert(flyingGPSBean);

            flyingPointIndex++;

            flying = true;

            String message = "产生漂移，漂移距离:" + (int) nowDistance + "米,修正后：" + (int) correctedDistance + "米";
            AppLog.logInfo(RunningService.TAG, message);
        }
        // raceTime and raceDistance stored on the point are this segment's values; the run totals
        // are read from runningService inside fillLocation.
        fillLocation(accuracy, validPointCount, newLocation.latitude,
                newLocation.longitude, nowTimestamp, raceTime, correctedDistance, locationType, flying);
    }


    /**
     * 保存位置到数据库
     * @param curPoint   当前位置
     */
    private void saveLocation(LocationBean curPoint) {
        // The speed is in seconds per kilometre, truncated to an int. For example, a segment of
        // 3000 ms over 10 m gives 3 / 0.01 = 300.
        String raceTimestamp = String.valueOf(curPoint.getTimeStamp());
        //耗时（秒）除以距离（公里），结果为每公里的秒数
        double speed = curPoint.getRaceTime() * 1.0 / 1000.0 / (curPoint.getRaceDistance() / 1000.0);

        String raceRecordId = UserPrefs.getRunningId();
        double longitude = curPoint.getLng();
        double latitude = curPoint.getLat();

        AppLog.logInfo("GPS保存", "raceRecordId:" + raceRecordId + ",raceTimestamp:" + raceTimestamp + ",longitude:" + longitude + ",latitude:" + latitude + ",speed:" + (int)speed);
        curPoint.setSpeed((int)speed);

        // 离线保存到本地数据库
        try {
            // An exception from either insert is printed and swallowed, so the caller still queues
            // the point and notifies the record listener.
            RunningDaos.locationDao().insert(curPoint);
            // The copy in the upload table is what RunStartController clears after a successful
            // upload, while locationDao keeps the drawable track.
            RunningDaos.locationUploadDao().insert(LocationUploadBean.clone( curPoint));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("跑步", "数据库异常");
        }
    }

    /**
     * 填充位置信息
     * @param accuracy     精度
     * @param index        点索引
     * @param latitude     纬度
     * @param longitude    经度
     * @param timestamp    时间戳
     * @param raceTime     比赛时间
     * @param raceDistance 比赛距离
     * @param type         定位类型
     * @param flying       是否飞行点
     */
    private void fillLocation(float accuracy, int index, double latitude, double longitude, long timestamp,
                              long raceTime, double raceDistance, int type, boolean flying) {
        // Every tracked field is overwritten in place, so lastLocation must already exist; the
        // seeding fix in the listener guarantees that.
        lastLocation.setIndex(index);
        lastLocation.setLat(latitude);
        lastLocation.setLng(longitude);
        lastLocation.setTimeStamp(timestamp);
        lastLocation.setRaceTime(raceTime);
        lastLocation.setRaceDistance(raceDistance);
        lastLocation.setLocationType(type);
        lastLocation.setAccuracy(accuracy);

        lastLocation.setFlyPosition(flying);
        lastLocation.setRunningID(UserPrefs.getRunningId());
        // Totals come from runningService at the moment the point is filled, not from summing
        // segments here.
        lastLocation.setTotalDistance(runningService.getDistance());
        lastLocation.setTotalStep(runningService.getSensorSteps());
        lastLocation.setTotalTime(runningService.getElapsedSeconds());
    }

    /**
     * 设置位置记录监听器
     * @param recordListener 位置记录监听器
     */
    public void setRecordListener(LocationBeanListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 设置路线位置监听器
     * @param routeListener 路线位置监听器
     */
    public void setRouteListener(LatLngListener routeListener) {
        this.routeListener = routeListener;
    }

    /**
     * 停止位置获取主要是GPS
     */
    public void release() {
        // locationClient is set to null at the end, so only the first call does any work.
        if (locationClient != null) {
            disableBackground();
            if (locationClient.isStarted()) {
                locationClient.stopLocation();//停止定位
            }
            // Stopping comes before onDestroy; after this the client cannot be restarted without
            // initClient.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
            recordListener = null;
            pendingLocations.clear();
            pendingLocations = null;
            lastLocation = null;
            runningService = null;
            logInfo = null;
            // Set last, so the listener's early return also covers any fix delivered after this
            // call.
            stopped = true; // 正常关闭后设置关闭标志
        }
    }

    /**
     * 创建GPS定位参数
     * @return GPS定位参数
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode without forcing GPS, polling every 3000 ms; that interval is the
        // cadence the 6 m/s drift limit works against.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度
        option.setGpsFirst(false);//是否强制使用 GPS
        option.setHttpTimeOut(30000);
        option.setInterval(3000);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // Called through the class as a static setter, not on this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setMockEnable(false);
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT); //设置逆地理信息的语言
        return option;
    }

    /**
     * 获取待发送的 Location
     * @return 位置列表或单个位置
     */
    public Object drainPendingLocations() {
        // Returns null when nothing is pending, the single LocationBean for one point, or a new
        // ArrayList for several. Callers must check the type, and the queue is emptied in every
        // case.
        Object data = null;
        if (pendingLocations.size() == 1) {
            data = pendingLocations.get(0);
        } else if (pendingLocations.size() > 1) {
            data = new ArrayList<>(pendingLocations);
        }
        pendingLocations.clear();
        return data;
    }

    public LogInfo getLogInfo() {
        // Hands out LogInfo.Clone of the snapshot the listener keeps updating.
        return LogInfo.Clone(logInfo);
    }



    /**
     * 获取速度监听器
     * @return 速度监听器
     */
    public SpeedListener getMovingResetListener() {
        // Whoever calls onSpeed on the returned listener re-enables point counting.
        return movingResetListener;
    }

    /**
     * 速度监听器，用于重置移动状态
     */
    private SpeedListener movingResetListener = new SpeedListener() {
        @Override
        public void onSpeed(int steps) {
            // This is the only place moving becomes true again. steps is ignored.
            moving = true;
        }
    };

    /**
     * 启用后台定位
     * @param notification 通知
     */
    public void enableBackground(Notification notification) {
        // 启动后台定位，第二个参数设置通知栏
        locationClient.enableBackgroundLocation(1000, notification);
    }
}
