package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.ui.SignInHistoryActivity;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

public class SignInJobsTest extends AppTestCase {

	/** 周洁 signs in today through the sign-in screen (a second time the server answers "already signed"). */
	static SigninActivity signIn() throws Exception {
		logIn("zhoujie", "444444");
		PresetMenu menu = new PresetMenu();
		menu.setmName("签到");
		final SigninActivity a = Robolectric.buildActivity(SigninActivity.class,
				new Intent().putExtra("presetMenu", menu)).setup().visible().get();
		a.findViewById(R.id.button_signin).performClick();
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return a.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE;
		});
		return a;
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void signingInKeepsTodaysStateAndRank() throws Exception {
		SigninActivity a = signIn();
		String state = DJCacheUtil.read("p6" + "c1" + SigninActivity.SIGNIN_STATUE);
		assertTrue(state, state != null && state.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		// 再开签到页：今天已签到
		PresetMenu menu = new PresetMenu();
		menu.setmName("签到");
		SigninActivity again = Robolectric.buildActivity(SigninActivity.class, new Intent().putExtra("presetMenu", menu)).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.signin_signed).getVisibility());
		assertTrue(((TextView) again.findViewById(R.id.signin_arange)).getText().length() > 0);
	}

	@Test
	public void historyMarksTodayInTheCalendar() throws Exception {
		signIn();
		final SignInHistoryActivity h = Robolectric.buildActivity(SignInHistoryActivity.class,
				new Intent().putExtra("tagName", "签到")).setup().visible().get();
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		waitUntil(() -> {
			GridView grid = (GridView) h.getSupportFragmentManager().getFragments().stream()
					.filter(f -> f.getView() instanceof GridView && f.getView().isShown()).findFirst().get().getView();
			ListAdapter days = grid.getAdapter();
			for (int i = 0; i < days.getCount(); i++) {
				View day = days.getView(i, null, grid);
				if (String.valueOf(today).equals(((TextView) day).getText().toString())) {
					return day.getBackground() instanceof ColorDrawable
							&& ((ColorDrawable) day.getBackground()).getColor() == RuntimeEnvironment.getApplication().getColor(R.color.color_00ace6);
				}
			}
			return false;
		});
	}

	@Test
	public void groupListShowsWhoSignedIn() throws Exception {
		signIn();
		MSignGroup group = new MSignGroup();
		group.setgID("g1");
		group.setgName("研发部");
		final PersonSignInListActivity a = Robolectric.buildActivity(PersonSignInListActivity.class,
				new Intent().putExtra("signGroup", group)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.signin_lv);
		waitUntil(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (shows(list.getAdapter().getView(i, null, list), "周洁")) {
					return true;
				}
			}
			return false;
		});
	}
}
