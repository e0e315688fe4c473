/*
 * Robolectric tests of finding, joining, switching, quitting and inviting people to communities,
 * run as several logged-in users. row and find search rows built by an adapter, and view trees,
 * for an exact text; communities and myCommunities read MCommunityActivity's list as a
 * comma-separated string and wait for the expected one. fillJoinForm submits a web join form
 * straight over HTTP and then calls the page's JavaScript interface by hand. AddressBook is a
 * ContentProvider that a test registers under the contacts authority, so that picking a contact
 * returns one person with two numbers. intent, names, start and waitForName come from
 * ContactJobsTest.
 */
package com.cydetia.view.contact;

import static com.cydetia.view.contact.ContactJobsTest.intent;
import static com.cydetia.view.contact.ContactJobsTest.names;
import static com.cydetia.view.contact.ContactJobsTest.start;
import static com.cydetia.view.contact.ContactJobsTest.waitForName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.CommunitySearchActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

public class CommunityJobsTest extends AppTestCase {

	/** The row (made by the list's adapter) that shows the text, waiting for it. */
	static View row(final ListView list, final String text) {
		final View[] found = new View[1];
		waitUntil(new Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount() && found[0] == null; i++) {
					View row = a.getView(i, null, list);
					// found[0] is overwritten for every row, so it is non-null only when the row
					// just built matched, and that ends the loop.
					found[0] = find(row, text) == null ? null : row;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Returns the matching TextView itself rather than a flag, searching depth-first in child
	 * order, or null; findByLocation climbs two parents up from it to reach the tag it clicks.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View in = find(((ViewGroup) v).getChildAt(i), text);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The communities MCommunityActivity lists, comma separated. */
	static String communities(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only KeyValue items count, and their key is cast to MCommunity; other items such as
			// headers are skipped. Every name ends with a comma, so two communities A and B give
			// "A,B," and none gives "".
			if (list.getAdapter().getItem(i) instanceof KeyValue) {
				sb.append(((MCommunity) ((KeyValue<?, ?>) list.getAdapter().getItem(i)).key).getcName()).append(',');
			}
		}
		return sb.toString();
	}

	/** MCommunityActivity once it lists the given communities (first the local ones, then the server's). */
	static MCommunityActivity myCommunities(final String expected) {
		MCommunityActivity a = start(MCommunityActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.community_list);
		waitUntil(new Condition() {
			public boolean holds() {
				// equals rather than contains, so a list that holds only some of the communities,
				// or holds them in another order, does not satisfy the wait.
				return communities(list).equals(expected);
			}
		});
		return a;
	}

	/** Switches to the community named by tapping it in MCommunityActivity; the main window opens. */
	static void switchTo(String name) throws Exception {
		// Always expects exactly the two communities of the user logged in by
		// myCommunitiesAndSwitchingEntersTheOther, the only test that calls it.
		MCommunityActivity a = myCommunities("云杉科技社区,摄影爱好者,");
		row((ListView) a.findViewById(R.id.community_list), name).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** The program's start: the launcher synchronises the server's basic settings, then shows the login screen. */
	static void launch() {
		// Only the intent that the splash screen starts is fetched and then dropped; what matters
		// is that SplashActivity has run its setup.
		nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Fills the join form WebActivity shows (the person known by the mobile number) and submits it; the page then tells the app. */
	public static void fillJoinForm(WebActivity web, String mobile) throws Exception {
		WebView page = (WebView) web.findViewById(R.id.webView);
		// The URL that WebActivity loaded supplies the formID and communityID query parameters
		// that the save request needs.
		Uri shown = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("/web/form/collect/show.html", shown.getPath());
		// WebView pages do not load or run script under Robolectric, so the save is posted here,
		// as the page would post it, and the JavaScript interface is called by hand afterwards.
		HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "/web/form/collect/save.html").openConnection();
		post.setDoOutput(true);
		// The values are joined without URL encoding, so they must not contain & or =.
		post.getOutputStream().write(("formID=" + shown.getQueryParameter("formID") + "&communityID="
				+ shown.getQueryParameter("communityID") + "&mobile=" + mobile).getBytes("UTF-8"));
		assertEquals(200, post.getResponseCode());
		((DefaultInJavaScript) shadowOf(page).getJavascriptInterface("injs")).saveFormFeed("0", shown.getQueryParameter("formID"), null, "信息采集");
		assertTrue(web.isFinishing());
	}

	@Test
	public void joinFormIsFilledThenTheJoinSucceeds() throws Exception {
		logIn("chenjing", "555555");
		AddCommunityActivity add = start(AddCommunityActivity.class);
		ListView list = (ListView) add.findViewById(R.id.lv_community);
		waitForName(list, "书法社");
		row(list, "书法社").findViewById(R.id.community_state_ll).performClick();
		// 书法社要先填信息采集表单
		Intent form = nextStarted(add);
		// The started intent must carry category 22; when the extra is missing, the default 0
		// fails this check.
		assertEquals(22, form.getIntExtra("category", 0));
		WebActivity web = open(form);
		fillJoinForm(web, "13800000007");
		shadowOf(add).receiveResult(form, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals(MainActivity.class.getName(), nextStarted(add).getComponent().getClassName());
		// After the form and the join, the current community id is c3, the community just joined.
		assertEquals("c3", DJCacheUtil.readCommunityID());
	}

	@Test
	public void myCommunitiesAndSwitchingEntersTheOther() throws Exception {
		logIn("zhangwei", "123456");
		myCommunities("云杉科技社区,摄影爱好者,");
		switchTo("摄影爱好者");
		assertEquals("c2", DJCacheUtil.readCommunityID());
		// 进入社区：门户取社区（通讯录设置）和它的完整配置
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(new Condition() {
			public boolean holds() {
				return ConfigManager.readConfig(RuntimeEnvironment.getApplication()) != null
						&& DJCacheUtil.readInt(RuntimeEnvironment.getApplication(), "ContactSetType_c2", -1) == 2;
			}
		});
		assertEquals("摄影爱好者", ConfigManager.readConfig(RuntimeEnvironment.getApplication()).getCommunity().getcName());
		// Switching back checks that the list still shows both communities after a switch and that
		// MainActivity opens again.
		switchTo("云杉科技社区");
	}

	@Test
	public void findByCategoryJoinThenQuitTheLastOne() throws Exception {
		// 赵敏没有社区：登录后到社区分类
		launch();
		// 公司按地区找社区（基本设置），这里看按分类找
		CacheAppData.keep(RuntimeEnvironment.getApplication(), "mobile.community.location", "none");
		// logIn returns the intent started after logging in; for a user with no community, open
		// must yield CommunityCategoryActivity, otherwise the assignment's cast fails.
		Intent next = logIn("zhaomin", "222222");
		CommunityCategoryActivity categories = open(next);
		row((ListView) categories.findViewById(R.id.category_lv), "兴趣社区").findViewById(R.id.category_right_rl).performClick();
		AddCommunityActivity add = open(shadowOf(categories).getNextStartedActivity());
		ListView list = (ListView) add.findViewById(R.id.lv_community);
		waitForName(list, "摄影爱好者");
		// names must list exactly this one community, so the category holds nothing else.
		assertEquals("摄影爱好者,", names(list));
		row(list, "摄影爱好者").findViewById(R.id.community_state_ll).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(add).getComponent().getClassName());
		assertEquals("c2", DJCacheUtil.readCommunityID());
		// 退出唯一的社区后回到社区分类
		MCommunityActivity mine = myCommunities("摄影爱好者,");
		// The top-right action is tapped before any row's button_exit is used.
		mine.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		ListView rows = (ListView) mine.findViewById(R.id.community_list);
		int i = 0;
		// Walks past items that are not KeyValue, such as headers, to the first community row, the
		// only one here.
		while (!(rows.getAdapter().getItem(i) instanceof KeyValue)) {
			i++;
		}
		rows.getAdapter().getView(i, null, rows).findViewById(R.id.button_exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(CommunityCategoryActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
		// With no community left, the stored community id is the empty string and the category
		// screen opens again.
		assertEquals("", DJCacheUtil.readCommunityID());
	}

	@Test
	public void findByLocation() throws Exception {
		launch();
		logIn("zhangwei", "123456");
		// Storing "location" under mobile.community.location makes the screen offer communities by
		// area; the previous test stores "none" to get categories instead.
		CacheAppData.keep(RuntimeEnvironment.getApplication(), "mobile.community.location", "location");
		CommunityCategoryActivity categories = start(CommunityCategoryActivity.class);
		final View tags = categories.findViewById(R.id.tagview);
		waitUntil(new Condition() {
			public boolean holds() {
				return find(tags, "北京") != null;
			}
		});
		assertNotNull(find(tags, "上海"));
		((View) find(tags, "北京").getParent().getParent()).performClick();
		Activity places = open(shadowOf(categories).getNextStartedActivity());
		row((ListView) places.findViewById(R.id.category_lv), "朝阳区").findViewById(R.id.category_right_rl).performClick();
		AddCommunityActivity add = open(shadowOf(places).getNextStartedActivity());
		ListView list = (ListView) add.findViewById(R.id.lv_community);
		waitForName(list, "摄影爱好者");
		assertEquals("摄影爱好者,", names(list));
	}

	@Test
	public void searchAndOuterList() throws Exception {
		logIn("zhangwei", "123456");
		CommunitySearchActivity search = start(CommunitySearchActivity.class);
		EditText term = (EditText) search.findViewById(R.id.search_et);
		term.setText("摄影");
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.search_lv);
		waitForName(found, "摄影爱好者");
		assertEquals("摄影爱好者,", names(found));
		AddCommunityActivity outer = start(AddCommunityActivity.class);
		ListView all = (ListView) outer.findViewById(R.id.lv_community);
		waitForName(all, "云杉科技社区");
		assertTrue(names(all).contains("摄影爱好者"));
		// The first row of the full list must carry the btn_joined text somewhere in its tree,
		// matched exactly.
		assertNotNull(find(all.getAdapter().getView(0, null, all), outer.getString(R.string.btn_joined)));
	}

	@Test
	public void inviteByQrCodeAndSms() throws Exception {
		launch();
		logIn("zhangwei", "123456");
		// 进入社区后“我”页面才有邀请
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(new Condition() {
			public boolean holds() {
				return ConfigManager.readConfig(RuntimeEnvironment.getApplication()) != null
						&& DJCacheUtil.read("communityShortChain") != null;
			}
		});
		// The me page is opened in CommonActivity through its bottom-menu code.
		Activity me = open(intent(CommonActivity.class).putExtra("code", "header.bottomMenu.atMe"));
		row((ListView) me.findViewById(R.id.listView), me.getString(R.string.title_invite)).performClick();
		final InviteActivity invite = open(shadowOf(me).getNextStartedActivity());
		// 二维码由图片加载器取来
		waitUntil(new Condition() {
			public boolean holds() {
				return invite.findViewById(R.id.qrcode_loading).getVisibility() == View.GONE;
			}
		});
		// The loading view and click_load must both end up GONE.
		assertEquals(View.GONE, invite.findViewById(R.id.click_load).getVisibility());
		// 短信邀请带社区的短链接
		invite.findViewById(R.id.sms_ll).performClick();
		((EditText) invite.findViewById(R.id.invite_phone)).setText("13900000009");
		invite.findViewById(R.id.invite_send).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals("smsto:13900000009", sms.getDataString());
		// The body must start with the base URL, the short path and a space; the body is also the
		// failure message.
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith(server.getBaseUrl() + "/s/yunshan "));
	}

	/** The phone's address book as the contacts app hands it over: one person with two numbers written with the country code. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any path under /contacts/ answers the person lookup with one row (_id 7 and a
			// display name); every other query, such as the phone numbers, gets both numbers,
			// whatever the selection.
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor person = new MatrixCursor(new String[] { "_id", PhoneLookup.DISPLAY_NAME });
				person.addRow(new Object[] { 7, "钱多多" });
				return person;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
			// The numbers keep the +86 prefix, spaces and dashes, so the invite screen must strip
			// them; the first one becomes 13900000009.
			phones.addRow(new Object[] { "+86 139-0000-0009" });
			phones.addRow(new Object[] { "+86 138 0000 0008" });
			return phones;
		}

		/**
		 * The remaining operations do nothing: null for the type and for insert, and 0 rows for
		 * delete and update.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void smsInviteTakesTheNumberChosenFromAContactWithSeveral() throws Exception {
		logIn("zhangwei", "123456");
		// Registers AddressBook under the contacts authority, so queries made through the content
		// resolver reach it.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		InviteActivity invite = start(InviteActivity.class);
		invite.findViewById(R.id.sms_ll).performClick();
		invite.findViewById(R.id.invite_contact).performClick();
		// The picker's result is handed back by hand with the URI of contact 7, the id AddressBook
		// returns.
		shadowOf(invite).receiveResult(shadowOf(invite).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// 两个号码里选第一个
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		// The number chosen in the dialog must appear without country code, spaces or dashes.
		assertEquals("13900000009", ((EditText) invite.findViewById(R.id.invite_phone)).getText().toString());
		invite.findViewById(R.id.invite_send).performClick();
		assertEquals("smsto:13900000009", shadowOf(invite).getNextStartedActivity().getDataString());
	}
}
