/*
 * Tests of the me tab and the settings screens, each starting from MainJobsTest.mainWindow or a
 * fresh login. mePage selects the me tab; settings opens the settings screen from its top-right
 * button; openLink clicks a row of the me page's list and opens the activity this starts. Lists
 * are turned into "feedID:authorID," strings by feeds, and tests poll them with waitUntil, while
 * avatar reads the server's copy over HTTP. feeds and openLink are public because MainJobsTest
 * reuses them.
 */
package com.cydetia.view.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.MainJobsTest;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.ui.PersonUpgradeActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.setting.ui.AboutActivity;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.cydetia.view.setting.ui.LanguageSwitchActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.yqbang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class MeJobsTest extends AppTestCase {

	public static PersonFragment mePage(MainActivity main) {
		// The cast fails if the atMe tab ever holds another fragment type.
		return (PersonFragment) MainJobsTest.showTab(main, "header.bottomMenu.atMe");
	}

	public static SettingActivity settings() throws Exception {
		MainActivity main = MainJobsTest.mainWindow();
		// The settings screen is what the me page's top-right button starts.
		mePage(main).getView().findViewById(R.id.topbar_right).performClick();
		return open(nextStarted(main));
	}

	@Test
	public void mePageShowsThePersonFromTheServer() throws Exception {
		final PersonFragment me = mePage(MainJobsTest.mainWindow());
		final TextView desc = (TextView) me.getView().findViewById(R.id.person_description);
		// The description comes from the server, so the test polls for it; the name and card level
		// are then read once, as they are filled in by that time.
		waitUntil(() -> "负责产品研发".equals(desc.getText().toString()));
		assertEquals("张伟", ((TextView) me.getView().findViewById(R.id.person_username)).getText().toString());
		assertEquals("3", ((TextView) me.getView().findViewById(R.id.card_level)).getText().toString());
	}

	/** The avatar the server hands out for a person (null while it has none). */
	static byte[] avatar(String pid) {
		try {
			// The download uses the current login's token, and any status other than 200 is taken
			// as no avatar (null).
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/mobile/avatar/download.json?userID=" + pid + "&access_token=" + DJCacheUtil.readToken()).openConnection();
			if (c.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				// Bytes are copied until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			// I/O errors become an AssertionError, which fails the test inside a wait condition.
			throw new AssertionError(e);
		}
	}

	@Test
	public void aPickedPictureBecomesMyAvatarOnTheServer() throws Exception {
		PersonFragment me = mePage(MainJobsTest.mainWindow());
		// The snapshot may be null when the person has no avatar yet; the wait then only needs any
		// avatar to exist.
		final byte[] before = avatar("p1");
		File picked = new File(me.getActivity().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 300 by 200 PNG written to the cache directory acts as the picked picture.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// onCapture takes the picture's path, as a picker's result would hand it on.
		me.onCapture(picked.getAbsolutePath());
		waitUntil(() -> {
			byte[] now = avatar("p1");
			return now != null && !Arrays.equals(now, before);
		});
	}

	@Test
	public void settingsTogglesSound() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.sound_switch_iv).performClick();
		// The sound mode is kept under a key prefixed by person ID p1 with default 1, so 0 after
		// one click means the switch went from on to off.
		assertEquals(0, CacheAppData.readInt(settings, "p1_SoundMode", 1));
		assertFalse(settings.findViewById(R.id.sound_switch_iv).isSelected());
	}

	/** The feeds a feed list (ListView over a FeedAdapter) shows, by feedID and author. */
	public static String feeds(ListView list) {
		StringBuilder sb = new StringBuilder();
		// Only MViewFeed items count, so two feeds f1 and f3 by p1 give "f1:p1,f3:p1,".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MViewFeed) {
				MFeed feed = ((MViewFeed) item).getFeed();
				sb.append(feed.getFeedID()).append(':').append(feed.getAuthor().getAuthID()).append(',');
			}
		}
		return sb.toString();
	}

	/** Clicks the me page's list row (MeAdapter) with the given id. */
	public static Activity openLink(MainActivity main, int id) throws Exception {
		ListView list = (ListView) mePage(main).getView().findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter and matched by their own view ID; if none
			// matches, an AssertionError names the ID.
			View row = list.getAdapter().getView(i, null, list);
			if (row.getId() == id) {
				row.performClick();
				return open(nextStarted(main));
			}
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void myFeedsListOnlyMyFeeds() throws Exception {
		final ListView list = (ListView) openLink(MainJobsTest.mainWindow(), R.id.mysend_ll).findViewById(R.id.myfeedLV);
		waitUntil(() -> feeds(list).length() > 0);
		// The pattern needs at least one entry, and every entry's author must be p1.
		assertTrue(feeds(list), feeds(list).matches("([^,:]+:p1,)+"));
	}

	@Test
	public void myFeedsRefreshedAfterAllAreDeletedListNone() throws Exception {
		logIn("zhoujie", "444444");
		FeedProvider provider = ProviderFactory.getFeedHttpProvider(RuntimeEnvironment.getApplication());
		MFeed feed = new MFeed();
		feed.setContent("周洁的动态 " + System.nanoTime());
		// A feed is posted first, so the list is not empty before the deletion.
		provider.insertFeed(null, false, feed, "c1", null, null, null, null, null, null, null);
		MyFeedActivity mine = Robolectric.buildActivity(MyFeedActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.myfeedLV);
		waitUntil(() -> feeds(list).length() > 0);
		// 在别处删掉了周洁的全部动态，再下拉刷新
		for (MFeed f : provider.getUserFeed("p6", "c1", 1, 100, null, null).getContent()) {
			provider.deleteFeed(f.getFeedID(), "c1");
		}
		// After the refresh the list must become empty, so an empty result has to replace the old
		// rows.
		mine.onRefreshActivity();
		waitUntil(() -> feeds(list).isEmpty());
	}

	@Test
	public void favouritesListTheFeedsIFavoured() throws Exception {
		MainActivity main = MainJobsTest.mainWindow();
		MFeed feed = new MFeed();
		feed.setFeedID("f2");
		// The one-element array lets the anonymous callback set a flag the lambda can read; only
		// onSuccess sets it, so a failure keeps the wait running.
		final boolean[] done = new boolean[1];
		ServiceFactory.getFavoriteService(main).add(feed, "c1", null, new DataCallbackHandler<Void, Void, Integer>() {
			@Override
			public void onSuccess(Integer result) {
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		final ListView list = (ListView) openLink(main, R.id.favorit_ll).findViewById(R.id.person_lv);
		// Feed f2 must appear with its author p3 once it is a favourite.
		waitUntil(() -> feeds(list).contains("f2:p3,"));
	}

	@Test
	public void bindAccountsShowsThePhoneBound() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.bind_account_rl).performClick();
		final BindAccountActivity bind = open(nextStarted(settings));
		// The phone "done" marker becomes visible once the bound phone has loaded, and by then the
		// cache must hold its number.
		waitUntil(() -> bind.findViewById(R.id.tv_phone_done).getVisibility() == View.VISIBLE);
		assertEquals("13800000001", DJCacheUtil.read("phone_num"));
	}

	@Test
	public void aboutShowsTheVersionAndTheAgreementPage() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.about_rl).performClick();
		AboutActivity about = open(nextStarted(settings));
		// The app name label starts with the app_name string, and more text may follow it.
		assertTrue(((TextView) about.findViewById(R.id.app_name)).getText().toString().startsWith(about.getString(R.string.app_name)));
		about.findViewById(R.id.tv_agreement).performClick();
		WebActivity web = open(nextStarted(about));
		// The agreement page must load exactly the URL Configuration.getWebUrl builds for the
		// agreement path.
		assertEquals(Configuration.getWebUrl(web, R.string.services_agreement_path), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void languageSwitchReopensTheMainWindowInEnglish() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.rl_language_switch).performClick();
		LanguageSwitchActivity language = open(nextStarted(settings));
		language.findViewById(R.id.rl_en).performClick();
		// The confirm button sits in the window's top bar, so it is found through the decor view.
		language.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		MainActivity main = open(nextStarted(language));
		assertEquals("Settings", main.getString(R.string.menu_setting));
		assertEquals("My posts", main.getResources().getString(R.string.title_mysend));
		// 再切回中文
		mePage(main).getView().findViewById(R.id.topbar_right).performClick();
		settings = open(nextStarted(main));
		settings.findViewById(R.id.rl_language_switch).performClick();
		language = open(nextStarted(settings));
		language.findViewById(R.id.rl_zh).performClick();
		language.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		main = open(nextStarted(language));
		assertEquals("设置", main.getString(R.string.menu_setting));
		assertEquals("我发出的", main.getResources().getString(R.string.title_mysend));
	}

	@Test
	public void levelUpNoticePopsUpOverTheMainWindow() throws Exception {
		MainJobsTest.mainWindow();
		MNotification notice = new MNotification();
		notice.setNotificationType(11);
		notice.setNotificationContent("{\"level\":4,\"levelNickName\":\"LV4\",\"ranking\":2,\"diffScore\":35}");
		// A type 11 notice is kept under the person-and-community key p1_c1_PersonUpgrade before a
		// fresh main window is built.
		DJCacheUtil.keep("p1_c1_PersonUpgrade", JSONUtil.toJSON(notice));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main window must start PersonUpgradeActivity at once; the score gap of 35 from the
		// notice's content must show, and the key must then be gone from the cache.
		PersonUpgradeActivity upgrade = open(nextStarted(main));
		assertTrue(((TextView) upgrade.findViewById(R.id.diffScore)).getText().toString().contains("35"));
		assertNull(DJCacheUtil.read("p1_c1_PersonUpgrade"));
	}
}
