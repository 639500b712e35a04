/*
 * Callback told whether the app may request package installs.
 */
package com.almebex.sport.utils.ApkInstall;

public interface InstallCallback {
    public void onDenied();

    /**
     * 允许接收安装请求的权限
     */
    public void onGranted();
}
