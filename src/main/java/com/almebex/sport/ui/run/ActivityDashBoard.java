/*
 * Shows a live run's steps, elapsed time, distance and pace on a separate screen fed by the
 * RunningService singleton. In onCreate a progress listener is added to the service, and
 * notifyListener is then called with it. Updates that arrive on the main thread go straight to
 * updateDisplay. Others are packed into a Message bundle and replayed through a main-looper
 * Handler. The stop text passes the last seen elapsed seconds and the service's fence state to
 * RunUploader, while the map button or any RunningStopEventBus event closes the screen; onDestroy
 * undoes the listener and EventBus registrations made in onCreate.
 */
package com.almebex.sport.ui.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityDashboardBinding;
import com.almebex.sport.eventbus.RunningStopEventBus;
import com.almebex.sport.ui.run.listener.ProgressListener;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.PaceUtils;
import com.almebex.sport.util.ToastUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityDashBoard extends BaseActivity {
    private ActivityDashboardBinding binding;
    private RunningService runningService;
    /**
     * Always two decimals, at least one integer digit; it is fed kilometres, so 1234 metres prints
     * as 1.23.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("######0.00");
    /**
     * Last times value seen by updateDisplay and handed to confirmStopRunning on stop; it stays 0
     * until the first update arrives.
     */
    private int elapsedSeconds = 0;

    // 处理跑步数据更新
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 1 and the bundle keys read below must match those written by progressListener.
            if (msg.what==1&&(msg.getData()!=null)){
                Bundle bundle = msg.getData();
                int mCumulativeDistances = bundle.getInt("dis");
                int mCurrentPaces = bundle.getInt("speed");
                int mSteps =bundle.getInt("steps");
                int times  = bundle.getInt("times");
                updateDisplay(mCumulativeDistances,mCurrentPaces, mSteps,times);
            }
        }
    };

    /**
     * May be invoked on any thread; the logInfo argument is not used on this screen.
     */
    ProgressListener progressListener = (mCumulativeDistances,mCurrentPaces, mSteps,times, logInfo) -> {
        if (CommonUtils.isMainThread()) {
            updateDisplay(mCumulativeDistances,mCurrentPaces, mSteps,times);
        } else {
            Message msg = Message.obtain();
            Bundle bundle = msg.getData();
            // Only the four int keys that handleMessage reads are put into the bundle.
            bundle.clear();
            bundle.putInt("dis",mCumulativeDistances);
            bundle.putInt("speed",mCurrentPaces);
            bundle.putInt("steps",mSteps);
            bundle.putInt("times",times);
            msg.what=1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs after setClickListeners in onCreate; runningService must be set here before the stop
     * text can be tapped.
     */
    private void registerProgressListener() {
        runningService = RunningService.getInstance();
        runningService.addInfoListener(progressListener);
        runningService.notifyListener(progressListener);
    }

    private void setClickListeners() {
        binding.mapButton.setOnClickListener(v -> {
            finish();
        });
        binding.stopText.setOnClickListener(v -> {
            // Confirmation of the stop is left to RunUploader; this screen only closes later, when
            // the stop event arrives.
            new RunUploader(ActivityDashBoard.this).confirmStopRunning(elapsedSeconds,runningService.isOutOfFence());
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the layout, listeners and EventBus registration below
        // still run and are undone in onDestroy.
        if (RunningService.isServiceStopped()){
            ToastUtils.showShort(context," 数据不正确");
            finish();
        }
        binding = ActivityDashboardBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 3,true);
        CommonUtils.setStatusBarDark(this,false);
        setClickListeners();
        registerProgressListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that registerProgressListener added, so the service
        // stops calling into this finished screen.
        runningService.removeInfoListener(progressListener);
        progressListener = null;
        runningService = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() is called there whatever thread posted the stop
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunningStopEventBus(RunningStopEventBus event) {
        finish();
    }

    /**
     * 显示更新
     */
    public void updateDisplay(int mCumulativeDistances,int mCurrentPaces, int mSteps,int times) {
        try {
            elapsedSeconds = times;
            binding.stepText.setText(String.valueOf(mSteps));
            // Splits seconds into h:m:s; for 3725 s: hours 1, 3725 % 3600 = 125, minutes 2,
            // seconds 5, shown as 01:02:05.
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
            binding.timeText.setText(ft);
            // Distance arrives in metres and is shown in kilometres.
            binding.distanceText.setText(distanceFormat.format(mCumulativeDistances * 0.001));
            binding.speedText.setText(PaceUtils.formatPaceText(mCurrentPaces));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads 0–9 with a leading zero (7 gives 07); larger values are printed as they are.
     */
    private String padTwoDigits(int value) {
        return value < 10 ? ("0" + value) : (value + "");
    }
}
