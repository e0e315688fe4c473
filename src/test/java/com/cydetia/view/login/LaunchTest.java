/*
 * Checks the cold start: with every cache cleared, the splash screen's next started activity must
 * be LoginActivity, and opening that intent must show the login button.
 */
package com.cydetia.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cydetia.view.AppTestCase;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherReachesTheLoginScreen() throws Exception {
		// Clearing all caches first means no saved session can send the splash screen anywhere
		// else.
		DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = open(next);
		assertNotNull(login.findViewById(R.id.login));
	}
}
