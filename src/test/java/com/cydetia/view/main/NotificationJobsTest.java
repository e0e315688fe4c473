/*
 * Tests the notification centre end to end. A notification either comes from other test accounts
 * acting on the server over HTTP (as, post) or is written straight into the local NotificationDao
 * (keepNotification). notificationCentre then logs in, waits for the bottom menus, builds a fresh
 * main window and opens the centre from the messages tab. row and shows find list rows by their
 * text, and started skips intents until one for the wanted activity turns up. Tests that write to
 * the database clear it in finally, so later tests start empty, and RealTabHost and RealTabSpec
 * replace Robolectric's tab shadows for the badge test only.
 */
package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Collections;
import java.util.Scanner;

public class NotificationJobsTest extends AppTestCase {

	/** Another person's call to the stand-in (lina), e.g. a comment on one's feed. */
	static String asLina(String path, String json) throws Exception {
		// The action is taken by the second test account, not by the account the centre is opened
		// for.
		return as("lina", "654321", path, json);
	}

	static String as(String user, String password, String path, String json) throws Exception {
		// The password grant goes to /oauth/token as a form post, and basic=true adds the client's
		// Basic credentials.
		String token = post("/oauth/token", "grant_type=password&username=" + user + "&password=" + password, "application/x-www-form-urlencoded", true);
		// The greedy pattern replaces the whole response by the captured value, so
		// {"access_token":"abc","expires_in":60} becomes abc.
		token = token.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
		// Every mobile call targets community c1, sends a JSON body and passes the token in the
		// query.
		return post("/mobile" + path + "?communityID=c1&access_token=" + token, json, "application/json", false);
	}

	static String post(String path, String body, String type, boolean basic) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		// setDoOutput makes the connection send a body, which HttpURLConnection sends as a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		if (basic) {
			// Only the token request carries the Basic header; the mobile calls authenticate by
			// the token in the URL.
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("android:cydetia-android".getBytes("UTF-8")));
		}
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Status codes of 400 and up are read from the error stream, so the caller gets the error
		// body instead of an IOException.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes the Scanner return the whole stream as one token; an empty body
		// makes next() throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	static boolean shows(View view, String text) {
		// A TextView whose text contains the string ends the search at once.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.widget.AdapterView) {
			android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
			// AdapterView rows are built through the adapter instead of read from the attached
			// children, so rows that are not laid out are searched too; a null adapter skips this
			// step.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (shows(adapter.getView(i, null, (ViewGroup) view), text)) {
					return true;
				}
			}
		}
		// The search then goes through the ordinary children, depth-first, and returns on the
		// first hit.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list showing the text, or null. */
	static View row(ListView list, String text) {
		// Each row is built by getView with no view to reuse, and tests click the view this
		// returns; the first row containing the text wins, and a list with no adapter yet gives
		// null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (shows(view, text)) {
				return view;
			}
		}
		return null;
	}

	/** Lina comments on zhangwei's feed f1; returns the comment's text. */
	static String linaComments() throws Exception {
		// The nanoTime suffix makes the text unique to each call, so a row left by an earlier test
		// can't match.
		String text = "通知测试" + System.nanoTime();
		// The text is put into the JSON unescaped, which holds only because it contains no quote
		// or backslash.
		asLina("/comment/create.json", "{\"mComment\":{\"objID\":\"f1\",\"objType\":\"feed\",\"message\":\"" + text + "\"}}");
		return text;
	}

	/** Logged in as zhangwei: the messages tab's left button opens the notification centre. */
	static ListView notificationCentre() throws Exception {
		return notificationCentre("zhangwei", "123456");
	}

	static ListView notificationCentre(String user, String password) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This first window serves only to wait until ConfigManager.readBottoms gives a non-empty
		// list.
		final MainActivity first = open(logIn(user, password));
		waitUntil(() -> ConfigManager.readBottoms(first) != null && !ConfigManager.readBottoms(first).isEmpty());
		// A second MainActivity, built once the bottom menus are known, goes through setup() to be
		// created and resumed, so its tabs exist.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByCode("header.bottomMenu.workQ");
		main.findViewById(R.id.topbar_left).performClick();
		// started drops any other intents, such as a restart of the main window, until the
		// centre's CommonActivity is started.
		Activity centre = open(started(main, CommonActivity.class));
		return (ListView) centre.findViewById(R.id.notification_lv);
	}

	/** Logs in as zhangwei and keeps a notification (its JSON as the server sends it) in the local db, as the notification centre keeps those it gets. */
	static void keepNotification(String json) throws Exception {
		// Logging in first makes readCommunityID and readPersonID refer to this account when the
		// row is filed.
		logIn("zhangwei", "123456");
		NotificationBean bean = new NotificationBean();
		bean.communityID = DJCacheUtil.readCommunityID();
		// A nanoTime-based ID keeps each kept notification distinct.
		bean.notificationID = "n" + System.nanoTime();
		bean.notificationTime = "2026-12-18 12:00:00";
		bean.notificationJson = json;
		new NotificationDao(RuntimeEnvironment.getApplication()).insertToNotification(DJCacheUtil.readPersonID(), Collections.singletonList(bean));
	}

	static void forgetNotifications() {
		// Only the current person's notifications in the current community are removed, so this
		// relies on the login that keepNotification made.
		new NotificationDao(RuntimeEnvironment.getApplication()).deleteAllNotification(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
	}

	/** The next started activity of the class (the main window may restart itself meanwhile: skipped). */
	static Intent started(Activity from, Class<?> cls) {
		Intent next = nextStarted(from);
		// Intents for other activity classes are taken and dropped.
		while (!cls.getName().equals(next.getComponent().getClassName())) {
			next = nextStarted(from);
		}
		return next;
	}

	@Test
	public void aCommentOnMyFeedShowsInTheNotificationCentre() throws Exception {
		final String text = linaComments();
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, text) != null);
	}

	@Test
	public void aPraiseOfMyFeedShowsInTheNotificationCentre() throws Exception {
		// A third account praises feed f1, and the praise row must also show that person's display
		// name.
		as("wangqiang", "111111", "/feed/praise/add.json", "{\"feedID\":\"f1\"}");
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, "赞了你") != null);
		assertTrue(shows(row(list, "赞了你"), "王强"));
	}

	@Test
	public void aCommentNotificationSaysItIsAReply() throws Exception {
		final String text = linaComments();
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, text) != null);
		// A comment notification's comment_status label must read the reply wording.
		assertEquals("回复了你", ((TextView) row(list, text).findViewById(R.id.comment_status)).getText().toString());
	}

	@Test
	public void clickingACommentNotificationOpensTheFeed() throws Exception {
		final String text = linaComments();
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, text) != null);
		row(list, text).performClick();
		// The list's context is the centre activity, so the intents it started are the ones read.
		Intent detail = started((Activity) list.getContext(), DetailActivity.class);
		assertEquals("f1", detail.getStringExtra("feedID"));
	}

	@Test
	public void clickingAFollowNotificationOpensTheFollowersPage() throws Exception {
		// A type 6 notification naming person p2 is kept locally, and its row is found by the
		// follower string resource.
		keepNotification("{\"notificationType\":6,\"personID\":\"p2\",\"notificationTime\":\"2026-12-18 12:00:00\"}");
		try {
			final ListView list = notificationCentre();
			final String text = list.getContext().getString(R.string.notif_util_one_fans);
			waitUntil(() -> row(list, text) != null);
			row(list, text).performClick();
			Intent person = started((Activity) list.getContext(), PersonActivity.class);
			// The click must open PersonActivity for p2 through the "personID" extra.
			assertEquals("p2", person.getStringExtra("personID"));
		} finally {
			forgetNotifications();
		}
	}

	@Test
	public void aServiceReceiptWithoutContentShowsAsNotSupported() throws Exception {
		// Type 1 with subtype 28 and empty content must show the not-supported prompt instead of a
		// blank row.
		keepNotification("{\"notificationType\":1,\"subNotificationType\":28,\"notificationContent\":\"\"}");
		try {
			final ListView list = notificationCentre();
			waitUntil(() -> row(list, list.getContext().getString(R.string.prompt_no_support_notice)) != null);
		} finally {
			forgetNotifications();
		}
	}

	@Test
	public void clickingAPaymentNotificationOpensTheOrder() throws Exception {
		final String text = "订单已超时" + System.nanoTime();
		// Subtype 35 carries order o1 in "href", and the expected URL comes from
		// Configuration.getOrderTimeoutUrl, so the test follows that method's format.
		keepNotification("{\"notificationType\":1,\"subNotificationType\":35,\"notificationContent\":\"" + text + "\",\"href\":\"o1\"}");
		try {
			final ListView list = notificationCentre();
			waitUntil(() -> row(list, text) != null);
			row(list, text).performClick();
			Intent web = started((Activity) list.getContext(), WebActivity.class);
			assertEquals(Configuration.getOrderTimeoutUrl(list.getContext(), "o1"), web.getStringExtra("web_url"));
		} finally {
			forgetNotifications();
		}
	}

	@Test
	public void aFriendRequestIsAgreedInTheNotificationCentre() throws Exception {
		final String text = "加个好友" + System.nanoTime();
		// A friend request to p1 with unique text is sent; clicking agree must end in the success
		// toast, which is polled because the request is async.
		as("zhaomin", "222222", "/person/friend/add.json", "{\"toPersonID\":\"p1\",\"applayContent\":\"" + text + "\"}");
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, text) != null);
		row(list, text).findViewById(R.id.button_agree).performClick();
		waitUntil(() -> list.getContext().getString(R.string.friend_add_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGroupJoinRequestIsApprovedInTheNotificationCentre() throws Exception {
		// The join request for group g4 is made on the server, and the centre is opened for a
		// different account that receives it.
		as("wangqiang", "111111", "/group/join.json", "{\"groupID\":\"g4\"}");
		final ListView list = notificationCentre("sunli", "333333");
		waitUntil(() -> row(list, "读书会") != null);
		row(list, "读书会").findViewById(R.id.button_agree).performClick();
		// Approval is checked on the server: the wait ends once g4's member list contains p3.
		waitUntil(() -> {
			try {
				return as("sunli", "333333", "/group/members.json", "{\"groupID\":\"g4\"}").contains("p3");
			} catch (Exception e) {
				// A failed request is wrapped in RuntimeException, which ends the wait with that
				// error.
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void aServiceDistributionNotificationOpensTheReceiptPage() throws Exception {
		final String text = "请处理" + System.nanoTime();
		as("sunli", "333333", "/service/distribute.json", "{\"processID\":\"sf1\",\"personID\":\"p1\",\"content\":\"" + text + "\"}");
		final ListView list = notificationCentre();
		waitUntil(() -> row(list, text) != null);
		row(list, text).performClick();
		Intent web = started((Activity) list.getContext(), WebActivity.class);
		assertEquals(Configuration.getServiceReceiptsShowUrl(list.getContext(), "sf1"), web.getStringExtra("web_url"));
	}

	/** Robolectric's ShadowTabHost puts the tab buttons on the host, not on the TabWidget: the real TabHost here. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Shadows with no methods of their own let the real TabHost and TabSpec code run, so the tab
	 * views, badge included, are built as on a device.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class })
	public void theMessagesTabBadgeFollowsTheUnreadNotificationsInTheDb() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity first = open(logIn("zhangwei", "123456"));
		waitUntil(() -> ConfigManager.readBottoms(first) != null && !ConfigManager.readBottoms(first).isEmpty());
		// The database is emptied and then given exactly one notification for this person and
		// community, so the unread count is 1.
		NotificationDao dao = new NotificationDao(first);
		dao.deleteAllNotification(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
		NotificationBean bean = new NotificationBean();
		bean.communityID = DJCacheUtil.readCommunityID();
		bean.notificationID = "n" + System.nanoTime();
		bean.notificationTime = "2026-12-18 12:00:00";
		dao.insertToNotification(DJCacheUtil.readPersonID(), Collections.singletonList(bean));
		try {
			// The main window is built after the insert, so it reads the count while creating its
			// tabs.
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			TextView badge = (TextView) ((MyFragmentTabHost) main.get().findViewById(R.id.tabhost)).getTabByCode("header.bottomMenu.workQ").findViewById(R.id.unread_notification);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals("1", badge.getText().toString());
			dao.deleteAllNotification(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
			// After the rows are deleted, pause and resume make the window read the count again;
			// an empty count leaves the badge INVISIBLE, not GONE.
			main.pause().resume();
			assertEquals(View.INVISIBLE, badge.getVisibility());
		} finally {
			// Cleanup runs in finally, so a failed assertion doesn't leave an unread row for later
			// tests.
			dao.deleteAllNotification(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
		}
	}
}
