/*
 * Robolectric tests that drive the app's share and WeChat flows through real screens, using
 * helpers from AppTestCase. shareFeedTo logs in, opens feed f1's detail screen and passes it to
 * shareFrom. shareFrom opens the share sheet that the detail screen starts, clicks the platform
 * whose label matches a string resource, and hands the sheet's result back to the detail screen.
 * The share tests then follow whatever the detail screen starts next and check the latest toast,
 * the server's forward count for the feed or the SMS body. The other tests bind WeChat in the
 * settings screen and then log in with it, or send text into the app from outside through the
 * splash screen.
 */
package com.cydetia.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;
import com.cydetia.view.yqbang.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareJobsTest extends AppTestCase {

	/** Logged in, shares feed f1 from its detail screen. */
	static DetailActivity shareFeedTo(int title) throws Exception {
		// Robolectric reports external storage as mounted from here on, so any check of
		// Environment.getExternalStorageState in the share path sees MEDIA_MOUNTED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = mainWindow("zhangwei", "123456");
		// f1 is a fixed feed id; the SMS test later expects it in the share link, as sID=f1.
		return shareFrom((DetailActivity) open(new Intent(main, DetailActivity.class).putExtra("feedID", "f1")), title);
	}

	/** The detail screen's share sheet: picks the platform of the title, hands the choice back to the detail screen. */
	static DetailActivity shareFrom(DetailActivity detail, int title) throws Exception {
		final View more = detail.getWindow().getDecorView().findViewById(R.id.topbar_right);
		// The top bar's click listener is attached after the screen opens, and a click before that
		// would do nothing, so the test polls until a listener is present.
		waitUntil(() -> more.hasOnClickListeners());
		more.performClick();
		Intent sheet = nextStarted(detail, ShareActivity.class);
		ShareActivity share = open(sheet);
		ViewGroup platforms = (ViewGroup) share.findViewById(R.id.platform_ll);
		// Every row whose label equals the wanted platform name is clicked, with no break. If no
		// label matches, nothing is clicked and the sheet's result stays whatever it was.
		for (int i = 0; i < platforms.getChildCount(); i++) {
			TextView name = (TextView) platforms.getChildAt(i).findViewById(R.id.adapter_shareitem_tv);
			if (name.getText().toString().equals(detail.getString(title))) {
				platforms.getChildAt(i).performClick();
			}
		}
		// Robolectric does not pass a result from one activity to another, so the sheet's result
		// code and intent are delivered to the detail screen's onActivityResult here.
		shadowOf(detail).receiveResult(sheet, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		return detail;
	}

	@Test
	public void aFeedSharedToWeChatReportsSuccess() throws Exception {
		DetailActivity detail = shareFeedTo(R.string.plat_wechat);
		open(nextStarted(detail, WXEntryActivity.class));
		assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSharedPageCountsAForward() throws Exception {
		Activity main = mainWindow("zhangwei", "123456");
		// A feed of info type 13 with JSON content is inserted for community c1; the provider's
		// reply carries the new feed's id in getMessage.
		MFeed rich = new MFeed();
		rich.setInfoType("13");
		rich.setContent("{\"content\":\"转发计数\"}");
		final String feedID = ProviderFactory.getFeedHttpProvider(main)
				.insertFeed(null, false, rich, "c1", null, null, null, null, null, null, null).getMessage();
		DetailActivity detail = open(new Intent(main, DetailActivity.class).putExtra("feedID", feedID));
		// The web view is added to the detail screen later, so its lookup would give null if done
		// at once.
		waitUntil(() -> detail.findViewById(R.id.webView) != null);
		// 要闻页面经 injs 告知它的分享参数
		((DefaultInJavaScript) shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("injs"))
				.getWebParam("{\"pageID\":\"" + feedID + "\",\"pageType\":\"13\"}");
		shareFrom(detail, R.string.plat_wechat);
		open(nextStarted(detail, WXEntryActivity.class));
		// Passes only when the server has recorded exactly one forward for this feed; waitUntil
		// polls because the report is sent in the background.
		waitUntil(() -> server.getForwards(feedID) == 1);
	}

	@Test
	public void weiboWithItsAppShowsItsAnswerAndCountsTheForward() throws Exception {
		// Registering a package named com.sina.weibo makes the package manager report the Weibo
		// client as installed. This is the case the test name describes, unlike the test without
		// the app further down.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
		Activity main = mainWindow("zhangwei", "123456");
		MFeed rich = new MFeed();
		rich.setInfoType("13");
		rich.setContent("{\"content\":\"微博转发计数\"}");
		final String feedID = ProviderFactory.getFeedHttpProvider(main)
				.insertFeed(null, false, rich, "c1", null, null, null, null, null, null, null).getMessage();
		// The screen is built through an ActivityController and not through open, so that the
		// controller can later deliver a new intent to this same detail screen.
		ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, new Intent(main, DetailActivity.class).putExtra("feedID", feedID)).setup();
		final DetailActivity detail = screen.get();
		waitUntil(() -> detail.findViewById(R.id.webView) != null);
		((DefaultInJavaScript) shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("injs"))
				.getWebParam("{\"pageID\":\"" + feedID + "\",\"pageType\":\"13\"}");
		shareFrom(detail, R.string.plat_sina_weibo);
		// Started intents are taken one at a time until one targets the Weibo package; any earlier
		// intents are consumed and dropped.
		waitUntil(() -> {
			Intent next = shadowOf(detail).getNextStartedActivity();
			return next != null && "com.sina.weibo".equals(next.getPackage());
		});
		// 微博客户端发完，带着结果回到分享的界面
		screen.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
		assertEquals(detail.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		waitUntil(() -> server.getForwards(feedID) == 1);
	}

	@Test
	public void aFeedSharedToQQReportsSuccess() throws Exception {
		// With the QQ package installed, the success toast arrives later, so the test polls for it
		// instead of asserting once.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		final DetailActivity detail = shareFeedTo(R.string.plat_qq);
		waitUntil(() -> detail.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void weiboWithoutAppAuthorisesOnceThenPostsWithTheKeptToken() throws Exception {
		// Weibo is not installed here, so the first share must first give the
		// authorisation-success toast.
		final DetailActivity detail = shareFeedTo(R.string.plat_sina_weibo);
		waitUntil(() -> detail.getString(R.string.sina_auth_success).equals(ShadowToast.getTextOfLatestToast()));
		// The token saved during authorisation must be stored and still valid; the second share
		// below depends on it.
		assertTrue(AccessTokenKeeper.readAccessToken(detail).isSessionValid());
		// 再次分享（新开的详情页）：用保存的授权直接发微博
		shareFrom((DetailActivity) open(new Intent(detail, DetailActivity.class).putExtra("feedID", "f1")), R.string.plat_sina_weibo);
		// The toast is compared with a string from the first screen; any activity gives the same
		// resource text.
		waitUntil(() -> detail.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFeedSharedBySmsCarriesItsSharePage() throws Exception {
		DetailActivity detail = shareFeedTo(R.string.plat_msm);
		Intent sms = nextStarted(detail);
		// The share can start more than one intent, so intents are skipped until the SENDTO one
		// appears.
		while (!Intent.ACTION_SENDTO.equals(sms.getAction())) {
			sms = nextStarted(detail);
		}
		// Only the suffix of the body is checked, so any host in front of /share/feed.html is
		// accepted.
		assertTrue(sms.getStringExtra("sms_body").endsWith("/share/feed.html?sID=f1"));
	}

	@Test
	public void weChatBoundInTheSettingsLogsIn() throws Exception {
		Activity main = mainWindow("zhangwei", "123456");
		BindAccountActivity bind = open(new Intent(main, BindAccountActivity.class));
		// Clicking the WeChat row starts WXEntryActivity; opening that activity completes the
		// binding, and the done marker is then shown.
		bind.findViewById(R.id.bind_wx_rl).performClick();
		open(nextStarted(bind, WXEntryActivity.class));
		final View done = bind.findViewById(R.id.tv_wx_done);
		waitUntil(() -> done.getVisibility() == View.VISIBLE);
		// The WeChat nickname from the test server must be cached after binding.
		assertEquals("张伟", DJCacheUtil.read("wx_name"));

		// Clearing all cached data leaves no logged-in user, so the new LoginActivity starts from
		// a logged-out state.
		DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.wx_login).performClick();
		// 上次用账号登录过：先确认改用微信登录
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		open(nextStarted(login, WXEntryActivity.class));
		// Logging in through WeChat must start MainActivity; the person id p1 must then be cached.
		nextStarted(login, MainActivity.class);
		assertEquals("p1", DJCacheUtil.readPersonID());
	}

	@Test
	public void weChatLogsInWhenTheLoginIsByTextedCode() throws Exception {
		Activity main = mainWindow("zhangwei", "123456");
		BindAccountActivity bind = open(new Intent(main, BindAccountActivity.class));
		// The binding state is read in the background, so that work is finished before the done
		// marker's visibility is read.
		finishBackgroundWork();
		final View done = bind.findViewById(R.id.tv_wx_done);
		// Binding is done only when it is not already shown as done.
		if (done.getVisibility() != View.VISIBLE) { // 未绑定微信时先绑定
			bind.findViewById(R.id.bind_wx_rl).performClick();
			open(nextStarted(bind, WXEntryActivity.class));
			waitUntil(() -> done.getVisibility() == View.VISIBLE);
		}

		DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// 登录方式为手机验证码（login_switch = 1）
		java.lang.reflect.Field type = LoginActivity.class.getDeclaredField("login_switch");
		type.setAccessible(true);
		type.setInt(login, 1);
		login.findViewById(R.id.wx_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		open(nextStarted(login, WXEntryActivity.class));
		nextStarted(login, MainActivity.class);
		assertEquals("p1", DJCacheUtil.readPersonID());
	}

	@Test
	public void textSharedFromAnotherAppReachesTheNewFeedScreen() throws Exception {
		mainWindow("zhangwei", "123456");
		// nanoTime makes the text unique, so the final assert cannot match text left over from an
		// earlier run.
		String text = "系统分享" + System.nanoTime();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, send).setup().get();
		final MCommunityActivity communities = open(nextStarted(splash, MCommunityActivity.class));
		final ListView list = (ListView) communities.findViewById(R.id.community_list);
		// Row 0 is the list header, so at least two items must load before the first community at
		// row 1 exists.
		waitUntil(() -> list.getAdapter().getCount() > 1);
		// 第一个社区（列表头之后）
		list.getAdapter().getView(1, null, list).performClick();
		NewActivity feed = open(nextStarted(communities, NewActivity.class));
		// A missing extra would read as 0 and fail this check, so the screen must have been
		// started with from set to 8.
		assertEquals(8, feed.getIntent().getIntExtra("from", 0));
		assertEquals(text, ((EditText) feed.findViewById(R.id.weibo_et)).getText().toString());
	}
}
