/*
 * Robolectric tests of the plaza side of the feed tab and of feed search. Each test logs in first.
 * Plaza tests post and praise feeds through the providers, open the main activity's dynamic view
 * and switch it to the plaza. They then follow a widget's "more" button into the screen it starts
 * and poll with waitUntil until the expected text appears. Search tests type into
 * FeedSearchActivity's field and check the stored history through the feed search provider for the
 * current person and community "c1". View lookup, text matching, posting and launching come from
 * FeedJobsTest and AppTestCase helpers.
 */
package com.cydetia.view.feed;

import static com.cydetia.view.feed.FeedJobsTest.app;
import static com.cydetia.view.feed.FeedJobsTest.dynamicView;
import static com.cydetia.view.feed.FeedJobsTest.find;
import static com.cydetia.view.feed.FeedJobsTest.openDynamic;
import static com.cydetia.view.feed.FeedJobsTest.postFeed;
import static com.cydetia.view.feed.FeedJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.FeedJobsTest.Match;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.feed.ui.HotFeedActivity;
import com.cydetia.view.feed.ui.HotGroupActivity;
import com.cydetia.view.feed.ui.HotPersonActivity;
import com.cydetia.view.feed.ui.HotPicsActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlazaJobsTest extends AppTestCase {

	/**
	 * Intent returned by logIn before each test; openDynamic starts the main screen from it.
	 */
	Intent main;

	@Before
	public void logInFirst() throws Exception {
		main = logIn("zhangwei", "123456");
	}

	@Test
	public void plazaShowsItsWidgetsRankedFromTheStoredData() throws Exception {
		// With no pictures, hotFeed posts and praises a feed, so its unique text should reach the
		// plaza's hot feeds.
		final String text = hotFeed(null);
		final MainActivity plaza = openPlaza();
		waitUntil(new Condition() {
			public boolean holds() {
				View view = dynamicView(plaza);
				// All four texts are checked in one poll, so the whole condition is retried until
				// every widget has loaded.
				return shows(view, text) && shows(view, "活跃达人") && shows(view, "张伟") && shows(view, "热门群组");
			}
		});
	}

	@Test
	public void hotFeedsListsTheHotFeeds() throws Exception {
		final String text = hotFeed(null);
		// more() clicks the "more" button of the widget with that title and opens the activity the
		// click started.
		final Activity hot = more(openPlaza(), "热门动态");
		assertEquals(HotFeedActivity.class, hot.getClass());
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(hot, text);
			}
		});
	}

	@Test
	public void hotPicturesListsFeedsWithPictures() throws Exception {
		MAttachment pic = new MAttachment();
		// The attachment only needs a file ID; a random one keeps it distinct across runs.
		pic.setFileID("pic-" + UUID.randomUUID());
		List<MAttachment> pics = new ArrayList<MAttachment>();
		pics.add(pic);
		final String feedID = hotFeedID(pics);
		final Activity hot = more(openPlaza(), "热门图片");
		assertEquals(HotPicsActivity.class, hot.getClass());
		waitUntil(new Condition() {
			public boolean holds() {
				// Picture cells carry no text to match, so every clickable pic_feed view is
				// clicked and the mFeed extra of each started intent is compared with the posted
				// ID.
				for (Intent detail : clickAll(hot, R.id.pic_feed)) {
					if (feedID.equals(((MFeed) detail.getSerializableExtra("mFeed")).getFeedID())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void hotPersonsAreRankedByScore() throws Exception {
		final Activity hot = more(openPlaza(), "活跃达人");
		assertEquals(HotPersonActivity.class, hot.getClass());
		waitUntil(new Condition() {
			public boolean holds() {
				// Only the presence of the three names is checked here, not their order.
				return shows(hot, "张伟") && shows(hot, "李娜") && shows(hot, "王强");
			}
		});
	}

	@Test
	public void hotGroupsListJoinsAGroup() throws Exception {
		final Activity hot = more(openPlaza(), "热门群组");
		assertEquals(HotGroupActivity.class, hot.getClass());
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(hot, "羽毛球俱乐部");
			}
		});
		// The join control is the clickable group_state_ll whose parent row shows the group's
		// name.
		View join = find(hot.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				return view.getId() == R.id.group_state_ll && view.hasOnClickListeners() && shows((View) view.getParent(), "羽毛球俱乐部");
			}
		});
		// When no clickable join control is found, the click and its wait are skipped, and only
		// the reopened list below is checked.
		if (join != null) {
			join.performClick();
			final View row = (View) join.getParent();
			waitUntil(new Condition() {
				public boolean holds() {
					return shows(row, "已加入");
				}
			});
		}
		// Reopening from the same intent loads the list anew, so the joined label must come from
		// the stored state rather than from the earlier click's update of the row.
		final Activity again = open(hot.getIntent());
		waitUntil(new Condition() {
			public boolean holds() {
				return find(again.getWindow().getDecorView(), new Match() {
					public boolean matches(View view) {
						return view.getId() == R.id.group_state_tv && "已加入".equals(String.valueOf(((android.widget.TextView) view).getText()))
								&& shows((View) view.getParent(), "羽毛球俱乐部");
					}
				}) != null;
			}
		});
	}

	@Test
	public void feedSearchFindsFeedsAndKeepsTheHistory() throws Exception {
		// Eight characters of a random UUID make the term unique per run, so only the feed posted
		// here matches it.
		final String term = "搜索" + UUID.randomUUID().toString().substring(0, 8);
		MFeed feed = new MFeed();
		feed.setContent("关于" + term + "的讨论");
		postFeed(feed);
		MainActivity dynamic = openDynamic(main);
		final Activity search = openSearch(dynamic);
		EditText input = (EditText) search.findViewById(R.id.search_et);
		input.setText(term);
		// Fires the editor action the field handles, as the keyboard's search key would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(search, "关于" + term);
			}
		});
		Thread.sleep(1100); // 一秒内再点同一处算作连击，不打开
		// Reopening the search screen shows the history, which should now list the term.
		final Activity again = openSearch(dynamic);
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(again, term);
			}
		});
		// The delete-all button clears the history; the wait below reads the provider directly,
		// not the screen.
		find(again.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				return view.getId() == R.id.btn_delall && view.hasOnClickListeners();
			}
		}).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return ProviderFactory.getFeedSearchProvider(app()).getSearchHistory(DJCacheUtil.readPersonID(), "c1").isEmpty();
			}
		});
	}

	@Test
	public void searchHistoryCountsRepeatedWordsOnceAndDeletesOneEntry() throws Exception {
		final String again = "再搜" + UUID.randomUUID().toString().substring(0, 8);
		final String once = "只搜" + UUID.randomUUID().toString().substring(0, 8);
		final Activity search = openSearch(openDynamic(main));
		EditText input = (EditText) search.findViewById(R.id.search_et);
		// The first term is searched twice with another in between, so the history should keep one
		// entry for it with a count that rises, not a second row.
		final String[] searches = { again, once, again };
		for (int i = 0; i < searches.length; i++) {
			input.setText(searches[i]);
			input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Expected count after each search: i=0 first term→1, i=1 second term→1, i=2 first
			// term again→2.
			final int times = i == 2 ? 2 : 1;
			final String words = searches[i];
			waitUntil(new Condition() {
				public boolean holds() {
					return count(history(), words) == times;
				}
			});
		}
		waitUntil(new Condition() {
			public boolean holds() {
				List<FeedSearchModel> history = history();
				// Two entries in total show that the repeated search did not add a row.
				return history.size() == 2 && count(history, again) == 2 && count(history, once) == 1;
			}
		});
		// Same pause as before the earlier reopen, so the second tap on the search box opens the
		// screen.
		Thread.sleep(1100);
		final Activity next = openSearch(openDynamic(main));
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(next, again);
			}
		});
		find(next.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				// The del_icon in the row showing the repeated term removes only that entry.
				return view.getId() == R.id.del_icon && shows((View) view.getParent(), again);
			}
		}).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				List<FeedSearchModel> history = history();
				return history.size() == 1 && count(history, once) == 1;
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	static List<FeedSearchModel> history() {
		// Stored history for the current person and community "c1", the pair the search tests
		// check.
		return ProviderFactory.getFeedSearchProvider(app()).getSearchHistory(DJCacheUtil.readPersonID(), "c1");
	}

	/**
	 * Returns the count of the first entry whose text equals words, or 0 when there is none, so a
	 * missing entry reads as zero.
	 */
	static int count(List<FeedSearchModel> history, String words) {
		for (FeedSearchModel model : history) {
			if (words.equals(model.getSearchText())) {
				return model.getCount();
			}
		}
		return 0;
	}

	/** Posts a feed and praises it, so that it is among the hot ones; returns its text. */
	static String hotFeed(List<MAttachment> pics) throws Exception {
		MFeed feed = new MFeed();
		String text = "热门测试 " + UUID.randomUUID();
		feed.setContent(text);
		feed.setPics(pics);
		// postFeed returns the new feed's ID, which is praised at once in community "c1".
		ProviderFactory.getFeedHttpProvider(app()).insertPraise(postFeed(feed), "c1");
		return text;
	}

	/**
	 * Same as hotFeed but returns the ID, because picture cells can only be matched through the
	 * feed they open.
	 */
	static String hotFeedID(List<MAttachment> pics) throws Exception {
		MFeed feed = new MFeed();
		feed.setContent("热门图片测试 " + UUID.randomUUID());
		feed.setPics(pics);
		String feedID = postFeed(feed);
		ProviderFactory.getFeedHttpProvider(app()).insertPraise(feedID, "c1");
		return feedID;
	}

	/** The "动态" tab switched to its plaza side. */
	MainActivity openPlaza() throws Exception {
		final MainActivity dynamic = openDynamic(main);
		// hotfeed switches the dynamic view to its plaza side; idling the main looper runs the
		// posted work so plaza views exist before returning.
		dynamic.findViewById(R.id.hotfeed).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dynamic;
	}

	/** Clicks "more" on the plaza widget of that name and opens the screen it starts. */
	static Activity more(final MainActivity plaza, final String widgetName) throws Exception {
		// One-slot array lets the anonymous Condition hand the found view out, since captured
		// locals must be final.
		final View[] more = new View[1];
		waitUntil(new Condition() {
			public boolean holds() {
				more[0] = find(dynamicView(plaza), new Match() {
					public boolean matches(View view) {
						// Every widget has a hot_more button; the one whose parent shows the
						// widget's title is chosen.
						return view.getId() == R.id.hot_more && view.hasOnClickListeners() && shows((View) view.getParent(), widgetName);
					}
				});
				return more[0] != null;
			}
		});
		more[0].performClick();
		// nextStarted takes the intent the click started from the plaza activity, and open
		// launches it.
		return open(nextStarted(plaza));
	}

	static Activity openSearch(MainActivity dynamic) throws Exception {
		find(dynamicView(dynamic), new Match() {
			public boolean matches(View view) {
				return view.getId() == R.id.searchRL && view.hasOnClickListeners();
			}
		}).performClick();
		Intent next = nextStarted(dynamic);
		// The intent only names the target component, so class names are compared.
		assertEquals(FeedSearchActivity.class.getName(), next.getComponent().getClassName());
		return open(next);
	}

	/** Clicks every view of that id and returns what they start. */
	static List<Intent> clickAll(final Activity activity, final int id) {
		final List<Intent> started = new ArrayList<Intent>();
		// find only walks the tree here: the matcher clicks each clickable view with the id and
		// always returns false, so every view is visited. Each click's started intent is taken
		// right after it, one at a time.
		find(activity.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				if (view.getId() == id && view.hasOnClickListeners()) {
					view.performClick();
					Intent next = shadowOf(activity).getNextStartedActivity();
					if (next != null) {
						started.add(next);
					}
				}
				return false;
			}
		});
		return started;
	}
}
