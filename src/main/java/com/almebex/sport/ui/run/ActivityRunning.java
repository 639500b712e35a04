/*
 * Runs the on-map view of a run: a three-step countdown animation plays while RunningService is
 * started, and whichever of the two finishes second calls startRecording. startRecording starts
 * the run and attaches listeners for statistics (sent to the main thread through a Handler when
 * needed), for location fixes (start marker and latest position) and for track points that pan the
 * camera; geofence polygons come back through polygonCallback. For a continued run, stored points
 * are read on a worker thread and replayed into the service. The record bean is written on a
 * worker thread when first created, at each 30-second mark and on every pause. Back asks
 * RunUploader to confirm while the run is active, and a RunningStopEventBus event switches back to
 * a plain exit and drops an end marker.
 */
package com.almebex.sport.ui.run;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.db.bean.RunningRecordBean;
import com.almebex.sport.eventbus.RunningStopEventBus;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.net.bean.LogInfo;
import com.almebex.sport.ui.run.listener.PolylinesListener;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.DisplayUtils;
import com.almebex.sport.util.PaceUtils;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.util.UserPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("CheckResult")
public class ActivityRunning extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Kept because mapView.onCreate is deferred until the countdown ends, in initMap.
     */
    private Bundle savedInstanceState;
    private View locationButton, dashButton;
    private TextView countdownText; // 倒数

    private GeofenceBean geofence; // 围栏

    /**
     * True from the service start callback until the stop event; onBackPressed uses it to choose
     * between confirming a stop and plain exit.
     */
    private boolean serviceBound = false; // 是否绑定了服务

    private MyLocationStyle locationStyle;
    private RunningService runningService;
    /**
     * Paired with animationDone: each completion path checks the other flag, so startRecording
     * runs once both are true, in either order.
     */
    private boolean serviceReady = false;  // 服务启动标志
    private boolean animationDone = false;

    private TextView speedText, distanceText, timeText, stepText , logText; // 界面文字需要更新的地方
    /**
     * STATE_CONTINUED means resuming a run whose points are already stored, which changes where
     * the start marker comes from.
     */
    private int runStatus = RunStartController.STATE_RUNNING; // 重试状态
    /**
     * Holds at most 10 entries; updateStats drops the oldest before adding one.
     */
    private List<LogInfo> logList = new ArrayList<>();
    private StringBuffer logBuffer = new StringBuffer();
    private String runningId; // 本次跑步ID
    private RunningRecordBean recordBean;
    private DecimalFormat distanceFormat = new DecimalFormat("######0.00");

    /**
     * Cleared by the first live fix or, for a continued run, by loading the stored track.
     */
    private boolean firstFix = true; // 第一次定位变化跳转至定位点
    /**
     * Target of the last camera animation that finished; set only in CameraMoveCallback.onFinish.
     */
    private LatLng lastPoint = null; // 跑步点

    /**
     * While true, track-point updates do not move the camera, so animations never overlap.
     */
    private boolean cameraMoving = false; // 地图有没有移动
    private float zoomLevel = 15f; // 缩放级别
    private CameraMoveCallback cameraCallback = new CameraMoveCallback(); // 地图移动回调
    private LatLng latestLocation; // 最新定位
    private LatLng firstLocation; // 起始定位
    /**
     * Last run time in seconds seen by updateStats, handed to confirmStopRunning from the back
     * key.
     */
    private int lastTimes = 0; //上次统计的时候的秒数

    /**
     * Each inner list becomes one polygon with a blue outline and translucent light-blue fill; an
     * exception while adding stops the loop, so later polygons are not drawn.
     */
    private PolylinesListener polygonCallback = new PolylinesListener() {
        @Override
        public void onPolylines(List<List<LatLng>> polylines) {
            if (polylines != null && polylines.size() > 0) {
                try {
                    for (List<LatLng> polylineList : polylines) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        for (LatLng point : polylineList) {
                            polygonOptions.add(point);
                        }
                        polygonOptions
                                .strokeWidth(8)
                                .strokeColor(Color.argb(255, 30, 144, 255))
                                .fillColor(Color.argb(50, 135, 206, 250));
                        aMap.addPolygon(polygonOptions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shared by the sender in startRecording and the handler, so both agree on which messages
     * carry stats.
     */
    private int messageWhat = 1;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == messageWhat && (msg.getData() != null)) {
                Bundle bundle = msg.getData();
                int fCumulativeMileage = bundle.getInt("dis");
                int fCurrentSpeed = bundle.getInt("speed");
                int fNumberOfSteps = bundle.getInt("steps");
                int times = bundle.getInt("times");
                // LogInfo travels as a Serializable in the bundle, since Message data only holds
                // bundle-compatible values.
                LogInfo logInfo = (LogInfo) bundle.getSerializable("infos");
                updateStats(fCumulativeMileage, fCurrentSpeed, fNumberOfSteps, times, logInfo);
            }
        }
    };

    /**
     * Repeat count 3 gives four 1.1 s cycles: start shows 3, repeats show 2, 1 and the start word,
     * each with its own sound, and the end sets up the map.
     */
    private void startCountdown() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.0f);
        animation.setDuration(1100);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(3);
        animation.setInterpolator(new LinearInterpolator());
        countdownText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            int countdown = 3;
            @Override
            public void onAnimationStart(Animation animation) {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText(countdown + "");
                // Decremented after each display, so by the first repeat it is 2, then 1, then 0,
                // which selects the last branch.
                countdown--;
                SoundPlayer.getInstance(context).playSound(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the countdown overlay; the map is created only now, so aMap stays null
                // until then.
                findViewById(R.id.vp_ft_countdown).setVisibility(View.GONE);
                initMap();
                animationDone = true;
                if (serviceReady) {
                    startRecording();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (countdown == 2) {
                    countdownText.setText(countdown + "");
                    SoundPlayer.getInstance(context).playSound(2);
                } else if (countdown == 1) {
                    countdownText.setText(countdown + "");
                    SoundPlayer.getInstance(context).playSound(3);
                } else {
                    // The start word is longer than a digit, so the size drops from 0.2 to 0.1 of
                    // the screen's short side.
                    setCountdownTextSize(0.1f);
                    countdownText.setText("开始");
                    SoundPlayer.getInstance(context).playSound(4);
                }
                countdown--;
            }
        });
    }

    /**
     * 构建log
     */
    private String buildLogText() {
        // Lists entries newest first, one per line, reusing the same buffer.
        logBuffer.setLength(0);
        for (int j = logList.size()-1;j>=0; j--){
            logBuffer.append(logList.get(j).toString()).append("\n");
        }
        return logBuffer.toString();
    }

    private void setupLocationStyle() {
        locationStyle = new MyLocationStyle();
        // The stroke and fill colours are fully transparent, so the accuracy circle around the
        // position is not drawn.
        locationStyle.interval(3000);
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        locationStyle.myLocationType(6);
        locationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(locationStyle);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Only for continued runs: reads stored points off the main thread, marks the first as the
     * start and, if the service is ready, replays them all through processLocations.
     */
    private void loadHistoryTrack() {
        if (runStatus == RunStartController.STATE_CONTINUED) { // 如果是续写
            ThreadPoolManager.execute(() -> {
                List<LocationBean> locationBeans = RunningDaos.locationDao().findByRunningId(runningId);
                if (locationBeans != null && locationBeans.size() > 0) {
                    LatLng location = locationBeans.get(0).getLatlng();
                    firstLocation = location;
                    firstFix = false;
                    addStartMarker(location); // 增加起始点标记
                    if (serviceReady) {
                        runningService.processLocations(locationBeans.toArray(new LocationBean[0]));
                    }
                }
            });
        }
    }

    /**
     * 跑步记录
     */
    private void startRecording() {
        // Starts the run before listeners are attached; loadHistoryTrack is called last, after the
        // service is ready and the map exists.
        runningService.startRunning(this,geofence,runningId);
        runningService.addInfoListener((distance,speed, steps,times, logInfo) -> {
            if (CommonUtils.isMainThread()) {
                updateStats(distance,speed, steps, times, logInfo);
            } else {
                Message msg = Message.obtain();
                Bundle bundle = msg.getData();
                bundle.clear();
                bundle.putInt("dis",distance);
                bundle.putInt("speed",speed);
                bundle.putInt("steps",steps);
                bundle.putInt("times",times);
                bundle.putSerializable("infos",logInfo);
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        });

        runningService.addLocationListener(locationBean -> {
            if (locationBean == null) {
                return;
            }
            // In a continued run the start marker comes from the stored track, so live fixes never
            // add a second one.
            if (firstFix && runStatus != RunStartController.STATE_CONTINUED) { // 第一次定位时标记起点
                firstFix = false;
                LatLng location = locationBean.getLatlng();
                firstLocation = location;
                addStartMarker(location); // 增加起始点标记
            }
            latestLocation = locationBean.getLatlng(); // 保存最新的定位
        });

        // 每隔距离就跟进地图位置
        runningService.setLngListener(latLng -> {
            if (cameraMoving) {
                return;
            }
            // Moves only after more than 2 m from the last completed camera target; for example a
            // point 1.5 m away is ignored. The very first move also zooms to zoomLevel.
            if (lastPoint == null || (AMapUtils.calculateLineDistance(lastPoint, latLng) > 2f)) {
                moveCamera(latLng, lastPoint == null);
            }
        });
        // Replaying the stored track needs the map and the service's drawer, so it starts only
        // here, once the countdown has created the map and the run has started.
        loadHistoryTrack();
    }

    /**
     * Besides reading the extras and loading or creating the record, this kicks off both the
     * countdown and the service start, which then proceed in parallel.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("geo")) {
            geofence = (GeofenceBean) getIntent().getSerializableExtra("geo");
        }
        if (getIntent().hasExtra("runStatus")) { // 是否重试
            runStatus = getIntent().getIntExtra("runStatus", RunStartController.STATE_RUNNING);
        }
        // 获取唯一的跑步ID
        runningId = UserPrefs.getRunningId();
        // The stored token serves as the user id both here and when a new record is created.
        recordBean = RunningDaos.runningRecordDao().findByRunningIdAndUserId(runningId, UserPrefs.getToken()); // 编号、用户ID联合查询
        if (recordBean == null) { // 完全新的
            recordBean = new RunningRecordBean();
            recordBean.setRunningID(runningId);
            recordBean.setUserId(UserPrefs.getToken());
            ThreadPoolManager.execute(()-> RunningDaos.runningRecordDao().insert(recordBean));
        }
        // The start time is set again each time this view is created, also for a continued run.
        recordBean.setStartTime(System.currentTimeMillis());
        startCountdown();
        startService();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        try {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap(); // 地图
            aMap.getUiSettings().setZoomControlsEnabled(false);
            setupLocationStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        countdownText = findViewById(R.id.vw_tw_countdown); // 倒数
        // Must run before the countdown starts, since startCountdown animates this text.
        setCountdownTextSize(0.2f);
        mapView = findViewById(R.id.vw_map);

        speedText = findViewById(R.id.vw_tw_speed);
        distanceText = findViewById(R.id.vw_tw_dis);
        timeText = findViewById(R.id.vw_tw_time);
        stepText = findViewById(R.id.vw_tw_step);
        logText = findViewById(R.id.vw_tw_log); //日志
        locationButton = findViewById(R.id.vw_iw_location);
        locationButton.setOnClickListener(this);
        dashButton = findViewById(R.id.vw_iw_dash);
        dashButton.setOnClickListener(this);
    }

    private void startService() {
        // The callback fetches the singleton, registers the fence callback, and starts recording
        // only if the countdown has already ended.
        RunningService.start(()-> {
            serviceBound = true;
            runningService = RunningService.getInstance();
            runningService.setFenceCallback(polygonCallback);
            serviceReady = true;
            if (animationDone) {
                startRecording();
            }
        },ActivityRunning.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // While the run is active, back only asks for confirmation; once stopped or never bound it
        // stops the service and leaves.
        if (serviceBound) {
            new RunUploader(this).confirmStopRunning(lastTimes,runningService.isOutOfFence());
        } else {
            RunningService.getInstance().stopService();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vw_iw_dash: // 仪表盘
                startActivity(new Intent(context, ActivityDashBoard.class));
                break;
            case R.id.vw_iw_location: // 定位
                // Goes to the latest fix; before the first one there is nowhere to go.
                if (latestLocation != null) {
                    moveCamera(latestLocation, false);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is stored first, and the views are bound before readIntentExtras,
        // which starts the countdown on countdownText.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        createStateView(R.layout.activity_running, 2, true);
        bindViews();
        readIntentExtras();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each teardown step has its own try, so a failure in one (such as locationStyle being
        // null when the countdown never ended) does not skip the others.
        try {
            if (mapView != null) {
                //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
                mapView.onDestroy();
            }
            mapView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            locationStyle.showMyLocation(false);
            locationStyle = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (aMap != null) {
                aMap.clear();
            }
            aMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPlayer.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current record whenever the view leaves the foreground; the service switches
        // to background location until onResume turns it off.
        ThreadPoolManager.execute(()-> RunningDaos.runningRecordDao().insert(recordBean));
        if (runningService != null) {
            runningService.enableBackgroundLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (runningService != null) {
            runningService.disableBackgroundLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunningStopEventBus(RunningStopEventBus event) {
        // Once the run has stopped, back no longer asks for confirmation. The end marker is placed
        // at the latest fix, if there is one and the map exists.
        serviceBound = false;
        if (latestLocation != null && aMap != null) {
            addEndMarker(latestLocation);
        }
    }

    private void addEndMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_red)));
        aMap.addMarker(markerOptions);
    }

    /**
     * Reads the map from mapView each time; mapView is null after onDestroy.
     */
    public AMap getMap() {
        return mapView.getMap();
    }
    /**
     * Copies the values into recordBean, saves every 30 s of run time, and refreshes the labels
     * and optional log.
     */
    public void updateStats(int mCumulativeDistances,int mCurrentPaces, int mSteps,int times, LogInfo logInfo) {
        try {
            if (recordBean != null) {
                recordBean.setDistance(mCumulativeDistances);
                recordBean.setSpeed(mCurrentPaces);
                recordBean.setTimes(times);
                recordBean.setSteps(mSteps);
            }
            // Matches at times 0, 30, 60 and so on; a value delivered twice at such a mark is
            // saved twice.
            if (times % 30 == 0) { // 30秒保存一次数据
                ThreadPoolManager.execute(()-> RunningDaos.runningRecordDao().insert(recordBean));
            }
            lastTimes = times;
            stepText.setText(String.valueOf(mSteps));
            int hours = 0, seconds = 0, minutes = 0;// 小时，秒，分钟
            if (times >= 3600) {
                hours = times / 3600;
            }
            if ((times % 3600) >= 60) {
                minutes = times % 3600 / 60;
            }
            if ((times % 3600) < 60) {
                seconds = times % 3600;
            } else {
                seconds = times % 3600 % 60;
            }
            String ft = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            timeText.setText(ft);
            distanceText.setText(distanceFormat.format(mCumulativeDistances * 0.001));
            Pair<String, Integer> pair = PaceUtils.formatPace(mCurrentPaces);
            speedText.setText(pair.first);
            // A pair value above 99 gets a smaller font, 17 instead of 20.
            if (pair.second > 99) {
                speedText.setTextSize(17);
            } else {
                speedText.setTextSize(20);
            }
            if (UserPrefs.isLogScreen()){ //显示日志
                try {
                    // Drops the oldest entry so the list, and the shown log, keeps the last 10.
                    if (logList.size()>=10){
                        logList.remove(0);
                    }
                    logList.add(logInfo);
                    logText.setText(buildLogText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String padTwoDigits(int value) {
        return value < 10 ? ("0" + value) : (value + "");
    }

    private void moveCamera(LatLng latLng, boolean zoom) {
        // Set before animating and cleared by the callback when the animation finishes or is
        // cancelled; the target is stored first so onFinish can record it.
        cameraMoving = true;
        cameraCallback.setLastTarget(latLng);
        if (zoom) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel), cameraCallback);
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), cameraCallback);
        }
    }

    /**
     * 设置倒数文字大小
     *
     * @param ratio 倒数字体占屏幕短边的比例
     */
    private void setCountdownTextSize(float ratio) {
        // TextView.setTextSize(float) takes sp, so the product is applied as sp even though it
        // comes from screen pixels.
        float screen = Math.min(DisplayUtils.getScreenWidth(this), DisplayUtils.getScreenHeight(this));
        float pixel = screen * ratio;
        countdownText.setTextSize(pixel);
    }

    private void addStartMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // Like addEndMarker but with the green icon; it uses aMap, so the map must already exist.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_green)));
        aMap.addMarker(markerOptions);
    }

    /**
     * 区分是定位还是跑步点的地图移动
     */
    class CameraMoveCallback implements AMap.CancelableCallback {
        private LatLng lastTarget = null; // 保存最后一次跑步的点

        public void setLastTarget(LatLng location) {
            this.lastTarget = location;
        }

        @Override
        public void onFinish() {
            cameraMoving = false;
            lastPoint = lastTarget; // 保存
        }

        @Override
        public void onCancel() {
            cameraMoving = false;
        }
    }
}
