/*
 * Robolectric tests that drive the sign-in, sign-in history, group sign-in list and map screens
 * from start to finish. signIn logs a user in, opens SigninActivity with a preset menu and taps
 * the sign-in button until the signed view appears; the sign-in, history and group tests all start
 * from it. shownGrid, row and shows search view trees depth-first, for a shown GridView or for a
 * row holding a TextView with exactly the given text. device and moveTo grant location
 * permissions, enable the network provider and push a fix through the shadow LocationManager. Each
 * test then checks the screens, the DJCacheUtil cache or the result intents.
 */
package com.cydetia.view.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.ui.SignInHistoryActivity;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.feed.ui.MapLocationActivity;
import com.cydetia.view.feed.ui.MapSearchActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

public class SignInJobsTest extends AppTestCase {

	/** 周洁 signs in today through the sign-in screen (a second time the server answers "already signed"). */
	static SigninActivity signIn() throws Exception {
		open(logIn("zhoujie", "444444"));
		// 签到页由主界面（门户、底部菜单）打开，那时社区配置（签到积分规则）已读到
		waitUntil(() -> ConfigManager.readConfig(RuntimeEnvironment.getApplication()) != null);
		// SigninActivity receives the menu as the "presetMenu" extra, and only its name is set;
		// signingInKeepsTodaysStateAndRank builds its second screen with the same name.
		PresetMenu menu = new PresetMenu();
		menu.setmName("签到");
		// setup() runs create, start and resume, and visible() attaches the window so that the
		// views report themselves as shown.
		final SigninActivity a = Robolectric.buildActivity(SigninActivity.class,
				new Intent().putExtra("presetMenu", menu)).setup().visible().get();
		a.findViewById(R.id.button_signin).performClick();
		waitUntil(() -> {
			// Every check first idles the main looper for 500 ms, so that posted and delayed UI
			// work after the server's answer can run; without this the signed view could stay
			// hidden.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return a.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE;
		});
		return a;
	}

	/**
	 * Returns the first GridView that isShown, searching children in index order, or null if there
	 * is none; a GridView on a page that is not shown is passed over, so the history tests get the
	 * calendar page actually displayed.
	 */
	static GridView shownGrid(View v) {
		if (v instanceof GridView && v.isShown()) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView in = shownGrid(((ViewGroup) v).getChildAt(i));
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The list's row that shows the text, waiting for it. */
	static View row(final ListView list, final String text) {
		final View[] row = new View[1];
		waitUntil(() -> {
			// Each pass rebuilds rows from the adapter with a null convertView and stops at the
			// first match; while data is still loading, the adapter may be null or empty, and then
			// this check simply finds nothing.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] == null; i++) {
				View v = list.getAdapter().getView(i, null, list);
				// row[0] is reassigned for every row, so it stays null until a matching row ends
				// the loop.
				row[0] = shows(v, text) ? v : null;
			}
			return row[0] != null;
		});
		return row[0];
	}

	/**
	 * True when v or any of its descendants is a TextView whose text equals the given text
	 * exactly, with no trimming and no partial match.
	 */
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
		// The status is read under a key built from two ids and SigninActivity.SIGNIN_STATUE; the
		// check passes only if the stored value contains today's date in yyyy-MM-dd form, and the
		// value itself is printed as the failure message.
		String state = DJCacheUtil.read("p6" + "c1" + SigninActivity.SIGNIN_STATUE);
		assertTrue(state, state != null && state.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// 再开签到页：今天已签到
		PresetMenu menu = new PresetMenu();
		menu.setmName("签到");
		// This screen is built without visible() and without any waiting, so the signed view, rank
		// and streak must already be set right after setup.
		SigninActivity again = Robolectric.buildActivity(SigninActivity.class, new Intent().putExtra("presetMenu", menu)).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.signin_signed).getVisibility());
		// 本社区今天只有周洁签到：第 1 名，连续 1 天
		assertEquals("今日排名第1", ((TextView) again.findViewById(R.id.signin_arange)).getText().toString());
		assertTrue(((TextView) again.findViewById(R.id.signin_continue)).getText().toString().startsWith("已连续签到1天"));
	}

	@Test
	public void signingInAgainTheSameDayShowsTheFirstSignIn() throws Exception {
		signIn();
		// 本地记录丢了（如换了手机）：服务器答"今天已签到"并带回当天的记录
		DJCacheUtil.keep("p6" + "c1" + SigninActivity.SIGNIN_STATUE, "");
		SigninActivity again = signIn();
		assertEquals("今日排名第1", ((TextView) again.findViewById(R.id.signin_arange)).getText().toString());
		assertTrue(DJCacheUtil.read("p6" + "c1" + SigninActivity.SIGNIN_STATUE).contains("ranking"));
	}

	@Test
	public void historyMarksTodayInTheCalendar() throws Exception {
		signIn();
		final SignInHistoryActivity h = Robolectric.buildActivity(SignInHistoryActivity.class,
				new Intent().putExtra("tagName", "签到")).setup().visible().get();
		// The day of the month comes from the device clock, for example 7; the cell whose text is
		// "7" must have the color_00ace6 background. Each adapter view is cast straight to
		// TextView.
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		waitUntil(() -> {
			GridView grid = shownGrid(h.getWindow().getDecorView());
			ListAdapter days = grid == null ? null : grid.getAdapter();
			// days stays null until a shown GridView with an adapter exists; the first cell whose
			// text equals today decides the result, so a matching cell in another color fails this
			// check instead of the search continuing.
			for (int i = 0; days != null && i < days.getCount(); i++) {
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
	public void historyMarksTodayAfterTheScreenIsRecreated() throws Exception {
		signIn();
		// 旋转屏幕：页面重建，显示的日历页由 FragmentManager 恢复
		final SignInHistoryActivity h = Robolectric.buildActivity(SignInHistoryActivity.class,
				new Intent().putExtra("tagName", "签到")).setup().visible().recreate().get();
		final String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		waitUntil(() -> {
			GridView grid = shownGrid(h.getWindow().getDecorView());
			for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
				View day = grid.getAdapter().getView(i, null, grid);
				if (today.equals(((TextView) day).getText().toString())) {
					return day.getBackground() instanceof ColorDrawable
							&& ((ColorDrawable) day.getBackground()).getColor() == RuntimeEnvironment.getApplication().getColor(R.color.color_00ace6);
				}
			}
			return false;
		});
	}

	@Test
	public void groupListLeadsToWhoSignedIn() throws Exception {
		SigninActivity from = signIn();
		// Opens the group sign-in list by its menu code; the intent that was started is taken from
		// the shadow and opened as a real activity.
		IntentUtil.openIntent(from, "sm.menu.signon.checkout");
		Activity groups = open(shadowOf(from).getNextStartedActivity());
		final ListView list = (ListView) groups.getWindow().getDecorView().findViewById(R.id.signin_lv);
		row(list, "研发部").performClick();
		// Tapping the group row must start PersonSignInListActivity; row on the persons list
		// returns only once the signed-in user appears, and that is what this test checks.
		Intent next = nextStarted(groups, PersonSignInListActivity.class);
		final PersonSignInListActivity a = open(next);
		final ListView persons = (ListView) a.findViewById(R.id.signin_lv);
		row(persons, "周洁");
	}

	@Test
	public void mapViewShowsTheLocation() throws Exception {
		MLocation place = new MLocation();
		place.setName("云杉大厦");
		place.setLat("39.98");
		place.setLon("116.31");
		MapViewActivity a = Robolectric.buildActivity(MapViewActivity.class,
				new Intent().putExtra("location", place)).setup().get();
		// The camera must be centred on the "location" extra, whose latitude and longitude are
		// strings that end up as doubles, within 1e-6.
		LatLng at = ((MapView) a.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
		assertEquals(39.98, at.latitude, 1e-6);
		assertEquals(116.31, at.longitude, 1e-6);
	}

	/** The device's location service (network provider on, permission granted). */
	static LocationManager device() {
		// Fine and coarse permissions are both granted, and only the network provider is enabled,
		// which is the provider moveTo gives its fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return lm;
	}

	static void moveTo(LocationManager lm, double lat, double lon) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix carries the current time; simulateLocation hands it to the listeners registered
		// on the shadow manager.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	@Test
	public void locationServiceReportsTheDevicesFix() throws Exception {
		LocationManager lm = device();
		final MNativeLocation[] got = new MNativeLocation[1];
		// 单例在各测试间留着上一个测试的定位器
		LocationService.getInstance().destory();
		LocationService.getInstance().startLocation(true, l -> got[0] = l);
		moveTo(lm, 31.23, 121.47);
		waitUntil(() -> got[0] != null);
		// The latitude is read back through the static getter and the longitude through the
		// callback's MNativeLocation, so both paths must carry the fix unchanged as text, for
		// example 31.23 as "31.23".
		assertEquals("31.23", LocationService.getLatitude());
		assertEquals("121.47", got[0].getLng());
	}

	@Test
	public void mapSelectOffersNearbyPlacesAndReturnsTheChosenOne() throws Exception {
		MLocation here = new MLocation();
		here.setName("天安门");
		here.setLat("39.908692");
		here.setLon("116.397477");
		final MapSelectActivity a = Robolectric.buildActivity(MapSelectActivity.class,
				new Intent().putExtra("location", here)).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.resultList);
		// Nothing is typed: the nearby list is filled from the passed location alone, and tapping
		// a place must finish the screen with RESULT_OK.
		row(list, "故宫博物院").performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("故宫博物院", ((MLocation) shadowOf(a).getResultIntent().getSerializableExtra("location")).getName());
	}

	@Test
	public void myLocationTappedBeforeTheFirstFixKeepsTheMapOpen() throws Exception {
		device();
		MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
		// The button is tapped right after setup, before moveTo has given any fix; no alert dialog
		// may appear and the screen must stay open.
		map.findViewById(R.id.my_location).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(map.isFinishing());
	}

	@Test
	public void mapSearchFindsAPlaceByNameForTheMapSelection() throws Exception {
		final MapSelectActivity select = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
		select.findViewById(R.id.searchRL).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(select).getNextStartedActivityForResult();
		// The search screen must be started for a result with request code 28; the same intent is
		// used later to hand the result back.
		assertEquals(28, asked.requestCode);
		final MapSearchActivity search = open(asked.intent);
		EditText key = (EditText) search.findViewById(R.id.search_et);
		key.setText("故宫");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) search.findViewById(R.id.resultList);
		row(list, "故宫博物院").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// receiveResult passes the search's result code and intent to MapSelectActivity, as
		// onActivityResult would; MapSelectActivity must then finish with the searched place as
		// its own result.
		shadowOf(select).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertTrue(select.isFinishing());
		assertEquals("故宫博物院", ((MLocation) shadowOf(select).getResultIntent().getSerializableExtra("location")).getName());
	}

	@Test
	public void mapLocationConfirmsTheCurrentFix() throws Exception {
		LocationManager lm = device();
		final MapLocationActivity a = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		moveTo(lm, 22.54, 114.06);
		// Idling the main looper lets the fix from moveTo reach the activity before confirm is
		// tapped; the returned MLocation holds the coordinates as strings.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.button_confirm).performClick();
		assertTrue(a.isFinishing());
		MLocation fixed = (MLocation) shadowOf(a).getResultIntent().getSerializableExtra("location");
		assertEquals("22.54", fixed.getLat());
		assertEquals("114.06", fixed.getLon());
	}
}
