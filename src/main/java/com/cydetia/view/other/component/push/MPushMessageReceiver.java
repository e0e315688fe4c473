/*
 * Handles callbacks from the Baidu push SDK. A successful bind caches the app, channel and user
 * IDs, and each bind then tries to register the cached user ID with the app server until one
 * attempt succeeds, recording that in the PUSH_CREATE flag. Pass-through messages are parsed as a
 * JSON map and turned into system notifications that open SplashActivity, but only while the
 * cached activeActivity count is zero or less. Clicking an SDK notification also opens
 * SplashActivity with its title and description. The static count is the only state shared across
 * messages, and the tag and unbind callbacks only log.
 */
package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。请编写您需要的回调函数， 一般来说： onBind是必须的，用来处理startWork返回值；
 * onMessage是必须的，用来处理透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MPushMessageReceiver extends PushMessageReceiver {

  /** TAG to Log */
  private static final String	TAG		= MPushMessageReceiver.class.getSimpleName();
  /**
   * Static, so it lasts as long as the process and is shared by all messages. onMessage uses it as
   * the PendingIntent request code before incrementing it, as the notification id modulo 5, and as
   * the badge number after incrementing. For example, the sixth message uses request code 5 and id
   * 5 % 5 = 0, which replaces the first notification, and the badge shows 6.
   */
  private static int					count	= 0;

  /**
   * 调用PushManager.startWork后，sdk将对push
   * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel id和user
   * id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
   *
   * @param context
   *            BroadcastReceiver的执行Context
   * @param errorCode
   *            绑定接口返回值，0 - 成功
   * @param appid
   *            应用id。errorCode非0时为null
   * @param userId
   *            应用user id。errorCode非0时为null
   * @param channelId
   *            应用channel id。errorCode非0时为null
   * @param requestId
   *            向服务端发起的请求id。在追查问题时有用；
   * @return none
   */
  @Override
  public void onBind(Context context, int errorCode, String appid,
      String userId, String channelId, String requestId) {
    String responseString = "onBind errorCode=" + errorCode + " appid="
        + appid + " userId=" + userId + " channelId=" + channelId
        + " requestId=" + requestId;
    Logger.D(TAG, responseString);

	// Only a successful bind (errorCode 0) writes the cache, so on failure the IDs from an earlier
	// successful bind stay in place and are what registPushService reads.
	if (errorCode == 0) {
	  // 百度开放云appid
	  PushCacheManager.getInstance(context).putBDAppID(appid);
	  // 百度开放云channelid
	  PushCacheManager.getInstance(context).putBDChannelID(channelId);
	  // 百度开放云userid
	  PushCacheManager.getInstance(context).putBDUserID(userId);
	}

	// 注册百度离线推送到后台（百度的channel id，userid，和APP的deviceToken一一对应保存到后台，用于离线推送）
	registPushService(context);
  }

  /**
   * Sends the cached Baidu user ID to the server as the device token through
   * PushService.addPushDevice. It does nothing when there is no user ID or no network, or unless
   * Configuration.getMISEXP returns ExpStateNo.
   */
  public void registPushService(Context context) {
	String userID = PushCacheManager.getInstance(context).getBDUserID();
	if (!StringUtil.isEmpty(userID) && NetUtil.hasNetwork(context) && Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(context)) {
	  // PUSH_CREATE defaults to false and is set only in onSuccess, so a failed request leaves it
	  // false and the next bind tries again.
	  Boolean pushCreate = DJCacheUtil.readBoolean(context, "PUSH_CREATE", false);
	  if (!pushCreate && !StringUtil.isEmpty(userID)) {
		PushService service = ServiceFactory.getThePushService(context);
		service.addPushDevice(userID, new DataCallbackHandler<Void, Void, Void>() {
		  @Override
		  public void onSuccess(Void t) {
			super.onSuccess(t);
			Logger.E("com.cydetia.view.yqbang", "注册离线推送成功");
			// The flag is not tied to a user ID, so once it is set, later binds skip the request
			// even if the cached user ID has changed.
			DJCacheUtil.keepBoolean(context, "PUSH_CREATE", true);
		  }

		  @Override
		  public void onError(AppException e) {
			// Errors go only to the base handler and PUSH_CREATE stays false.
			super.onError(e);
		  }
		});
	  }
	}
  }

  /**
   * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
   *
   * @param context
   *            BroadcastReceiver的执行Context
   * @param title
   *            推送的通知的标题
   * @param description
   *            推送的通知的描述
   * @param customContentString
   *            自定义内容，为空或者json字符串
   * @return none
   */
  @Override
  public void onNotificationClicked(Context context, String title,
      String description, String customContentString) {
    String notifyString = context.getResources().getString(
        R.string.text_notification_click)
        + " title=\""
        + title
        + "\" description=\""
        + description
        + "\" customContent=" + customContentString;
    Logger.D(TAG, notifyString);
    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity Context
    // such as the one a receiver gets.
    Intent aIntent = new Intent();
    aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    aIntent.setClass(context, SplashActivity.class);
    // 设置参数
    aIntent.putExtra("notification_title", title);
    aIntent.putExtra("notification_content", description);

    context.startActivity(aIntent);
  }

  /**
   * 接收通知到达的函数。
   *
   * @param context
   *            BroadcastReceiver的执行Context
   * @param title
   *            推送的通知的标题
   * @param description
   *            推送的通知的描述
   * @param customContentString
   *            自定义内容，为空或者json字符串
   * @return none
   */
  @Override
  public void onNotificationArrived(Context context, String title,
      String description, String customContentString) {
    String notifyString = "onNotificationArrived  title=\"" + title
        + "\" description=\"" + description + "\" customContent="
        + customContentString;
    Log.d(TAG, notifyString);

    // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
    if (!TextUtils.isEmpty(customContentString)) {
      JSONObject customJson = null;
      try {
        customJson = new JSONObject(customContentString);
        String myvalue = null;
        if (!customJson.isNull("mykey")) {
          myvalue = customJson.getString("mykey");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * 接收透传消息的函数。
   *
   * @param context
   *            上下文
   * @param message
   *            推送的消息
   * @param customContentString
   *            自定义内容,为空或者json字符串
   */
  @Override
  public void onMessage(Context context, String message,
      String customContentString) {
    String messageString = context.getResources().getString(
        R.string.btn_message_transmit)
        + " message=\""
        + message
        + "\" customContentString=" + customContentString;
    Logger.D(TAG, messageString);

    // A missing activeActivity entry reads as 0, so a notification is built when no count is
    // stored, and any positive count drops the message entirely.
    int activeCount = CacheAppData.readInt(context, "activeActivity", 0);
    if (activeCount <= 0) {
	  Gson gson = new Gson();
	  try {
		// The message is parsed as a JSON object into a string map, and a missing key simply
		// yields null in the extras. A null or empty message gives a null map, so the first p.get
		// throws and the catch below drops the message without a notification.
		Map<String, String> p = gson.fromJson(message, new TypeToken<Map<String, String>>() {
		}.getType());
		Intent intent = new Intent(context, SplashActivity.class);
		Bundle bundle = new Bundle();
		// appfrom 1 and the notify* extras are what SplashActivity receives when the notification
		// is tapped.
		bundle.putInt("appfrom", 1);
		String _sID = p.get("sID");
		bundle.putString("notifyfeedid", _sID);
		String _cID = p.get("cID");
		bundle.putString("notifycommunityid", _cID);
		String sType = p.get("sType");
		bundle.putString("notifytype", sType);
		String _pID = p.get("pID");
		bundle.putString("notifypID", _pID);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With FLAG_UPDATE_CURRENT, PendingIntents that share a request code and an equal intent
		// replace each other's extras, so the changing count keeps each notification's extras
		// separate.
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_logo).setAutoCancel(true)
		            .setWhen(System.currentTimeMillis()).setContentTitle(p.get("title")).setContentText(p.get("description"))
				.setContentIntent(PendingIntent.getActivity(context, count, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(p.get("context")).setBigContentTitle(p.get("title"))
				            .setSummaryText(p.get("description"))).build();

		//设置是否有声音提醒
		if (CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1) {
		  notification.defaults |= Notification.DEFAULT_SOUND;
		}
		//设置是否震动提醒
		if (CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1) {
		  notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Taking the id modulo 5 cycles through ids 0 to 4, so at most five of these notifications
		// are shown at once and each new one replaces the oldest. The increment happens after the
		// id is taken.
		mNotificationManager.notify(count++ % 5, notification);

		//添加快捷小红点
		AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(count), false);
	  }catch (Exception e){
	    e.printStackTrace();
	  }
    }
  }

  /**
   * setTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
   * @param sucessTags
   *            设置成功的tag
   * @param failTags
   *            设置失败的tag
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onSetTags(Context context, int errorCode,
      List<String> sucessTags, List<String> failTags, String requestId) {
    // Tag results are only logged, and nothing is retried or cached.
    String responseString = "onSetTags errorCode=" + errorCode
        + " sucessTags=" + sucessTags + " failTags=" + failTags
        + " requestId=" + requestId;
    Logger.D(TAG, responseString);

  }

  /**
   * delTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
   * @param sucessTags
   *            成功删除的tag
   * @param failTags
   *            删除失败的tag
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onDelTags(Context context, int errorCode,
      List<String> sucessTags, List<String> failTags, String requestId) {
    // Like onSetTags, a deletion result is only logged.
    String responseString = "onDelTags errorCode=" + errorCode
        + " sucessTags=" + sucessTags + " failTags=" + failTags
        + " requestId=" + requestId;
    Logger.D(TAG, responseString);

  }

  /**
   * listTags() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示列举tag成功；非0表示失败。
   * @param tags
   *            当前应用设置的所有tag。
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onListTags(Context context, int errorCode, List<String> tags,
      String requestId) {
    String responseString = "onListTags errorCode=" + errorCode + " tags="
        + tags;
    Logger.D(TAG, responseString);

  }

  /**
   * PushManager.stopWork() 的回调函数。
   *
   * @param context
   *            上下文
   * @param errorCode
   *            错误码。0表示从云推送解绑定成功；非0表示失败。
   * @param requestId
   *            分配给对云推送的请求的id
   */
  @Override
  public void onUnbind(Context context, int errorCode, String requestId) {
    String responseString = "onUnbind errorCode=" + errorCode
        + " requestId = " + requestId;
    // Unbinding leaves the cached Baidu IDs and the PUSH_CREATE flag as they are, so a later
    // registPushService still sees them.
    Logger.D(TAG, responseString);

  }

}
