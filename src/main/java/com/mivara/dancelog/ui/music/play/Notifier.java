/*
 * Posts, updates and removes the single playback notification under a fixed id. init must run
 * first. It stores the application context, creates a low-importance channel on Android O and
 * later, and registers a receiver for the stop action. showPlay and showPause rebuild the whole
 * notification each time, and the stop receiver stops the AudioPlayer and cancels the
 * notification.
 */
package com.mivara.dancelog.ui.music.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.Music;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.utils.Constants;

/**
 * 通知栏的播放通知：播放时常驻，暂停后可划掉。点击打开播放页，"停止"按钮发出
 * Constants.Actions.ACTION_STOP，停止播放并移除通知。
 */
public class Notifier {

    /**
     * Every post uses this id, so each show replaces the earlier notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final String CHANNEL_ID = "music_play";

    private Context context;
    private NotificationManager notificationManager;

    private Notifier() {
    }

    private static class SingletonHolder {
        private static final Notifier instance = new Notifier();
    }

    public static Notifier get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.music_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        IntentFilter filter = new IntentFilter(Constants.Actions.ACTION_STOP);
        // The exported flag is accepted only from Android 13 on; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering the stop action to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(stopReceiver, filter);
        }
    }

    public void showPlay(Music music) {
        show(music, true);
    }

    public void showPause(Music music) {
        show(music, false);
    }

    private void show(Music music, boolean isPlaying) {
        // Before init, or with no track, there is nothing to show.
        if (notificationManager == null || music == null) {
            return;
        }
        notificationManager.notify(NOTIFICATION_ID, buildNotification(music, isPlaying));
    }

    private Notification buildNotification(Music music, boolean isPlaying) {
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent. FLAG_IMMUTABLE
        // exists from Android M on and is required when targeting Android 12 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent playIntent = PlayActivity.actionToView(context);
        playIntent.putExtra(Extras.EXTRA_NOTIFICATION, true);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, playIntent, flags);

        Intent stopIntent = new Intent(Constants.Actions.ACTION_STOP);
        // Setting the package makes the broadcast explicit, so only this app's not-exported
        // receiver gets it.
        stopIntent.setPackage(context.getPackageName());
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 1, stopIntent, flags);

        // setOnlyAlertOnce keeps repeated updates under the same id from alerting again; the stop
        // action is added with no icon (0).
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(music.getName())
                .setContentText(context.getString(isPlaying
                        ? R.string.music_notification_playing : R.string.music_notification_paused))
                .setContentIntent(contentIntent)
                .addAction(0, context.getString(R.string.music_notification_stop), stopPendingIntent)
                .setOngoing(isPlaying)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stopPlayer re-posts the paused notification, so it is removed afterwards.
            AudioPlayer.get().stopPlayer();
            // Covers the case where init has not run or the notification service was unavailable.
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        }
    };
}
