package com.almebex.sport.utils.ApkInstall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

/**
 * 页面仅仅用来申请Android O 8.0以上的安装权限
 */

public class AndroidOPermissionActivity extends Activity {
    /**
     * Static, so only one request can be pending at a time. onDestroy clears it, so assign it
     * before every launch of this activity.
     */
    public static InstallCallback callback;

    /**
     * Opens the system "install unknown apps" settings page for this package. Its result arrives
     * in onActivityResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        Intent packageIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(packageIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the runtime request and the settings page. The settings page
        // returns with back, so what counts is whether installs are now allowed, not resultCode;
        // otherwise it reports denial, and the activity finishes either way.
        if (requestCode == 1 && getPackageManager().canRequestPackageInstalls())
        {
            if (callback != null)
                callback.onGranted();
        } else if (callback != null)
            callback.onDenied();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Below Android O no install permission is requested, and the activity finishes without
        // calling either callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 1);
        } else
            finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        callback = null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manifest permission is granted at install, so installs also need the user's
        // unknown-sources switch; without it this falls back to the settings page instead of
        // reporting onDenied straight away.
        if (requestCode == 1)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && getPackageManager().canRequestPackageInstalls())
            {
                if (callback != null)
                {
                    callback.onGranted();
                }
                finish();
            } else
            {
                requestInstallPermission();
            }
    }
}
