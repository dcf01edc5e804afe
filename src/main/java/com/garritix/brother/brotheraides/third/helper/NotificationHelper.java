/*
 * Posts a fixed chat-message notification through the system NotificationManager, and clears all
 * of them. show() increments a static counter so that each call posts under a new id and earlier
 * notifications stay on screen. It then builds the notification and fetches the manager lazily
 * from ApplicationHelper.sContext. cancel() resets the counter and removes every notification the
 * app has posted; the manager is fetched only in show(), so calling cancel() before any show()
 * does nothing.
 */
package com.garritix.brother.brotheraides.third.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

public class NotificationHelper {
	/**
	 * Incremented before each post, so the first id used is 2; after cancel() sets it to 0, the
	 * next id used is 1.
	 */
	private static int notificationId=1;

	/**
	 * 通知栏管理器
	 */
	private static NotificationManager notificationManager=null;

	public static void show(){
		notificationId++;
		Notification notification = buildNotification();

		if (notificationManager==null)
			notificationManager = (NotificationManager) ApplicationHelper.sContext.getSystemService(Context.NOTIFICATION_SERVICE);

		//发出通知
		notificationManager.notify(notificationId, notification);
	}

	public static void cancel(){
		notificationId = 0;
		if (notificationManager!=null)
			notificationManager.cancelAll();
	}

	//构建Notification
	private static Notification buildNotification() {
		//使用兼容版本
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationHelper.sContext);

		// Tapping the notification relaunches MainActivity as the root of a fresh task instead of
		// stacking it on the current back stack.
		Intent msgIntent = Intent.makeRestartActivityTask(new ComponentName(ApplicationHelper.sContext,
				MainActivity.class));
		// Request code 1 with FLAG_UPDATE_CURRENT means all these notifications share one
		// PendingIntent, which is updated on each build.
		PendingIntent msgPendingIntent = PendingIntent.getActivity(ApplicationHelper.sContext,
				1,
				msgIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.mipmap.ic_notic)
				.setContentTitle("吹牛")
				.setContentText("你收到一条吹牛消息")
				.setContentIntent(msgPendingIntent) //设置通知栏点击意图
				.setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里展示
				.setPriority(Notification.PRIORITY_MAX) //设置该通知优先级
				.setAutoCancel(true);//设置这个标志当用户单击面板就可以让通知将自动取消
		// Visibility, category and the full-screen intent use API 21 constants, so they are
		// applied only on Lollipop and later.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			builder.setVisibility(Notification.VISIBILITY_PUBLIC)
					.setCategory(Notification.CATEGORY_MESSAGE);
			Intent fullScreenIntent = new Intent();
			PendingIntent fullScreenPendingIntent = PendingIntent
					.getActivity(ApplicationHelper.sContext, 1, fullScreenIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// Passing true as highPriority asks the system to show the notification as a heads-up
			// alert.
			builder.setFullScreenIntent(fullScreenPendingIntent, true);
		}

		return builder.build();
	}
}
