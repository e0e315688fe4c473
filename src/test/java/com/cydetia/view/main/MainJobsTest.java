/*
 * Robolectric tests that drive the app's main window against the test server. mainWindow logs in,
 * resets static caches, and returns the main window that the first one starts. showTab selects a
 * bottom tab by its menu code and returns that tab's fragment. Tests reach the portal web page
 * through portalPage and its "dj" JavaScript bridge, open pages from the me page through
 * MeJobsTest.openLink, and read search results through found and names. mainWindow and showTab are
 * public because MeJobsTest builds on them.
 */
package com.cydetia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.cydetia.view.AppTestCase;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.app.ui.SearchActivity;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.me.MeJobsTest;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.yqbang.R;

import java.net.HttpURLConnection;
import java.net.URL;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.main.util.PresetMenuCacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class MainJobsTest extends AppTestCase {

	/** Logs in; the first main window only has the portal until the portal's bottom menus arrive, then it reopens. */
	public static MainActivity mainWindow() throws Exception {
		// External storage is reported as mounted before anything opens, so app code that checks
		// the storage state finds it available under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 上一个测试的缓存（静态）
		DJCacheUtil.resetCache();
		// These static fields outlive a single test, so they are cleared to keep bottom menus and
		// the community of an earlier test out of this login.
		ConfigManager.bottoms = null;
		ConfigManager.mCommunityID = null;
		MainActivity main = open(logIn("zhangwei", "123456"));
		// The first window is only a step on the way; nextStarted takes the activity it starts
		// next, and that activity is opened and returned.
		return open(nextStarted(main));
	}

	public static Fragment showTab(MainActivity main, String code) {
		// The fragment is looked up by the tag of the tab that is current after the switch, so the
		// result is that tab's fragment only when the code names an existing tab.
		MyFragmentTabHost tabs = (MyFragmentTabHost) main.findViewById(R.id.tabhost);
		tabs.setCurrentTabByCode(code);
		return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
	}

	@Test
	public void thePortalsBottomMenusBecomeTabsThatSwitch() throws Exception {
		MainActivity main = mainWindow();
		// Codes and fragments don't match by name: "presonCenter" holds the DynamicFragment and
		// "atMe" the PersonFragment, and these assertions pin that mapping.
		assertTrue(showTab(main, "header.bottomMenu.presonCenter") instanceof DynamicFragment);
		assertTrue(showTab(main, "header.bottomMenu.workQ") instanceof MessageFragment);
		assertTrue(showTab(main, "header.bottomMenu.atMe") instanceof PersonFragment);
		assertTrue(showTab(main, "header.bottomMenu.topicPreset") instanceof AppFragment);
	}

	@Test
	public void theSignInMenuOfTheBottomBarOpensTheSignInScreen() throws Exception {
		MainActivity main = mainWindow();
		// 门户加载后，社区的菜单存在本地
		waitUntil(() -> PresetMenuCacheUtil.loadPresetMenuByID("c1", "b5") != null);
		showTab(main, "sm.menu.signon");
		Intent signIn = nextStarted(main, SigninActivity.class);
		// The started intent carries the PresetMenu as the serializable extra "presetMenu", and
		// its name must be the sign-in label.
		assertEquals("签到", ((PresetMenu) signIn.getSerializableExtra("presetMenu")).getmName());
	}

	/** The portal page's web view and the "dj" bridge its JavaScript calls. */
	static WebView portalPage(MainActivity main) {
		// The topicPreset tab's view holds the portal WebView, and the wait polls until the shadow
		// has recorded a loadDataWithBaseURL call, so the template is in place before any bridge
		// call.
		final WebView page = (WebView) showTab(main, "header.bottomMenu.topicPreset").getView().findViewById(R.id.appView);
		waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		return page;
	}

	static DJJavascriptImpl dj(WebView page) {
		// Robolectric's shadow keeps the objects passed to addJavascriptInterface by name; the
		// cast fails if "dj" is bound to another type.
		return (DJJavascriptImpl) shadowOf(page).getJavascriptInterface("dj");
	}

	@Test
	public void thePortalPageShowsTheTemplateAndAnswersItsBridge() throws Exception {
		final WebView page = portalPage(mainWindow());
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("portal.html"));
		// Each bridge call takes a JSON string naming a callbackId, and the answer arrives as a
		// URL loaded into the page that contains that id; String.valueOf keeps the poll from
		// failing while no URL has been loaded yet.
		dj(page).requestPortalGroup("{\"callbackId\":\"cb1\",\"count\":\"5\",\"cache\":false}");
		waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("cb1"));
		// The answer URL must carry the group name from the server data; the URL itself is the
		// assertion message, so a failure shows what came back.
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("研发部"));
		// 页面先问isSupport，再请求商品
		assertTrue(dj(page).isSupport("requestPortalProduct"));
		dj(page).requestPortalProduct("{\"callbackId\":\"cb2\",\"count\":\"5\",\"cache\":false}");
		// For products, only the arrival of the answer for cb2 is checked.
		waitUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("cb2"));
	}

	@Test
	public void aPortalMenuOpensItsPageListingTheTopicsFeeds() throws Exception {
		MainActivity main = mainWindow();
		// Touching a portal topic with tagID m1 starts a CommonActivity that hosts the menu page,
		// which is opened next.
		dj(portalPage(main)).touchPortalTopic("{\"tagID\":\"m1\"}");
		CommonActivity menuPage = open(nextStarted(main));
		Fragment theme = menuPage.getSupportFragmentManager().getFragments().get(0);
		assertTrue(theme instanceof ThemeFragment);
		final ListView list = (ListView) theme.getView().findViewById(R.id.timeline_lv);
		// MeJobsTest.feeds gives "feedID:authorID," entries, so "f1:" matches feed f1 whatever its
		// author.
		waitUntil(() -> MeJobsTest.feeds(list).contains("f1:"));
		// Only MViewFeed items are checked, and each of them must carry the topic's tag; other
		// items in the adapter are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MViewFeed) {
				assertTrue(((MViewFeed) list.getAdapter().getItem(i)).getFeed().getTagNames().contains("公告"));
			}
		}
	}

	@Test
	public void aWebPageLoadsTheUrlTheCodeBuildsAndTheServerServesIt() throws Exception {
		WebActivity web = (WebActivity) MeJobsTest.openLink(mainWindow(), R.id.myorderform_ll);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded URL must lie under the server's "/web/" path and carry companyID=c1 together
		// with the token of the current login.
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/web/") && url.contains("companyID=c1&access_token=" + DJCacheUtil.readToken()));
		// A real request to the test server confirms that the URL the code builds is served with
		// status 200.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
	}

	@Test
	public void aMailLinkOnADeviceWithNoMailAppLeavesThePageOpen() throws Exception {
		WebActivity web = (WebActivity) MeJobsTest.openLink(mainWindow(), R.id.myorderform_ll);
		WebView page = (WebView) web.findViewById(R.id.webView);
		// 设备上没有处理邮件链接的应用
		shadowOf(web.getApplication()).checkActivities(true);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:zhangwei@example.com"));
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserAndALinkOnTheSameSiteInThePage() throws Exception {
		WebActivity web = (WebActivity) MeJobsTest.openLink(mainWindow(), R.id.myorderform_ll);
		WebView page = (WebView) web.findViewById(R.id.webView);
		// A link to the page's own URL with only a fragment added must return false, so the web
		// view loads it itself.
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, page.getUrl() + "#detail"));
		// A link to another host returns true, and the client starts an ACTION_VIEW intent with
		// exactly that URL.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/"));
		Intent browser = nextStarted(web);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}

	@Test
	public void searchFindsFeedsAndGroups() throws Exception {
		MainActivity main = mainWindow();
		// The result is unused; the call only waits until the portal tab has loaded, so its search
		// bar is in place.
		portalPage(main);
		showTab(main, "header.bottomMenu.topicPreset").getView().findViewById(R.id.searchRL).performClick();
		final SearchActivity search = open(nextStarted(main));
		EditText term = (EditText) search.findViewById(R.id.searchContentET);
		term.setText("研发");
		// The search runs the way the keyboard's search key would start it, through onEditorAction
		// with IME_ACTION_SEARCH.
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView results = (ListView) search.findViewById(R.id.searchResultLV);
		// found flattens feeds and header rows into one comma-separated string, so feed f2
		// followed by the group header gives "f2," and then the group name with a comma.
		waitUntil(() -> found(results).contains("f2,") && found(results).contains("研发部,"));
	}

	/** What the search shows: feed IDs, and the names its person and group headers show. */
	static String found(ListView results) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			Object item = results.getAdapter().getItem(i);
			if (item instanceof MSearchFeed) {
				// Feed results add only their ID.
				sb.append(((MSearchFeed) item).getFeedID()).append(',');
			} else {
				// Any other item is built afresh with getView and no view to reuse, and its
				// visible name labels are collected.
				names(results.getAdapter().getView(i, null, results), sb);
			}
		}
		return sb.toString();
	}

	static void names(View v, StringBuilder sb) {
		// A hidden view is skipped together with all its children, so labels the row hides never
		// count.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == R.id.nameTV || v.getId() == R.id.userNameTV) {
			// A matching label is appended and not searched further; views that are neither a
			// matching label nor a ViewGroup add nothing.
			sb.append(((TextView) v).getText()).append(',');
		} else if (v instanceof ViewGroup) {
			// Children are walked depth-first in order, so names appear in the order they are laid
			// out.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				names(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
