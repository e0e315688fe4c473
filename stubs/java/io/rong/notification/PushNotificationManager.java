/*
 * Stand-in for the RongCloud IM SDK's PushNotificationManager: shows a received push as a system
 * notification that opens the app.
 */
package io.rong.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.imkit.RongContext;

public class PushNotificationManager {

	private static final String CHANNEL_ID = "rong_push";
	private static final PushNotificationManager INSTANCE = new PushNotificationManager();
	private int notificationId;

	public static PushNotificationManager getInstance() {
		return INSTANCE;
	}

	public void onReceivePush(PushNotificationMessage message) {
		Context context = RongContext.getInstance();
		if (context == null || message == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(message.getSenderName())
				.setContentText(message.getPushContent())
				.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(++notificationId, builder.getNotification());
	}
}
