/*
 * Shows and updates one status-bar notification per download, using the hash of the action id as
 * the notification id so later posts replace earlier ones. init builds the builder and posts an
 * indeterminate bar; update reuses that same builder, so init must run before update. The builder
 * is a single field shared by all actions, so each init replaces it. A per-action map of the last
 * progress shown lets update drop in-progress reports that do not move forward. Completion or
 * failure switches the tap target to a broadcast for DownloadReceiver and lets the notification be
 * dismissed.
 */
package com.mivara.dancelog.utils.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.Utils;

import java.util.HashMap;

/**
 * 下载状态通知
 */
public final class DownloadNotifier {


	public final static int STATUS_NO_FINISH = 0;
	public final static int STATUS_FINISH = 1;
	private Context context;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builer;
	/**
	 * Last progress value posted per action; the entry is removed on completion or cancel, so the
	 * next report for that action is never suppressed.
	 */
	private final HashMap<String,Integer> progresstifs=new  HashMap<>();
	private  long when ;
	public DownloadNotifier(Context ctx) {
		context=ctx;
		when=System.currentTimeMillis();
		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Forgetting the stored progress matters: without it, a restarted download under the same
	 * action would have its early in-progress updates filtered out.
	 */
	public void cancel(String action){
		mNotificationManager.cancel(action.hashCode());
		progresstifs.remove(action);
	}
	/**
	 * 下载状态通知初始化
	 * @param action 下载任务 id
	 */

	public  void init(String action) {
		FileDownLoad.FileDownInfo info =FileDownLoad.getInstance().getFileDownInfo(action);
		// The launcher icon is the default large icon; a nonzero notifyIcon on the task overrides
		// it.
		int icon = R.mipmap.ic_launcher;
		if(info!=null&& info.notifyIcon !=0){
			icon= info.notifyIcon;
		}
		builer=new NotificationCompat.Builder(context);
		builer.setSmallIcon(android.R.drawable.stat_sys_download_done);
		Bitmap bitmap = BitmapFactory.
				decodeResource(context.getResources(), icon);
		builer.setLargeIcon(bitmap);
		builer.setContentTitle(context.getResources().getString(R.string.app_name));
		Intent intent = new Intent(context, DownloadReceiver.class);
		intent.setAction(DownloadReceiver.ACTION_LOADING);
		// Request code 0 is shared with the error intent, but the different actions keep the two
		// PendingIntents distinct.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builer.setContentIntent(pendingIntent);
		builer.setProgress(100,0,true);
		Notification notification= builer.build();
		// Assigning replaces every flag with FLAG_NO_CLEAR, so the running download cannot be
		// swiped away.
		notification.flags=Notification.FLAG_NO_CLEAR;
		mNotificationManager.notify(action.hashCode(),notification);
	}
	public  void update(String action, int progress) {
		update(action, progress,200);
	}
	// state: 200 进行中, 400 忽略, 500 下载失败
	public void update(String action, int progress,int state) {
		// State 400 changes nothing, not even the stored progress.
		if(state==400){
			return;
		}
		if(progresstifs.containsKey(action)){
			// Only in-progress reports are filtered: with 40 stored, a new 40 at state 200 returns
			// here, while 40 at state 500 still posts the failure.
			if(progress <= progresstifs.get(action) && state==200){
				return;
			}
		}
		progresstifs.put(action,progress);
		String text="";
		int flag=0;
		if(state==500){
			text= Utils.getSafeString(R.string.download_failed);
			Intent intent = new Intent(context, DownloadReceiver.class);
			intent.setAction(DownloadReceiver.ACTION_ERROR);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builer.setContentIntent(pendingIntent);
			flag=Notification.FLAG_AUTO_CANCEL;
		}else{
			// Any value of 100 or more counts as done; the progress entry is dropped here.
			if(progress >= 100 ){
				progresstifs.remove(action);
				text= Utils.getSafeString(R.string.download_complete);
				Intent intent = new Intent(context, DownloadReceiver.class);
				intent.setAction(DownloadReceiver.ACTION_COMPLETE);
				intent.putExtra(DownloadReceiver.EXTRA_COMPLETE_PATH,FileDownLoad.getInstance().getFilepath(action));
				// Using the action hash as request code gives each finished download its own
				// PendingIntent, so one file path extra does not overwrite another's.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builer.setContentIntent(pendingIntent);
				flag=Notification.FLAG_AUTO_CANCEL;
			}else{
				flag=Notification.FLAG_NO_CLEAR;
				// For progress 37 the format argument is the string "37%".
				text=Utils.getSafeString(R.string.download_progress,progress + "%");
			}
		}
		builer.setContentText(text);
		builer.setProgress(100,progress,false);
		Notification notification= builer.build();
		// Auto-cancel on finish or failure, no-clear while running; this overwrites whatever
		// build() set.
		notification.flags=flag;

		mNotificationManager.notify(action.hashCode(), notification);

	}

}
