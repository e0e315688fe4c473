/*
 * Checks how the app reacts to push broadcasts and network changes. It covers registering the
 * device for push when a logged-in app goes to the background, removing it on logout, turning
 * incoming push messages into notifications and screens, and reconnecting the IM client when the
 * network returns. A push arriving is simulated by push, which sends the push receiver's broadcast
 * to the app's own package and idles the main looper so it is handled at once. Registration is
 * observed both through the count of bind and unbind broadcasts and through the devices the test
 * server records. Most tests log in with loggedIn, then pause and stop the returned controller to
 * put the app in the background.
 */
package com.cydetia.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Push messages and network changes. */
public class PushJobsTest extends AppTestCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in on a login screen the test then sends to the background. */
	private static ActivityController<LoginActivity> loggedIn(String name, String password) {
		// The login screen is built with setup so its views exist; the controller is returned so
		// the caller decides when it pauses and stops.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.user_name)).setText(name);
		((EditText) login.get().findViewById(R.id.user_password)).setText(password);
		login.get().findViewById(R.id.login).performClick();
		// Consumes the screen that login started, so it is not left as the next started intent;
		// the login screen itself stays resumed.
		nextStarted(login.get());
		return login;
	}

	/** The broadcasts the push service stand-in sent to the app in this test. */
	private static int pushBroadcasts(String method) {
		// Counts sent ACTION_RECEIVE broadcasts whose method extra equals the argument; every
		// broadcast sent so far in the test is scanned, so the count is cumulative.
		int n = 0;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			n += PushMessageReceiver.ACTION_RECEIVE.equals(i.getAction()) && method.equals(i.getStringExtra("method")) ? 1 : 0;
		}
		return n;
	}

	/** What the push server sends the device. */
	private static void push(String method, String key, String value) {
		// Setting the package limits delivery to the app itself; idling the main looper afterwards
		// runs the receiver before push returns, so callers can assert right away.
		app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app().getPackageName())
				.putExtra("method", method).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---------------------------------------------------------------- 1. 登记推送

	@Test
	public void goingToTheBackgroundLoggedInRegistersTheDevice() {
		// Pausing and stopping the only open screen is what sends the app to the background here,
		// and exactly one bind broadcast is expected.
		loggedIn("lina", "654321").pause().stop();
		assertEquals(1, pushBroadcasts("bind"));
		// The PUSH_CREATE flag, read with default false, is polled until registration is done;
		// after that the server must list this device's push user ID for the account.
		waitUntil(() -> DJCacheUtil.readBoolean(app(), "PUSH_CREATE", false));
		assertTrue(server.getPushDevices("lina").contains(PushCacheManager.getInstance(app()).getBDUserID()));
	}

	@Test
	public void theTrialAndAnotherOpenScreenRegisterNothing() {
		// Settings is still in the foreground when login stops, so nothing binds;
		// Configuration.setMISEXP then sets ExpStateExp before settings stops, and that must
		// prevent binding too.
		ActivityController<LoginActivity> login = loggedIn("lina", "654321");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		login.pause().stop();
		assertEquals(0, pushBroadcasts("bind"));
		Configuration.setMISEXP(app(), Configuration.ExpState.ExpStateExp);
		settings.pause().stop();
		assertEquals(0, pushBroadcasts("bind"));
	}

	@Test
	public void logoutRemovesTheDevice() {
		loggedIn("wangqiang", "111111").pause().stop();
		// Registration must complete first, so there is a device to remove.
		waitUntil(() -> DJCacheUtil.readBoolean(app(), "PUSH_CREATE", false));
		final String device = PushCacheManager.getInstance(app()).getBDUserID();
		assertTrue(server.getPushDevices("wangqiang").contains(device));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout_bt).performClick();
		// Logout asks for confirmation, given by the positive button of the latest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the server no longer lists the device; exactly one unbind broadcast is then
		// expected.
		waitUntil(() -> !server.getPushDevices("wangqiang").contains(device));
		assertEquals(1, pushBroadcasts("unbind"));
	}

	// ---------------------------------------------------------------- 2. 接收推送

	@Test
	public void messageInTheBackgroundNotifiesAndOpensTheFeed() throws Exception {
		ActivityController<LoginActivity> login = loggedIn("lina", "654321");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		// The sound switch is flipped while settings is open, and settings stops before login, so
		// the app ends in the background with sound reminders off.
		settings.get().findViewById(R.id.sound_switch_iv).performClick();// 关闭声音提醒
		settings.pause().stop();
		login.pause().stop();

		// The payload is JSON in the message extra; as the two tests show, sType 1 leads to the
		// detail of feed sID and sType 2 to the notification centre.
		push("message", "message", "{\"title\":\"推送标题\",\"description\":\"推送内容\",\"sID\":\"f1\",\"cID\":\"c1\",\"sType\":\"1\"}");
		Notification notification = null;
		// If several notifications carry the title, the last one in the list is kept.
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			notification = "推送标题".equals(shadowOf(n).getContentTitle()) ? n : notification;
		}
		assertNotNull(notification);
		// defaults is a bit mask: the sound bit must be clear because of the switch, while the
		// vibrate bit must still be set.
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		boolean badge = false;
		// A badge-count update broadcast must have been sent along with the notification.
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			badge |= "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction());
		}
		assertTrue(badge);

		// A tap is simulated by building SplashActivity with the intent saved in the
		// notification's PendingIntent; the chain from splash to main to detail must carry feed ID
		// f1 through.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
		Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class, tapped).setup().get());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Intent detail = nextStarted(open(main), DetailActivity.class);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("f1", detail.getStringExtra("feedID"));
	}

	@Test
	public void aNotificationPushOpensTheNotificationCentre() throws Exception {
		loggedIn("lina", "654321").pause().stop();
		push("message", "message", "{\"title\":\"通知推送\",\"sID\":\"notice-12\",\"cID\":\"c1\",\"sType\":\"2\"}");
		Notification notification = null;
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			notification = "通知推送".equals(shadowOf(n).getContentTitle()) ? n : notification;
		}
		Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get());
		CommonActivity centre = open(nextStarted(open(main), CommonActivity.class));
		ListAdapter shown = ((ListView) centre.findViewById(R.id.notification_lv)).getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added,
		// so the wrapper is peeled off before the type check.
		shown = shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown;
		assertTrue(shown instanceof NotificationRequestAdapter);// 通知类推送：通知中心的请求分类
	}

	@Test
	public void messageWhileAScreenIsOpenShowsNothing() {
		// Without pausing, the login screen stays in the foreground, and the message must then
		// post no notification.
		loggedIn("zhangwei", "123456");
		push("message", "message", "{\"title\":\"前台消息\",\"sID\":\"f1\",\"cID\":\"c1\"}");
		assertTrue(shadowOf((NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void clickedNotificationOpensTheApp() {
		// No login is needed: a notification_click push alone must start SplashActivity with the
		// title passed on as notification_title.
		push("notification_click", "title", "点击的通知");
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("点击的通知", started.getStringExtra("notification_title"));
	}

	// ---------------------------------------------------------------- 3. 网络变化

	@Test
	public void networkComingBackReconnectsTheIM() {
		loggedIn("lina", "654321");
		// The IM connection is dropped first, so that reconnecting can be observed.
		ConnectRongUtils.disconectRong(app());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is kept for restoring later; setting null reports no network,
		// and the connectivity broadcast tells the app.
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// With no network, the client must not report CONNECTED.
		assertFalse(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == status());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Restoring the saved network and broadcasting again must bring the client back to
		// CONNECTED.
		waitUntil(() -> RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == status());
	}

	private static RongIMClient.ConnectionStatusListener.ConnectionStatus status() {
		// Reads the live connection status from the client held by the RongIM instance.
		return RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
	}
}
