package com.cydetia.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.CompanyServer;

/** Runs the app under Robolectric against the company server's stand-in (started once, on a free port). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static CompanyServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new CompanyServer();
			server.start(0);
		}
		System.setProperty("cydetia.server", server.getBaseUrl());
	}

	/** Lets the app's background work finish and hands its results over before the next test, which would get them otherwise. */
	@After
	public void finishBackgroundWork() throws Exception {
		Field executor = MAsyncTask.class.getDeclaredField("EXECUTOR");
		executor.setAccessible(true);
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(null);
		waitUntil(() -> tasks.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (background work posts its results there). */
	protected static void waitUntil(Condition condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the given one starts, waiting for background work. */
	protected static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertNotNull(next[0]);
		return next[0];
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen (LoginActivity) and returns the intent of the screen it opens. */
	protected static Intent logIn(String username, String password) throws Exception {
		com.cydetia.view.login.ui.LoginActivity login = Robolectric.buildActivity(com.cydetia.view.login.ui.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(com.cydetia.view.yqbang.R.id.user_name)).setText(username);
		((android.widget.EditText) login.findViewById(com.cydetia.view.yqbang.R.id.user_password)).setText(password);
		login.findViewById(com.cydetia.view.yqbang.R.id.login).performClick();
		return nextStarted(login);
	}

	/**
	 * Logs in and opens the main window. Opened before the portal's bottom menus are known (in this process), the main
	 * window reopens itself with its tabs once the portal has loaded, closing every screen opened meanwhile: then the
	 * reopened window is returned.
	 */
	protected static Activity mainWindow(String username, String password) throws Exception {
		Intent main = logIn(username, password);
		List<MPresetMenuMini> bottoms = ConfigManager.readBottoms(RuntimeEnvironment.getApplication());
		Activity first = open(main);
		return bottoms != null && !bottoms.isEmpty() ? first : open(nextStarted(first, MainActivity.class));
	}

	/** The next intent the given activity starts for the named screen, passing over others (such as the main window reopening itself). */
	protected static Intent nextStarted(final Activity activity, final Class<?> screen) {
		final Intent[] next = new Intent[1];
		waitUntil(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null && screen.getName().equals(next[0].getComponent().getClassName());
			}
		});
		return next[0];
	}

	protected interface Condition {
		boolean holds();
	}
}
