/*
 * Builds and posts notifications. buildNotification returns a "定位" notification; on API 26+ it
 * first creates its package-derived channel, at most once per process, guarded by a static flag.
 * createNotificationChannel creates a channel with lights, vibration, badge, lockscreen and Do Not
 * Disturb settings, then posts a message on it. The posting path shares one fixed notification id,
 * so each new message replaces the last one still shown.
 */
package com.mivara.dancelog.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mivara.dancelog.R;

/**
 * 新消息通知类
 */
public class NotificationUtils {

    public static final String NOTIFICATION_CHANNEL_NAME = "Location";
    /**
     * Static, so it resets when the process restarts, and the channel is created again on the
     * first later call.
     */
    public static boolean isCreateChannel;

    /**
     * 建立一个Notification
     *
     * @param notificationManager 通知服务
     */
    public static Notification buildNotification(Context context, NotificationManager notificationManager) {
        Notification.Builder builder = null;
        Notification notification = null;
        // Channels exist only from API 26, so older versions use the builder without a channel ID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //获取NotificationManager实例
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The ID is the package name plus "001", so it is the same on every call and matches
            // the channel created below.
            String CHANNEL_ID = context.getPackageName() + "001";
            //判断是否需要创建Notification Channel
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//是否开启指示灯
                notificationChannel.setLightColor(Color.RED); //指示灯颜色
                notificationChannel.setShowBadge(true); //是否显示桌面角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("定位")
                .setContentText("")
                .setWhen(System.currentTimeMillis());
        // Builder.build appeared in API 16 (JELLY_BEAN); below that, getNotification is the only
        // way to finish the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }
        return notification;
    }

    // 发送通知
    public static void sendSubscribeMsg(String title, String content, Context context) {
        // The fixed channel ID is "chat". Within this class, that channel is created only by
        // calling createNotificationChannel with "chat" as its ID.
        sendSubscribeMsg(title, content, context, "chat");
    }

    private static void sendSubscribeMsg(String title, String content, Context context, String channelID) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 this is dropped unless a channel with ID channelID already exists.
        Notification notification = new NotificationCompat.Builder(context, channelID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setNumber(1)
                .build();
        // The fixed id 2 makes each post replace the previous notification still shown instead of
        // adding another.
        manager.notify(2, notification);
    }

    // 创建通道
    public static void createNotificationChannel(String channelID, String channelNAME, int level, String title, String content, Context context) {

        // NotificationChannel exists only from API 26, and this method has no version check, so
        // callers must be on API 26 or higher.
        NotificationChannel notificationChannel = new NotificationChannel(channelID, channelNAME, level);
        //调用NotificationManger对象 并创建通道
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationChannel.enableLights(true);//是否开启指示灯
        notificationChannel.setLightColor(Color.RED); //指示灯颜色
        notificationChannel.setShowBadge(true); //是否显示桌面角标

        //设置是否允许震动
        notificationChannel.enableVibration(true);
        //设置锁屏界面的可见性
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        //设置是可以绕过 请勿打扰模式
        notificationChannel.setBypassDnd(true);

        notificationChannel.setShowBadge(true);
        // Android reads the pattern as alternating off and on times in milliseconds: wait 100,
        // vibrate 200, wait 300, vibrate 400.
        long[] vibrate = new long[]{100, 200, 300, 400};

        notificationChannel.setVibrationPattern(vibrate);

        // Android keeps the first settings for a channel ID, so calling this again with the same
        // ID does not change lights, vibration or importance.
        manager.createNotificationChannel(notificationChannel);

        // The message posts to the channel just created.
        sendSubscribeMsg(title, content, context, channelID);

    }
}
