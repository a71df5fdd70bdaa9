/*
 * Shows and cancels download-progress notifications through one lazily fetched
 * NotificationManager. showNotification uses a channel-based builder on O and later and a plain
 * builder before that, then adds a progress bar and posts under notificationId. Calling it again
 * with the same id replaces the shown notification, and cancleNotification removes it.
 */
package com.galravio.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.galravio.application.TrackingApplication;
import com.galravio.cloud_comm.R;

/**
 * 创建Notification
 */

public class DownloadNotification {

    /**
     * Fetched on first use by getManager and shared by every static method here.
     */
    private static NotificationManager manager;

    private static NotificationManager getManager(){
        if (manager == null){
            manager = (NotificationManager) TrackingApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification.Builder getNotificationBuilder(String title, String message, String channelId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Registers the channel on every call, but creating a channel whose id already exists
            // adds no second one; the package name is the channel's visible name.
            NotificationChannel channel = new NotificationChannel(channelId, TrackingApplication.getApplication().getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.enableLights(true);//闪光
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
            channel.canShowBadge();//桌面launcher消息角标
            channel.enableVibration(true);//是否震动
            channel.setSound(null, null);//关闭声音
            channel.getGroup();//获取通知渠道组
            channel.setBypassDnd(true);//设置可绕过，请勿打扰模式
            channel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式
            getManager().createNotificationChannel(channel);
        }
        // Auto-cancel removes the notification when the user taps it.
        Notification.Builder builder = new Notification.Builder(TrackingApplication.getApplication()).setAutoCancel(true).setChannelId(channelId).setContentTitle(title).setContentText(message);
        builder.setSmallIcon(R.mipmap.ic_launcher_xlyk);
        return builder;
    }

    private static Notification.Builder getNotification_25(String title, String message) {
        Notification.Builder builder = new Notification.Builder(TrackingApplication.getApplication()).setTicker("123");
        builder.setSmallIcon(R.mipmap.ic_launcher_xlyk);
        builder.setLargeIcon(BitmapFactory.decodeResource(TrackingApplication.getApplication().getResources(), R.mipmap.ic_launcher_xlyk));
        builder.setContentText(message);
        builder.setContentTitle(title);
        return builder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showNotification(String title, String text, int notificationId, String channelId, int mProgress, int max){
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = getNotificationBuilder(title, text, channelId);
        }else {
            builder = getNotification_25(title, text);
        }

        // Only the first post under an id alerts the user, so repeated progress updates stay
        // silent.
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        //设置进度
        builder.setProgress(max, mProgress, false);
        builder.setWhen(System.currentTimeMillis());//设置通知被创建或拾取的时间
        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        getManager().notify(notificationId, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void cancleNotification(int notificationId){
        getManager().cancel(notificationId);
    }

}
