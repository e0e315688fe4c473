/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: a BroadcastReceiver (declared in the
 * app's manifest for the action below) whose onReceive hands the push service's results and
 * messages to onBind, onUnbind, onMessage and onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** 推送服务发给应用的广播 */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	static final String EXTRA_METHOD = "method";
	static final String METHOD_BIND = "bind";
	static final String METHOD_UNBIND = "unbind";
	static final String METHOD_MESSAGE = "message";
	static final String METHOD_NOTIFICATION_CLICK = "notification_click";

	/**
	 * This stub's onReceive only dispatches bind, unbind, message and notification_click, so it
	 * never calls onNotificationArrived, onSetTags, onDelTags or onListTags. The Baidu SDK calls
	 * them when a notification arrives or a tag request finishes.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		int errorCode = intent.getIntExtra("error_code", 0);
		String requestId = intent.getStringExtra("request_id");
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (METHOD_MESSAGE.equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (METHOD_NOTIFICATION_CLICK.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
