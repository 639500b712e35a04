/*
 * Runs the launch screen: on creation it records the start time and asks for storage and phone
 * permissions, and once they are granted and a network is present it fetches the startup
 * configuration. The configuration either stores or clears an APK download URL, then picks the
 * next step: show an ad image, or go straight on to login or the main screen. Every step after
 * that is posted to SplashHandler as a message code, timed so the splash stays up for at least
 * 1500 ms. Each failure path shows a toast and posts code 4, which finishes the activity one
 * second later.
 */
package com.almebex.sport.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.net.bean.StartUpConfigBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.ImageLoader;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

import java.lang.ref.WeakReference;

public class ActivitySplash extends BaseActivity {
    /**
     * Holds the activity only through a weak reference, so a delayed message that arrives after
     * the activity has been collected is dropped instead of touching it.
     */
    private SplashHandler handler = new SplashHandler(this);
    private long startTime;
    /**
     * Public so the static handler can read it when it shows the ad for code 5; it is set only
     * when the configuration says to show an ad.
     */
    public String adImageUrl;

    /**
     * Sends the startup config request. Success with a result schedules code 5 or 3. A server
     * message, or any other failure, routes to code 4 after a toast.
     */
    private void loadStartUpConfig() {
        ApiRequests.getStartUpConfig(new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleStartUpResponse((BLResponse<StartUpConfigBean>) o);
            }

            protected void handleStartUpResponse(BLResponse<StartUpConfigBean> response) {
                if (isSuccess(response) && response.getResult() != null) {
                    // If the activity is already gone, nothing is scheduled at all, so the splash
                    // flow simply stops here.
                    if (!CommonUtils.isActivityAlive(ActivitySplash.this)) {
                        return;
                    }
                    StartUpConfigBean startUpConfigBean = response.getResult();
                    if (null != startUpConfigBean.appPackageInfo) {
                        // Only a comparison result of -1 stores the download URL. Any other
                        // result, or an exception while reading or comparing versions, clears it.
                        // When appPackageInfo is absent, the stored URL is left as it was.
                        try {
                            // 是否需要更新
                            if (CommonUtils.compareVersion(CommonUtils.getVersionName(getApplication()), // 当前版本
                                    startUpConfigBean.appPackageInfo.getPackageVersion()) == -1) {// 最新版本
                                UserPrefs.setApkUrl(startUpConfigBean.appPackageInfo.getDownloadUrl());
                            } else {
                                UserPrefs.setApkUrl(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UserPrefs.setApkUrl(null);
                        }
                    }
                    try {
                        // The ad is used only when the image URL is non-empty and isShow is
                        // exactly "1". Any exception here still falls back to code 3, so the app
                        // never stalls on the splash.
                        if (null != startUpConfigBean.adImage
                                && !TextUtils.isEmpty(startUpConfigBean.adImage.getImageUrl())
                                && "1".equals(startUpConfigBean.adImage.getIsShow())) {
                            adImageUrl = startUpConfigBean.adImage.getImageUrl();
                            sendDelayedMessage(5);
                        } else {
                            sendDelayedMessage(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendDelayedMessage(3);
                    }
                } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                    ToastUtils.showLong(context, response.getSysMsg());
                    handler.sendEmptyMessageDelayed(4, 1000L);
                } else {
                    // A failed response with no server message is handled the same way as a
                    // transport error.
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                ToastUtils.showLong(context, " 获取配置信息失败");
                handler.sendEmptyMessageDelayed(4, 1000L);
            }
        });
    }

    /**
     * Cancelling, or leaving for the settings screen, finishes the splash. Only onGranted
     * continues, and it checks connectivity before any request is sent.
     */
    private void requestStoragePermission() {
        checkAndRequestPermissions(this, null,
                "在设置-应用-示例应用-权限中开启“存储”与“电话”权限，以正常使用示例应用功能", new PermissionCallback() {
                    @Override
                    protected void onCancel() {
                        super.onCancel();
                        finish();
                    }

                    @Override
                    protected void onGoToSettings() {
                        super.onGoToSettings();
                        finish();
                    }

                    @Override
                    protected void onGranted() {
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            ToastUtils.showLong(context, " 请检查网络，重新启动应用，获取配置信息");
                            handler.sendEmptyMessageDelayed(4, 1000L);
                            return;
                        }

                        loadStartUpConfig();

                    }

                }, REQUIRED_PERMISSIONS);


    }

    /**
     * With no stored token it opens login, flagged as coming from the splash; otherwise it opens
     * the main screen. The splash finishes in both cases, so Back does not return to it.
     */
    public void openLoginOrMain() {
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            toLogin(ActivityLogin.FLAG_SPLASH);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the permission prompt, so time spent answering the prompt counts toward
        // the 1500 ms minimum.
        startTime = System.currentTimeMillis();
        createStateView(R.layout.activity_splash, 0);
        requestStoragePermission();
    }

    // Keeps the splash screen visible for at least 1500 ms after start
    private void sendDelayedMessage(int what) {
        // Example: a response at 400 ms after start gives a delay of 1100 ms, which is posted
        // delayed. A response at 1480 ms leaves only 20 ms, which is 30 or less, so the message is
        // sent at once.
        long elapsed = System.currentTimeMillis() - startTime;
        long delay = 1500 - elapsed;
        if (delay > 30) {
            handler.sendEmptyMessageDelayed(what, delay);
        } else {
            handler.sendEmptyMessage(what);
        }
    }

    private static class SplashHandler extends Handler {

        private WeakReference<ActivitySplash> activityRef = null;
        /**
         * Refreshed from the weak reference on every message. The dialog's click listener reads
         * this field when it is clicked, not when the dialog was built.
         */
        private ActivitySplash activity = null;

        public SplashHandler(Context context) {
            activityRef = new WeakReference<ActivitySplash>((ActivitySplash) context);
        }

        @Override
        public void handleMessage(Message msg) {

            activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // continue to login or main screen
                case 3:
                    activity.openLoginOrMain();
                    break;
                // show the advertisement image, then continue
                case 5:
                    ImageLoader.getInstance().loadImage(activity, (ImageView) activity.findViewById(R.id.vw_iw_ad), activity.adImageUrl);
                    // The ad stays visible for 2000 ms before code 3 moves on to login or the main
                    // screen.
                    sendEmptyMessageDelayed(3, 2000L);
                    break;
                // configuration could not be loaded
                case 4:
                    activity.finish();
                    break;
                // storage missing or full
                case 2:
                    // The dialog is built only if the activity is not finishing; building it on a
                    // finishing activity could fail to attach a window.
                    if (!activity.isFinishing()) {
                        new AlertDialog.Builder(activity).setTitle("提示").setMessage("未检测到存储卡或存储卡空间不足,请检查存储卡是否正确插入!").setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.finish();
                                        System.exit(0);
                                    }
                                }).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
