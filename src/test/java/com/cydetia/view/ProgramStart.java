/*
 * Runs the app from its splash screen under Robolectric, follows each screen it starts, fills in
 * the login form and prints the visible texts of every screen reached. follow polls the main
 * looper for the next started activity, builds it, lets it settle and passes it to show, which
 * walks the view tree through texts.
 */
package com.cydetia.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start (README): the launcher under Robolectric, against the server named by the system
 * property cydetia.server; logs in as -Duser / -Dpass (zhangwei / 123456) and prints what each screen shows.
 * Not one of the tests (its name has no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		// 如同真机：外部存储已挂载（门户资源、图片缓存都在那里）
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		// The login fields take the system properties user and pass, with built-in defaults when
		// these are unset.
		Activity login = follow(splash);
		((EditText) login.findViewById(R.id.user_name)).setText(System.getProperty("user", "zhangwei"));
		((EditText) login.findViewById(R.id.user_password)).setText(System.getProperty("pass", "123456"));
		login.findViewById(R.id.login).performClick();
		follow(login);
	}

	private static Activity follow(Activity from) throws Exception {
		Intent next = null;
		// Polls up to 500 times, 20 ms apart, about 10 seconds in all, before giving up on a next
		// screen.
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			next = shadowOf(from).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("(no next screen)");
			// With no next screen the same activity is returned, so the caller goes on with it.
			return from;
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// A fixed settle of 50 idles, about one second, lets posted work and background results
		// fill the screen before it is printed.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		show(activity);
		return activity;
	}

	private static void show(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + sb);
	}

	private static void texts(View view, StringBuilder sb) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty field falls back to its hint, so empty inputs still show what they ask for.
			if (text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.length() > 0) {
				sb.append(" [").append(text).append("]");
			}
		}
		// Children are visited depth first in child order, so the texts print in the order of the
		// layout tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
