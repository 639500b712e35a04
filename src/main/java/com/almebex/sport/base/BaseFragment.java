/*
 * Base fragment mirroring BaseActivity: it keeps the host activity as context from onAttach and
 * can wrap its view in a StatefulTitleLayout for loading, empty, error and content states.
 * createStateView with a layoutType of 0 returns a plain view and leaves stateLayout unset.
 * Permission results with code 10000 either succeed or show a dialog leading to the app's settings
 * page. It also offers helpers for network checks, the overlay result and returning to login.
 */
package com.almebex.sport.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.almebex.sport.R;
import com.almebex.sport.ui.ActivityLogin;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

/**
 * fragment的Base
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onAttach, so it is null until the fragment is attached. createStateView,
     * showToast, checkNetwork and the dialog all read it.
     */
    public Context context;
    protected StatefulTitleLayout stateLayout;
    private String permissionHint;
    private BaseActivity.PermissionCallback permissionCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        readDisplayMetrics(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These state methods need a stateLayout built by createStateView with a nonzero layoutType.
     */
    protected void showLoading() {
        stateLayout.showLoading();
    }

    protected void showEmpty() {
        stateLayout.showNoData();
    }

    protected void showContent() {
        stateLayout.showContentView();
    }

    /**
     * The StatefulTitleLayout receives this fragment as its listener; the switch is empty, so
     * subclasses override this method.
     */
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void showToast(String msg) {
        ToastUtils.showLong(context, msg);
    }

    /**
     * With layoutType 0 the layout is inflated plainly and stateLayout is not assigned, so the
     * state methods cannot be used with that view.
     */
    protected View createStateView(int layoutId, int layoutType, ViewGroup container,
                                   boolean fullSize) {
        // The fragment passes false for fitsSystemWindows. Unlike BaseActivity, it does not call
        // setContentView.
        if (layoutType != 0) {
            stateLayout = new StatefulTitleLayout(context, layoutId, layoutType, this, fullSize, false);
            return stateLayout;
        } else {
            // Because attachToRoot is false, container only supplies layout parameters, and the
            // caller adds the view itself.
            return LayoutInflater.from(context).inflate(layoutId, container,
                    false);
        }
    }

    /**
     * With layoutType 0 the view is returned unchanged and stateLayout is not assigned.
     */
    protected View createStateView(View contentView, int layoutType, ViewGroup container,
                                   boolean fullSize) {
        if (layoutType != 0) {
            stateLayout = new StatefulTitleLayout(context, contentView, layoutType, this, fullSize, false);
            return stateLayout;
        } else {
            return contentView;
        }
    }

    /**
     * This follows the same rules as BaseActivity.showErrorState: a null listener hides the retry
     * view, and an empty label keeps the existing text.
     */
    protected void showErrorState(String message, String actionLabel, View.OnClickListener retryListener) {
        ((TextView) stateLayout.findViewById(R.id.vw_tw_content)).setText(message);
        if (retryListener == null) {
            stateLayout.findViewById(R.id.vw_tw_retry).setVisibility(View.GONE);
        } else {
            stateLayout.findViewById(R.id.vw_tw_retry).setVisibility(View.VISIBLE);
            stateLayout.findViewById(R.id.vw_tw_retry).setOnClickListener(retryListener);
            if (!TextUtils.isEmpty(actionLabel)) {
                ((TextView) stateLayout.findViewById(R.id.vw_tw_retry)).setText(actionLabel);
            }
        }
        stateLayout.showFailView();
    }

    /**
     * Same value as the literal BaseActivity uses when requesting runtime permissions.
     */
    protected static final int REQUEST_CODE = 10000;

    private void readDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Returns false in this class; subclasses may override it.
     */
    public boolean allowsBack() {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 10000 is handled here, and a refusal shows the dialog with the stored hint or
        // the default text.
        if (requestCode == REQUEST_CODE) {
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
                if (TextUtils.isEmpty(permissionHint)) {
                    permissionHint = "在设置-应用-星河运动-权限中开启相关权限信息，以正常使用星河运动功能";
                }
                showPermissionDialog(permissionHint);
            }
        }
    }

    /**
     * Unlike the activity version, this dialog keeps the builder's default cancel behaviour, so
     * back or an outside touch can close it without calling either button's callback.
     */
    protected void showPermissionDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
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
        dialogBuilder.show();
    }

    protected static final int REQUEST_CODE_DRAW_OVERLAY = 100;

    /**
     * Hook called from onActivityResult; it does nothing here.
     */
    protected void onOverlayGranted() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike BaseActivity, this checks resultCode rather than querying the overlay permission,
        // so onOverlayGranted runs only for code 100 with RESULT_OK.
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY && resultCode == Activity.RESULT_OK) {
            onOverlayGranted();
        }
    }

    /**
     * Returns true when NetworkUtils reports the network as disconnected, after showing the
     * net_error toast. It returns false when connected.
     */
    public boolean checkNetwork() {
        if (NetworkUtils.isNetworkDisconnected(context)) {
            showToast(getResources().getString(R.string.net_error));
            return true;
        }
        return false;
    }


    public void toLogin(String flag) {
        // Only the token is cleared here, while BaseActivity.toLogin clears the whole user.
        // getActivity supplies the intent's context, so the fragment must be attached.
        UserPrefs.setToken(null);
        Intent intent = new Intent(getActivity(), ActivityLogin.class);
        intent.putExtra(ActivityLogin.EXTRA_FLAG, flag);
        startActivity(intent);
    }
}
