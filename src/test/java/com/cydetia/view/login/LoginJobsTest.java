/*
 * Exercises the login screen's paths: password and SMS-code login, wrong input, the register and
 * help pages, QR-code login, and the return to login when a session ends. Small helpers build a
 * LoginActivity, fill and submit the name and password fields, and return the next started intent.
 * Others read an intent's target class and press the positive button of the current dialog after
 * checking its message. SMS-code mode is switched on by reflection, and the codes are read back
 * from the test server.
 */
package com.cydetia.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, sessions and the free trial, from the login screen. */
public class LoginJobsTest extends AppTestCase {

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static Intent submit(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
	}

	private static String screen(Intent intent) {
		// Only explicit intents work here; an intent with no component makes getComponent return
		// null, and this then throws.
		return intent.getComponent().getClassName();
	}

	/** Clicks the positive button of the dialog now showing, after checking its message. */
	private static void confirm(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message only has to contain the resource string, not equal it, so extra text around
		// it is allowed.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(dialog.getContext().getString(message)));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// ---------------------------------------------------------------- 1. 账号密码登录

	@Test
	public void passwordLoginKeepsTokenAndCardAndOpensTheMainWindow() throws Exception {
		LoginActivity login = loginScreen();
		Intent next = submit(login, "zhangwei", "123456");
		assertEquals(MainActivity.class.getName(), screen(next));
		// After a good login, the access token, the person id p1 and the typed username must all
		// be cached.
		assertFalse(DJCacheUtil.readToken().isEmpty());
		assertEquals("p1", DJCacheUtil.readPersonID());
		assertEquals("zhangwei", CacheAppData.read(login, "Username"));
		// 密码在请求体中，不进请求地址，也就不进日志
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("123456"));
		}
	}

	@Test
	public void wrongPasswordAndEmptyFieldShowTheMessage() {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.user_name)).setText("zhangwei");
		// Only the name is set, so the empty password must give the login_not_null toast.
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.login_not_null), ShadowToast.getTextOfLatestToast());

		// A fresh screen is used so the second attempt starts without state left by the first.
		login = loginScreen();
		((EditText) login.findViewById(R.id.user_name)).setText("zhangwei");
		((EditText) login.findViewById(R.id.user_password)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> ErrorCode.e9000.content().equals(ShadowToast.getTextOfLatestToast()));
		// A refused password must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void personWithoutCommunityIsSentToPickOne() {
		Intent next = submit(loginScreen(), "zhaomin", "222222");
		assertEquals(CommunityCategoryActivity.class.getName(), screen(next));
	}

	// ---------------------------------------------------------------- 2. 手机验证码登录

	/** The build's switch login_switch = 1 (phone + SMS code). */
	private static LoginActivity vcodeLoginScreen() throws Exception {
		LoginActivity login = loginScreen();
		// The private field login_switch is set to 1 and loginSwitch(1) is called through
		// reflection. Renaming either one makes getDeclaredField or getDeclaredMethod throw.
		java.lang.reflect.Field type = LoginActivity.class.getDeclaredField("login_switch");
		type.setAccessible(true);
		type.setInt(login, 1);
		java.lang.reflect.Method show = LoginActivity.class.getDeclaredMethod("loginSwitch", int.class);
		show.setAccessible(true);
		show.invoke(login, 1);
		return login;
	}

	@Test
	public void smsCodeLoginOpensTheMainWindow() throws Exception {
		LoginActivity login = vcodeLoginScreen();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000002");
		login.findViewById(R.id.vcode_view).performClick();
		// The code is read back from the test server once the vcode_view click has requested it,
		// and it is typed into the password field.
		waitUntil(() -> server.getVcode("13800000002") != null);
		Intent next = submit(login, "13800000002", server.getVcode("13800000002"));
		assertEquals(MainActivity.class.getName(), screen(next));
		assertEquals("p2", DJCacheUtil.readPersonID());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		LoginActivity login = vcodeLoginScreen();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000003");
		login.findViewById(R.id.vcode_view).performClick();
		waitUntil(() -> server.getVcode("13800000003") != null);
		((EditText) login.findViewById(R.id.user_password)).setText("000000" + server.getVcode("13800000003"));
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> login.getString(R.string.login_vcode_failed_errorCode).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- 3. 注册、忘记密码、免费试用

	@Test
	public void registerForgotAndFreeTrialOpenTheirPages() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.register).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), screen(register));
		// Register must open WebActivity at the server's register page.
		assertTrue(register.getStringExtra("web_url").startsWith(server.getBaseUrl() + "/web/register.html"));

		login.findViewById(R.id.forget).performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		// Forgot-password uses an implicit ACTION_VIEW intent, so its action and URL are checked
		// instead of calling screen.
		assertEquals(Intent.ACTION_VIEW, forget.getAction());
		assertTrue(forget.getDataString().startsWith(server.getBaseUrl() + "/web/password/forget.html"));

		login.findViewById(R.id.nosubmit).performClick();
		Intent trial = shadowOf(login).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), screen(trial));
		// Free trial must open WebActivity with the category extra set to 17.
		assertEquals(17, trial.getIntExtra("category", 0));
	}

	// ---------------------------------------------------------------- 4. 扫码登录（微信登录见 ShareJobsTest）

	@Test
	public void qrCodeResultLogsIn() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.scan_submit).performClick();
		Intent scan = shadowOf(login).getNextStartedActivity();
		assertEquals(QrcodeScanActivity.class.getName(), screen(scan));
		assertTrue(scan.getBooleanExtra("scan_login", false));
		// The scanner's result comes back with result code 2002 and username and password extras,
		// which must log in as person p3.
		shadowOf(login).receiveResult(scan, 2002, new Intent().putExtra("username", "wangqiang").putExtra("password", "111111"));
		assertEquals(MainActivity.class.getName(), screen(nextStarted(login)));
		assertEquals("p3", DJCacheUtil.readPersonID());
	}

	// ---------------------------------------------------------------- 5. 会话结束

	@Test
	public void expiredTokenLeadsBackToTheLoginScreen() throws Exception {
		logIn("wangqiang", "111111");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// An access token of 'expired' replaces the real one. Gson's fromJson parses leniently, so
		// it accepts the single quotes and the unquoted key.
		DJCacheUtil.keepToken(settings, new com.google.gson.Gson().fromJson("{access_token:'expired'}", AccessToken.class));
		// 令牌失效（1003）连续出现时，第三次交给重新登录
		for (int i = 0; i < 3; i++) {
			// Each request gets its own done flag, and the next request starts only after
			// onHandleFinal of the one before, so the three failures arrive in order.
			final boolean[] done = new boolean[1];
			// The handler is built on the settings screen's errorHandler.
			ServiceFactory.getPersonService(settings).current(new DefaultDataCallbackHandler<Void, Void, MPersonCard>(settings.errorHandler) {
				@Override
				public void onHandleFinal() {
					done[0] = true;
				}
			});
			waitUntil(() -> done[0]);
		}
		confirm(R.string.prompt_relogin);
		Intent relogin = nextStarted(settings);
		assertEquals(LoginActivity.class.getName(), screen(relogin));
		assertEquals("wangqiang", relogin.getStringExtra("Username"));
		// Relogin must clear the cached token, leaving it either null or empty.
		assertTrue(DJCacheUtil.readToken() == null || DJCacheUtil.readToken().isEmpty());
	}

	@Test
	public void aLostSessionPromptsOnTheOpenScreenForRequestsWithoutAHandler() throws Exception {
		logIn("wangqiang", "111111");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		DJCacheUtil.keepToken(settings, new com.google.gson.Gson().fromJson("{access_token:'expired'}", AccessToken.class));
		// 如门户、IM令牌、话题请求：不带界面的错误处理
		for (int i = 0; i < 3; i++) {
			final boolean[] done = new boolean[1];
			// No error handler is passed here, unlike the test above, yet the prompt must still
			// appear on the open settings screen.
			ServiceFactory.getPersonService(settings).current(new DefaultDataCallbackHandler<Void, Void, MPersonCard>() {
				@Override
				public void onHandleFinal() {
					done[0] = true;
				}
			});
			waitUntil(() -> done[0]);
		}
		// Draining the main looper runs whatever was posted to it before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		confirm(R.string.prompt_relogin);
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(settings)));
	}

	public void logoutFromSettingsClearsTheCaches() throws Exception {
		logIn("wangqiang", "111111");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logout asks for confirmation with prompt_exit_sure. Confirming must open the login
		// screen, clear the token and finish the settings screen.
		settings.findViewById(R.id.logout_bt).performClick();
		confirm(R.string.prompt_exit_sure);
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(settings)));
		assertTrue(DJCacheUtil.readToken() == null || DJCacheUtil.readToken().isEmpty());
		assertTrue(settings.isFinishing());
	}
}
