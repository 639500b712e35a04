/*
 * Base activity that locks screens to portrait, sets a light status bar, and puts content inside a
 * StatefulTitleLayout whose loading, empty, error and content states subclasses switch between.
 * checkAndRequestPermissions stores a hint and a PermissionCallback in fields and then either
 * reports success at once or asks the system using request code 10000. onRequestPermissionsResult
 * reads those same fields to call onGranted or to show a dialog that leads to the app's settings
 * page. Each resume also checks REQUIRED_PERMISSIONS, and the app relaunches from its launch
 * activity when any of them is missing. Call createStateView before any state or title method,
 * because those methods dereference stateLayout.
 */
package com.almebex.sport.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.almebex.sport.BlSportApplication;
import com.almebex.sport.R;
import com.almebex.sport.ui.ActivityLogin;
import com.almebex.sport.ui.ActivitySplash;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.StatusBarUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and null before it, so showToast only works once onCreate has run.
     */
    public Context context;
    protected StatefulTitleLayout stateLayout;
    private PermissionCallback permissionCallback;
    /**
     * relaunchIfPermissionsMissing checks this array on every onResume, and it is public and
     * static, so a change here affects every subclass.
     */
    public static String[] REQUIRED_PERMISSIONS = {
            //获取GPS位置
            Manifest.permission.ACCESS_FINE_LOCATION,
            //读写存储空间
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds the message for the refusal dialog. checkAndRequestPermissions sets it, and
     * onRequestPermissionsResult fills in a default text when it is empty.
     */
    private String permissionHint;
    /**
     * Not reassigned in this class, so every StatefulTitleLayout built here receives false.
     */
    private boolean fitsSystemWindows = false;

    /**
     * Below API 23 (M), permissions are granted at install time, so they count as present. When
     * the application reports ActivitySplash as the current activity, nothing happens, so the
     * launch screen is never restarted from itself.
     */
    private void relaunchIfPermissionsMissing() {
        boolean hasPms = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPms = true;
        } else {
            hasPms = hasPermissions(BaseActivity.this, REQUIRED_PERMISSIONS);
        }
        if (!(BlSportApplication.instance.getCurrentActivity() instanceof ActivitySplash) && !hasPms) {
            // Restart from the launch activity, clearing the current task
            AppLog.logWarning("Permissions -------------- baseactivity ------------ goActivitySplash " + BlSportApplication.instance.getCurrentActivity());
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs right after super.onCreate, so the context field is available to subclasses in
        // their own onCreate.
        context = this;
        // Every subclass is forced to portrait unless it overrides this after calling
        // super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        readDisplayMetrics();
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        // Exceptions thrown by the framework's onDestroy are printed and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        AppLog.logDebug(BaseActivity.class.getSimpleName(), " finish = " + this.toString());
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void readDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    protected View createStateView(int contentViewResId, int layoutType) {
        // Same as the three-argument form with fullSize set to false.
        return createStateView(contentViewResId, layoutType, false);
    }

    /**
     * Wraps the layout resource in a StatefulTitleLayout, passes this activity as its click
     * listener, installs it as the content view and keeps it in stateLayout for the state and
     * title methods.
     */
    protected View createStateView(int contentViewResId, int layoutType, boolean fullSize) {
        stateLayout = new StatefulTitleLayout(this, contentViewResId, layoutType, this, fullSize, fitsSystemWindows);
        this.setContentView(stateLayout);
        return stateLayout;
    }

    protected View createStateView(View contentView, int layoutType, boolean fullSize) {
        // Same as the resource version, but it wraps a view that is already built.
        stateLayout = new StatefulTitleLayout(this, contentView, layoutType, this, fullSize, fitsSystemWindows);
        this.setContentView(stateLayout);
        return stateLayout;
    }

    protected void showEmpty() {
        stateLayout.showNoData();
    }

    /**
     * The left side of the title shows an icon resource here; the overload below shows text
     * instead.
     */
    protected void setupTitle(String titleText, int leftResId, String rightText) {
        stateLayout.setupTitleWithIcon(titleText, leftResId, rightText);
    }

    protected void setupTitle(String titleText, String leftText, String rightText) {
        stateLayout.setupTitleWithText(titleText, leftText, rightText);
    }

    /**
     * With a null listener the retry view is hidden. Otherwise it is shown, wired to the listener
     * and relabelled only when actionLabel is non-empty. For example, ("Load failed", null, l)
     * keeps the existing label. The fail view is then shown in every case.
     */
    protected void showErrorState(String message, String actionLabel, View.OnClickListener listener) {
        ((TextView) stateLayout.findViewById(R.id.vw_tw_content)).setText(message);
        if (listener == null) {
            stateLayout.findViewById(R.id.vw_tw_retry).setVisibility(View.GONE);
        } else {
            stateLayout.findViewById(R.id.vw_tw_retry).setVisibility(View.VISIBLE);
            stateLayout.findViewById(R.id.vw_tw_retry).setOnClickListener(listener);
            if (!TextUtils.isEmpty(actionLabel)) {
                ((TextView) stateLayout.findViewById(R.id.vw_tw_retry)).setText(actionLabel);
            }
        }
        stateLayout.showFailView();
    }

    public void showLoading() {
        stateLayout.showLoading();
    }

    public void showContent() {
        stateLayout.showContentView();
    }

    public void showToast(String msg) {
        ToastUtils.showLong(this.context, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The hint and callback are stored first, because a denied request is answered later in
     * onRequestPermissionsResult, which reads them. If every permission is already held, onGranted
     * runs synchronously and no request is made. An empty requestPmss also counts as held, since
     * hasPermissions then returns true. The system delivers the result to the activity passed in.
     * rationaleTitle is not read.
     */
    public void checkAndRequestPermissions(Activity activity, String rationaleTitle, String requestText, PermissionCallback callback, String... requestPmss) {
        this.permissionHint = requestText;
        this.permissionCallback = callback;
        boolean hasPms = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPms = true;
        } else {
            hasPms = hasPermissions(activity, requestPmss);
        }
        if (hasPms) {
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
            }
            return;
        }
        for (int i = 0; i < requestPmss.length; i++) {
            Log.d(BaseActivity.class.getSimpleName(), " permissions = " + requestPmss[i]);
        }
        // Code 10000 must match the check in onRequestPermissionsResult; REQUEST_CODE (100) is
        // kept for onActivityResult.
        ActivityCompat.requestPermissions(activity, requestPmss, 10000);
    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context     calling context.
     * @param permissions one ore more permissions, such as {@link android.Manifest.permission#ACCESS_FINE_LOCATION}.
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     * @see android.Manifest.permission
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted. An empty array skips the loop and
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is passed only to super.
        if (requestCode == 10000) {
            // An empty grantResults array means the request was interrupted, so it counts as refused.
            boolean isGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                if (this.permissionCallback != null) {
                    this.permissionCallback.onGranted();
                }
            } else {
                // When checkAndRequestPermissions was given an empty hint, a default message sends
                // the user to the app's permission settings.
                if (TextUtils.isEmpty(permissionHint)) {
                    permissionHint = "在设置-应用-星河运动-权限中开启相关权限信息，以正常使用星河运动功能";
                }
                showPermissionDialog(permissionHint);
            }
        }
    }

    /**
     * The positive button opens this app's details page in Settings and then calls onGoToSettings.
     * The negative button calls onCancel.
     */
    protected void showPermissionDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // This string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
                // the package: URI below selects this app's page.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The settings screen opens as a new task, is not kept in history and is left out
                // of recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                if (permissionCallback != null) {
                    permissionCallback.onGoToSettings();
                }
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (permissionCallback != null) {
                    permissionCallback.onCancel();
                }
            }
        });
        Dialog dialog = dialogBuilder.create();
        // Back and outside touches cannot dismiss the dialog, so it closes only through one of the
        // two buttons, and each button fires its own callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Request code for onActivityResult's overlay check, separate from the 10000 used for runtime
     * permissions.
     */
    protected static final int REQUEST_CODE = 100;

    /**
     * Only onGranted must be implemented; onCancel and onGoToSettings do nothing by default.
     * onGranted can run synchronously from checkAndRequestPermissions, from
     * onRequestPermissionsResult, or from onActivityResult after the overlay check.
     */
    public static abstract class PermissionCallback {
        protected abstract void onGranted();

        protected void onCancel() {

        }

        protected void onGoToSettings() {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the user comes back from the settings screen opened by the
        // permission dialog, so missing permissions lead to a relaunch there too.
        relaunchIfPermissionsMissing();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; Settings.canDrawOverlays decides. onGranted runs only on API 23
        // or higher when the overlay permission is held, and nothing happens below API 23.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (this.permissionCallback != null) {
                        this.permissionCallback.onGranted();
                    }
                }
            }
        }
    }

    public void toLogin(String msg) {
        // The stored user is cleared before ActivityLogin opens with msg as its extra. This
        // activity itself stays open.
        UserPrefs.clearUser();
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra(ActivityLogin.EXTRA_FLAG, msg);
        startActivity(intent);
    }
}
