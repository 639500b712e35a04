/*
 * Builds the two notifications a Service shows, one while a run is recorded and one while locating
 * in the background. When DeviceUtils.isOreoOrLater() holds and a NotificationManager is
 * available, each method first registers its own low-importance, non-vibrating channel and builds
 * on it. Otherwise it falls back to the channel-less builder. Both methods overwrite the built
 * notification's flags with FLAG_ONGOING_EVENT. Only the running notification gets a tap target
 * that opens the running screen. An exception makes either method return null.
 */
package com.almebex.sport.ui.run;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.almebex.sport.R;
import com.almebex.sport.util.DeviceUtils;

public class RunningNotifications {
    /**
     * 用于构造系统 Notification 的 PendingIntent
     */
    private static PendingIntent createContentIntent( Context context, int flag ) {
        Intent activityIntent = new Intent();
        String className = "com.almebex.sport.ui.run.ActivityRunning";
        activityIntent.setClassName( context, className );
        // NEW_TASK is needed because the start comes from a notification, outside any activity
        // task.
        activityIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        activityIntent.putExtra( "from", "notice" );
        // Request code 0 with the same intent resolves to one PendingIntent. With
        // FLAG_UPDATE_CURRENT, a later build updates its extras rather than adding another.
        return PendingIntent.getActivity( context,
            0,
            activityIntent, flag );
    }

    public static Notification buildRunningNotification( Service context ) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder;
            if ( DeviceUtils.isOreoOrLater() ) {
                NotificationManager notificationMgr = ( NotificationManager ) context.getApplicationContext()
                        .getSystemService( Context.NOTIFICATION_SERVICE );
                if ( notificationMgr != null ) {
                    // Creating a channel whose id already exists does not reset it, so registering
                    // on every build is allowed.
                    NotificationChannel mChannel = new NotificationChannel( "almebex_running", "正在跑步中", NotificationManager.IMPORTANCE_LOW );
                    mChannel.enableVibration( false );
                    notificationMgr.createNotificationChannel( mChannel );
                    builder = new NotificationCompat.Builder( context, "almebex_running" );
                } else {
                    // Without a manager no channel can be registered, so the builder is created
                    // without a channel id.
                    builder = new NotificationCompat.Builder( context );
                }
            } else {
                builder = new NotificationCompat.Builder( context );
            }
            builder.setWhen( System.currentTimeMillis() )
                    .setTicker( "Running" )
                    .setPriority( Notification.PRIORITY_HIGH )
                    .setOngoing( false )
                    .setContentTitle( "校园跑步" )
                    .setContentText( "正在记录你的运动" )
                    .setSmallIcon( R.mipmap.icon_small_logo );
            notification = builder.build();
            // Plain assignment replaces whatever flags the builder set, leaving only
            // FLAG_ONGOING_EVENT.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // Tapping this notification opens the running screen through the shared PendingIntent.
            notification.contentIntent = createContentIntent( context, PendingIntent.FLAG_UPDATE_CURRENT );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Same construction as the running notification, but on the almebex_running_map channel with
     * locating text and no content intent, so tapping it opens nothing.
     */
    public static Notification buildLocatingNotification( Service context ) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder;
            if ( DeviceUtils.isOreoOrLater() ) {
                NotificationManager notificationMgr = ( NotificationManager ) context.getApplicationContext()
                        .getSystemService( Context.NOTIFICATION_SERVICE );
                if ( notificationMgr != null ) {
                    NotificationChannel mChannel = new NotificationChannel( "almebex_running_map", "正在跑步中", NotificationManager.IMPORTANCE_LOW );
                    mChannel.enableVibration( false );
                    notificationMgr.createNotificationChannel( mChannel );
                    builder = new NotificationCompat.Builder( context, "almebex_running_map" );
                } else {
                    builder = new NotificationCompat.Builder( context );
                }
            } else {
                builder = new NotificationCompat.Builder( context );
            }
            builder.setWhen( System.currentTimeMillis() )
                    .setTicker( "定位中" )
                    .setPriority( Notification.PRIORITY_HIGH )
                    .setOngoing( false )
                    .setContentTitle( "校园跑步" )
                    .setContentText( "后台定位中" )
                    .setSmallIcon( R.mipmap.icon_small_logo );
            notification = builder.build();
            // As above, the assignment leaves FLAG_ONGOING_EVENT as the only flag.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return notification;
    }
}
