/*
 * Asks the user to confirm an update, downloads the APK with an okdownload task, mirrors progress
 * in a notification and then hands the file to the system installer. checkAndUpdate is the entry
 * point: it shows the dialog, and on confirm it builds a fresh instance whose constructor prepares
 * the notification before startDownload runs. The download listener drives updateProgress and, on
 * clean completion, installApk. On Android O and later, installApk may first go through
 * AndroidOPermissionActivity, which reports back through a static callback that ends in
 * installFile.
 */
package com.almebex.sport.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.almebex.sport.R;
import com.almebex.sport.dialog.DetailDialog;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.utils.ApkInstall.AndroidOPermissionActivity;
import com.almebex.sport.utils.ApkInstall.InstallCallback;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

public class ApkUpdater {

    /**
     * Kept so the download listener, which runs after the constructor returns, can reach resources
     * and start activities.
     */
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Built once in initNotification and changed in place on every progress update, so the title
     * and icon carry over between notify calls.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set true when the task starts and false when it ends, whatever the end cause.
     */
    private boolean downloading;
    private DownloadTask downloadTask;

    /**
     * The notification is prepared here so that updateProgress never runs before
     * notificationBuilder is set.
     */
    public ApkUpdater(Context context) {
        this.context = context;
        initNotification();
    }

    /**
     * An empty or null url does nothing; any exception while building or enqueuing the task is
     * printed and swallowed.
     */
    private void startDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            String downloadPath = "";
            // Both branches yield a directory path ending in a slash: getApkDir returns one with a
            // trailing slash, and the files directory gets one appended, so the plain
            // concatenation of the apk path below forms a valid file path.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //外部存储可用
                downloadPath = AppStorage.getApkDir();
            } else {
                //使用内部存储即可
                downloadPath = context.getFilesDir() + "/";
            }
            // Callbacks are throttled to one per second. Passing false for
            // setPassIfAlreadyCompleted makes a finished file with the same name download again
            // rather than being reported as done at once.
            downloadTask = new DownloadTask.Builder(url, new File(downloadPath))
                    .setFilename("fitco_app.apk")
                    // the minimal interval millisecond for callback progress
                    .setMinIntervalMillisCallbackProcess(1000)
                    // download again even if the same task has already completed
                    .setPassIfAlreadyCompleted(false)
                    .build();
            // Must match the filename passed to setFilename; the listener captures this path for
            // the install step.
            String apkPath = downloadPath + "fitco_app.apk";
            downloadTask.enqueue(new DownloadListener1() {
                @Override
                public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                    // Shows the notification at 0% before the first byte arrives.
                    downloading = true;
                    updateProgress(0, 0);
                }

                @Override
                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long total) {

                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, long total) {
                    // updateProgress takes the total first and the bytes read second, the reverse
                    // of this callback's order.
                    updateProgress(total, currentOffset);
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                    downloading = false;
                    // Only a clean COMPLETED with no exception leads to installation; on cancel or
                    // error the notification keeps its last progress.
                    if (cause == EndCause.COMPLETED && realCause == null) {
                        installApk(apkPath);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNotification(){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Oreo on, a notification needs a channel, so one is created at low importance with
        // vibration off; if the manager is null, a builder without a channel is used instead.
        if (DeviceUtils.isOreoOrLater()) {
            if (null != notificationManager) {
                String id = "apk_download";
                String name = "正在下载";
                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(context, id);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
        }else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle("下载");
        builder.setContentText("正在下载");
        // The starting maximum of 100 is replaced by the byte total on the first progress update.
        builder.setProgress(100, 0, false);
        notificationBuilder = builder;
    }

    private void updateProgress(long total, long read) {
        // The bar uses raw byte counts narrowed to int, not a percentage.
        notificationBuilder.setProgress((int) total, (int) read, false);
        // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100, so the text shows 25%; a total
        // of 0 shows 0% and avoids dividing by zero.
        String content = "下载" + ((int) (total == 0 ? 0 : (float) read / total * 100)) + "%";
        AppLog.logInfo(ApkUpdater.class.getSimpleName()," total = "+total+" read = "+read+" content = "+content);
        notificationBuilder.setContentText(content);
        notificationManager.notify(1024, notificationBuilder.build());

        // Once every byte is read, the notification switches to an indeterminate installing state
        // and is then cancelled under the same id 1024, so it leaves the shade.
        if (total == read && total > 0) {
            notificationBuilder.setContentTitle("开始安装");
            notificationBuilder.setContentText("安装中...");
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(1024, notificationBuilder.build());
            notificationManager.cancel(1024);
        }
    }

    /**
     * The context is cast to Activity for the dialog; any other context throws, and the exception
     * is caught and printed.
     */
    public static void checkAndUpdate(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            DialogHelper.showDetailDialog(((Activity)context), "版本升级", "软件更新", "取消", "下载", new DetailDialog.DetailListener() {
                @Override
                public void onPositiveClick(DetailDialog dialog) {
                    // When offline, the dialog stays open and only a toast appears, so the user
                    // can retry.
                    if (NetworkUtils.isNetworkDisconnected(context)){
                        ToastUtils.showShort(context, "请检查网络设置");
                    }else {
                        dialog.dismiss();
                        new ApkUpdater(context).startDownload(url);
                        ToastUtils.showShort(context, "开始下载");
                    }
                }

                @Override
                public void onNegativeClick(DetailDialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void installApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        // From Oreo on, installing needs the unknown-sources permission; below that, the file is
        // installed directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean canRequest = context.getPackageManager().canRequestPackageInstalls();

            if (!canRequest) {
                //请求安装未知应用来源的权限
                AndroidOPermissionActivity.callback = new InstallCallback() {
                    @Override
                    public void onGranted() {
                        installFile(context, new File(apkPath));
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong(context,"授权失败，无法安装应用");
                    }
                };
                Intent intent = new Intent(context, AndroidOPermissionActivity.class);
                context.startActivity(intent);
            } else {
                installFile(context, new File(apkPath));
            }
        } else {
            installFile(context, new File(apkPath));
        }

    }

    /**
     * From Nougat on, a content URI from FileProvider is needed, and its authority must match a
     * provider the app declares; read permission is granted to the installer. NEW_TASK lets a
     * non-Activity context start the installer.
     */
    public static void installFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, "com.almebex.sport.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
