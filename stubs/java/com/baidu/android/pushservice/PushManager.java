/*
 * Stand-in for the Baidu push SDK's PushManager (there is no push server here). startWork binds
 * the app: it broadcasts the bind result to the app's PushMessageReceiver (onBind), with the app
 * id derived from the API key and the user and channel ids derived from the package and the key;
 * an empty key fails the bind. stopWork unbinds (onUnbind).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = result(context, PushMessageReceiver.METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra("error_code", 10001);// 绑定失败：缺少 API key
		} else {
			String pkg = context.getPackageName();
			intent.putExtra("error_code", 0);
			intent.putExtra("app_id", id(apiKey));
			intent.putExtra("user_id", id(pkg + "/" + apiKey + "/user"));
			intent.putExtra("channel_id", id(pkg + "/" + apiKey + "/channel"));
		}
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		Intent intent = result(context, PushMessageReceiver.METHOD_UNBIND);
		intent.putExtra("error_code", 0);
		context.sendBroadcast(intent);
	}

	private static Intent result(Context context, String method) {
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
		return intent;
	}

	/** 由字符串得出的固定数字 id */
	private static String id(String seed) {
		return String.valueOf(UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).getMostSignificantBits() & Long.MAX_VALUE);
	}
}
