/*
 * Exercises the feed screens end to end under Robolectric as one logged-in account. It covers the
 * timeline tab of the main screen; the feed detail with praise, favourite, comment, forward,
 * delete and report; paging that recovers after an offline failure; topic, blog and rich-text
 * pages; and the audience list. Each test posts its own feeds through the app's HTTP provider,
 * mostly with a random UUID in the text, then drives real activities and reads what they show.
 * Results of activities started for a result are handed back by hand with receiveResult, and the
 * upload service is run by hand. Views are found by walking the view tree and, for lists, by
 * building each adapter row, so rows that were never laid out can still be searched and clicked.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.feed.ui.TopicActivity;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.yqbang.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FeedJobsTest extends AppTestCase {

	/** The main screen the login opens. */
	Intent main;

	/**
	 * Runs before every test, so each test begins logged in and holding the main-screen intent the
	 * login returned.
	 */
	@Before
	public void logInFirst() throws Exception {
		main = logIn("zhangwei", "123456");
	}

	@Test
	public void timelineListsANewFeedAndOpeningItMarksItRead() throws Exception {
		MFeed mine = new MFeed();
		// The UUID makes the text unique, so shows cannot match a feed left by an earlier run.
		final String text = "时间线测试 " + UUID.randomUUID();
		mine.setContent(text);
		final String feedID = postFeed(mine);
		final MainActivity dynamic = openDynamic(main);
		// Waits for both the row on screen and the copy stored in the local feed database for
		// community c1.
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(dynamicView(dynamic), text) && ProviderFactory.getFeedDBProvider(app()).find(feedID, "c1") != null;
			}
		});
		// Clicks the feed view itself, which carries the row's click listener, rather than a text
		// view inside it.
		find(dynamicView(dynamic), new Match() {
			public boolean matches(View view) {
				return view instanceof BaseFeedView && view.hasOnClickListeners() && shows(view, text);
			}
		}).performClick();
		Intent detail = nextStarted(dynamic);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the whole feed serialized in the intent.
		assertEquals(feedID, ((MFeed) detail.getSerializableExtra("mFeed")).getFeedID());
		// Opening the feed from the timeline must mark it read on the server, bringing its read
		// count to 1. Checked exceptions are rethrown as assertion errors because holds declares
		// none.
		waitUntil(new Condition() {
			public boolean holds() {
				try {
					return ProviderFactory.getFeedHttpProvider(app()).find(feedID, "c1").getRead().getCount() == 1;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	@Test
	public void detailShowsTheFeedAndItsComment() throws Exception {
		// f1 is a fixture feed: its text is shown at once, and its comment only after a later
		// load.
		final DetailActivity detail = openDetail("f1");
		assertTrue(shows(detail, "欢迎大家来到云杉科技社区！"));
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(detail, "很高兴加入！");
			}
		});
	}

	@Test
	public void praiseFromTheDetailIsCountedAndUndone() throws Exception {
		String feedID = postFeed("点赞测试");
		final DetailActivity detail = openDetail(feedID);
		detail.findViewById(R.id.bottom_praise_ll).performClick();
		// Each poll opens a new detail, so the praise count is read back from the server, not from
		// the screen that was clicked.
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(openDetail(feedID), "赞 1");
			}
		});
		DetailActivity again = openDetail(feedID);
		assertTrue(shows(again, "张伟"));
		again.findViewById(R.id.bottom_praise_ll).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(openDetail(feedID), "赞 0");
			}
		});
	}

	@Test
	public void praiseThatFailsOfflineIsTakenBack() throws Exception {
		final DetailActivity detail = openDetail(postFeed("离线点赞测试"));
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, the praise request fails.
		shadowOf(net).setActiveNetworkInfo(null);
		detail.findViewById(R.id.bottom_praise_ll).performClick();
		// The label switches to the praised text at once, before any answer arrives.
		assertEquals("已赞过", text(detail, R.id.bottom_praise_text));
		// When the request fails, the label goes back and the count stays at 0.
		waitUntil(new Condition() {
			public boolean holds() {
				return "赞".equals(text(detail, R.id.bottom_praise_text));
			}
		});
		assertTrue(shows(detail, "赞 0"));
		shadowOf(net).setActiveNetworkInfo(online);
	}

	@Test
	public void favouriteFromTheDetailIsKept() throws Exception {
		final String feedID = postFeed("收藏测试");
		openDetail(feedID).findViewById(R.id.bottom_fav_ll).performClick();
		// Each poll reads the label from a newly opened detail, so it reflects the stored
		// favourite state.
		waitUntil(new Condition() {
			public boolean holds() {
				return "已收藏".equals(text(openDetail(feedID), R.id.bottom_fav_text));
			}
		});
		openDetail(feedID).findViewById(R.id.bottom_fav_ll).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return "收藏".equals(text(openDetail(feedID), R.id.bottom_fav_text));
			}
		});
	}

	@Test
	public void forwardFromTheDetailOpensTheWriterWithTheFeed() throws Exception {
		DetailActivity detail = openDetail("f1");
		Intent forward = chooseInShareMenu(detail, R.id.ll_forward);
		assertEquals(NewActivity.class.getName(), forward.getComponent().getClassName());
		// Forwarding opens the writer with "from" 1 and the feed to forward.
		assertEquals(1, forward.getIntExtra("from", 0));
		assertEquals("f1", ((MFeed) forward.getSerializableExtra("feed")).getFeedID());
	}

	@Test
	public void commentWrittenFromTheDetailIsListedWithItsCount() throws Exception {
		final String feedID = postFeed("评论测试");
		DetailActivity detail = openDetail(feedID);
		detail.findViewById(R.id.bottom_comment_ll).performClick();
		Activity write = open(nextStarted(detail));
		((EditText) write.findViewById(R.id.comment_et)).setText("写得好");
		write.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// Sending starts the upload service; Robolectric only records the start, so the service is
		// built from that intent and run here.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		// Each poll opens the detail again, so the comment and its count are read from the server.
		waitUntil(new Condition() {
			public boolean holds() {
				DetailActivity again = openDetail(feedID);
				return shows(again, "写得好") && shows(again, "推荐 1");
			}
		});
	}

	@Test
	public void commentsLoadedAgainAfterAFailedLoadMoreGoOnWithTheNextPage() throws Exception {
		final String feedID = postFeed("评论翻页测试");
		// Inserts 21 comments. %02d pads the numbers to give 翻页评论01 through 翻页评论21, so no text is
		// contained in another; without padding, 翻页评论1 would also match 翻页评论10 through 翻页评论19.
		for (int i = 1; i <= 21; i++) {
			MComment comment = new MComment();
			comment.setObjID(feedID);
			comment.setMessage(String.format("翻页评论%02d", i));
			ProviderFactory.getCommentHttpProvider(app()).insertComment("c1", null, comment);
		}
		final DetailActivity detail = openDetail(feedID);
		// The newest comment is shown first; the oldest is only reached by loading more.
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(detail, "翻页评论21");
			}
		});
		ListView list = (ListView) detail.findViewById(R.id.mulistview);
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// Offline, scrolling to the end asks for the next page, which fails with the busy toast.
		shadowOf(net).setActiveNetworkInfo(null);
		scrollToEnd(list);
		waitUntil(new Condition() {
			public boolean holds() {
				return "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Back online, scrolling to the end again must still load the next page after the failure.
		shadowOf(net).setActiveNetworkInfo(online);
		scrollToEnd(list);
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(detail, "翻页评论01");
			}
		});
	}

	@Test
	public void timelineLoadedAgainAfterAFailedLoadMoreGoesOnWithTheNextPage() throws Exception {
		final String first = "动态翻页测试 " + UUID.randomUUID();
		MFeed oldest = new MFeed();
		oldest.setContent(first);
		// The oldest feed is posted first with unique text, followed by 20 more, so it lies beyond
		// the first page of the timeline.
		postFeed(oldest);
		for (int i = 0; i < 20; i++) {
			postFeed("动态翻页测试");
		}
		final MainActivity dynamic = openDynamic(main);
		waitUntil(new Condition() {
			public boolean holds() {
				return loadMore(dynamicView(dynamic)) != null;
			}
		});
		assertFalse(shows(dynamicView(dynamic), first));
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Offline, the load-more click fails, and the footer must come back so the page can be
		// asked for again.
		loadMore(dynamicView(dynamic)).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return loadMore(dynamicView(dynamic)) != null;
			}
		});
		shadowOf(net).setActiveNetworkInfo(online);
		// Online, the same footer loads the next page, which holds the oldest feed.
		loadMore(dynamicView(dynamic)).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(dynamicView(dynamic), first);
			}
		});
	}

	@Test
	public void praisersAndReadersAreListed() throws Exception {
		DetailActivity detail = openDetail("f1");
		// click also searches list headers, which is where these rows are.
		click(detail, R.id.praise_persons_ll);
		final Activity praisers = open(nextStarted(detail));
		click(detail, R.id.read_persons_ll);
		final Activity readers = open(nextStarted(detail));
		// The two lists load independently, so the wait checks both together.
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(praisers, "李娜") && shows(readers, "李娜") && shows(readers, "张伟");
			}
		});
	}

	@Test
	public void deleteFromTheDetailRemovesMyFeed() throws Exception {
		String feedID = postFeed("删除测试");
		final DetailActivity detail = openDetail(feedID);
		Intent menu = openShareMenu(detail);
		Activity share = open(menu);
		// My own feed, so the menu offers delete but not report.
		assertEquals(View.GONE, share.findViewById(R.id.ll_tipoff).getVisibility()); // 自己的动态不能举报
		share.findViewById(R.id.ll_delete).performClick();
		// Delivers the menu's result to the detail by hand, because Robolectric does not return
		// activity results.
		shadowOf(detail).receiveResult(menu, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		// The detail asks for confirmation before deleting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return detail.isFinishing();
			}
		});
		// Reads the first 100 timeline feeds of community c1 from the server; none of them may be
		// the deleted feed.
		for (MFeed feed : ProviderFactory.getFeedHttpProvider(app()).findTimelineFeed("c1", 1, 100, null, null, null, null, null, null).getContent()) {
			assertFalse(feedID.equals(feed.getFeedID()));
		}
	}

	@Test
	public void reportFromTheDetailOpensTheTipOffPage() throws Exception {
		// f2 belongs to another person, so the menu offers report but not delete.
		DetailActivity detail = openDetail("f2");
		Intent menu = openShareMenu(detail);
		Activity share = open(menu);
		assertEquals(View.GONE, share.findViewById(R.id.ll_delete).getVisibility()); // 别人的动态不能删除
		share.findViewById(R.id.ll_tipoff).performClick();
		shadowOf(detail).receiveResult(menu, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		Intent report = nextStarted(detail);
		assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
		// The report page is served by the test server, and the tip-off parameters name the
		// reported feed.
		assertTrue(report.getStringExtra("web_url").startsWith(server.getBaseUrl()));
		assertEquals("f2", ((TipoffParam) report.getSerializableExtra("tipoff")).getTipoffedMsgID());
	}

	@Test
	public void topicLinkOfAFeedOpensTheTopicsFeeds() throws Exception {
		String topic = "周会" + UUID.randomUUID().toString().substring(0, 6);
		MFeed feed = new MFeed();
		// The content is JSON: the text holds a {topic0} placeholder, and the topic array gives
		// its key and value; the detail renders the placeholder as a clickable link.
		feed.setContent("{\"content\":\"本周讨论 {topic0}\",\"topic\":[{\"key\":\"#" + topic + "#\",\"value\":\"tp-" + topic + "\"}]}");
		DetailActivity detail = openDetail(postFeed(feed));
		// Finds the first text view whose text holds a clickable span, which is the rendered topic
		// link.
		TextView content = (TextView) find(detail.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				return view instanceof TextView && ((TextView) view).getText() instanceof Spanned
						&& ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).getText().length(), ClickableSpan.class).length > 0;
			}
		});
		Spanned text = (Spanned) content.getText();
		// Calls the span's onClick directly, because there is no layout to tap on.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		Intent next = nextStarted(detail);
		assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
		final Activity topicFeeds = open(next);
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(topicFeeds, "本周讨论");
			}
		});
	}

	@Test
	public void refreshingATopicWhoseOnlyFeedWasDeletedEmptiesTheList() throws Exception {
		String topic = "周报" + UUID.randomUUID().toString().substring(0, 6);
		final String text = "本周周报";
		MFeed feed = new MFeed();
		feed.setContent("{\"content\":\"本周周报 {topic0}\",\"topic\":[{\"key\":\"#" + topic + "#\",\"value\":\"tp-" + topic + "\"}]}");
		String feedID = postFeed(feed);
		Intent intent = new Intent(app(), TopicActivity.class);
		// Opens the topic's feed list directly by its title, including the # marks the key uses.
		intent.putExtra("topicTitle", "#" + topic + "#");
		final Activity topicFeeds = open(intent);
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(topicFeeds, text);
			}
		});
		// Deletes the topic's only feed on the server without the list knowing.
		ProviderFactory.getFeedHttpProvider(app()).deleteFeed(feedID, "c1");
		final ListView list = (ListView) topicFeeds.findViewById(R.id.topic_lv);
		pullToRefresh(list);
		waitUntil(new Condition() {
			public boolean holds() {
				// Position 0 is the refresh header, which hides again once the refresh has
				// finished.
				return list.getAdapter().getView(0, null, list).getVisibility() == View.GONE; // 刷新的提示收起
			}
		});
		assertFalse(shows(topicFeeds, text));
		// With the list now empty, the empty hint shows.
		assertEquals(View.VISIBLE, topicFeeds.findViewById(R.id.hint_view).getVisibility());
	}

	@Test
	public void blogFeedOpensTheBlogPage() throws Exception {
		MFeed feed = new MFeed();
		// A feed with this type, subtype, source ID b1 and title/summary JSON gets a blog card
		// (blog_ll) in its detail.
		feed.setInfoType("5");
		feed.setSubType("0");
		feed.setSourceInfoID("b1");
		feed.setContent("{\"title\":\"我们的研发流程\",\"summary\":\"从需求评审到上线\"}");
		DetailActivity detail = openDetail(postFeed(feed));
		click(detail, R.id.blog_ll);
		Intent next = nextStarted(detail);
		assertEquals(BlogDetailActivity.class.getName(), next.getComponent().getClassName());
		final Activity blog = open(next);
		waitUntil(new Condition() {
			public boolean holds() {
				WebView web = (WebView) find(blog.getWindow().getDecorView(), new Match() {
					public boolean matches(View view) {
						return view instanceof WebView;
					}
				});
				// Waits for a web view whose last loaded URL ends with the blog ID.
				return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("blogID=b1");
			}
		});
	}

	@Test
	public void richTextFeedOpensItsPageAndItsCommentListDeletesAComment() throws Exception {
		MFeed rich = new MFeed();
		// The detail of a feed of this type shows a web view that loads a URL containing its
		// feedID.
		rich.setInfoType("13");
		rich.setContent("要闻测试 " + UUID.randomUUID());
		final String feedID = postFeed(rich);
		MComment comment = new MComment();
		comment.setObjID(feedID);
		comment.setMessage("要删除的评论");
		ProviderFactory.getCommentHttpProvider(app()).insertComment("c1", null, comment);
		final DetailActivity detail = openDetail(feedID);
		// A one-element array lets the anonymous condition hand out the view it found.
		final WebView[] page = new WebView[1];
		waitUntil(new Condition() {
			public boolean holds() {
				page[0] = (WebView) find(detail.getWindow().getDecorView(), new Match() {
					public boolean matches(View view) {
						return view instanceof WebView && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains("feedID=" + feedID);
					}
				});
				return page[0] != null;
			}
		});
		// 页面上的“评论”经 dj 桥打开评论列表
		((DJJavascriptImpl) shadowOf(page[0]).getJavascriptInterface("dj"))
				.showCommentList("{\"communityID\":\"c1\",\"feedID\":\"" + feedID + "\"}");
		// The bridge call starts the comment list activity.
		final Activity comments = open(nextStarted(detail));
		waitUntil(new Condition() {
			public boolean holds() {
				return shows(comments, "要删除的评论");
			}
		});
		// Looks for a row as built by the adapter: such views have no parent yet, unlike the views
		// inside them, and the row itself is long-clickable.
		View row = find(comments.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				return view.getParent() == null && view.isLongClickable() && shows(view, "要删除的评论");
			}
		});
		new FrameLayout(comments).addView(row); // 列表未排版：行放进一个容器里再长按
		row.performLongClick();
		// The long press opens a menu dialog; the test picks its second item and accepts the
		// confirmation that follows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server's comment count for the feed must fall to 0.
		waitUntil(new Condition() {
			public boolean holds() {
				try {
					return ProviderFactory.getFeedHttpProvider(app()).find(feedID, "c1").getCommentsNum() == 0;
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	@Test
	public void audienceOpenedWithoutItsFeedOffersNoAdding() throws Exception {
		// 如 IntentUtil.openPersonList(context, feedID, true, persons)：可编辑，却没有带上动态
		Activity audience = open(new Intent(app(), PersonListActivity.class).putExtra("feedID", "f1").putExtra("canEditRange", true));
		// Without the feed, the bottom bar stays hidden even though editing is allowed.
		assertEquals(View.GONE, audience.findViewById(R.id.bottom_bar).getVisibility());
	}

	@Test
	public void audienceOfMyFeedIsListedAndAPersonAdded() throws Exception {
		MFeed feed = new MFeed();
		feed.setContent("范围测试 " + UUID.randomUUID());
		HashMap<String, String> persons = new HashMap<String, String>();
		persons.put("p2", "李娜");
		// Posts through the provider with person p2 in the feed's range; the returned message is
		// the new feed's ID.
		final String feedID = ProviderFactory.getFeedHttpProvider(app())
				.insertFeed(null, false, feed, "c1", null, persons, null, null, null, null, null).getMessage();
		DetailActivity detail = openDetail(feedID);
		click(detail, R.id.scope_ll);
		Intent next = nextStarted(detail);
		assertEquals(PersonListActivity.class.getName(), next.getComponent().getClassName());
		final Activity audience = open(next);
		assertTrue(shows(audience, "李娜"));
		audience.findViewById(R.id.button_add).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 首次添加的提示：“知道了”
		// After the prompt is dismissed, the person chooser is started for a result.
		Intent choose = nextStarted(audience);
		final Activity add = open(choose);
		waitUntil(new Condition() {
			public boolean holds() {
				// Looks for a clickable row that is not a bare text view and shows the person to
				// add but not the one already in range, which excludes containers holding both
				// rows. The row is clicked inside the poll as soon as it is found.
				View row = find(add.getWindow().getDecorView(), new Match() {
					public boolean matches(View view) {
						return view.hasOnClickListeners() && !(view instanceof TextView) && shows(view, "王强") && !shows(view, "李娜");
					}
				});
				if (row != null) {
					row.performClick();
				}
				return row != null;
			}
		});
		// Confirming the choice makes the chooser finish.
		add.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return add.isFinishing();
			}
		});
		// Hands the chooser's result back to the audience list, which then shows the added person.
		shadowOf(audience).receiveResult(choose, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(shows(audience, "王强"));
		List<String> ids = new ArrayList<String>();
		// The server's range for the feed must now hold both p2 and the added p3.
		for (MActionPerson person : ProviderFactory.getFeedUpdateRangeProvider(app()).getFeedRange(feedID, "c1").getPersons()) {
			ids.add(person.getPersonID());
		}
		assertTrue(ids.contains("p2") && ids.contains("p3"));
	}

	// ------------------------------------------------------------------ helpers

	/** The main screen once the portal gave its bottom menus, on the "动态" tab (DynamicFragment, FeedFragment first). */
	@Test
	public void theWriteButtonOpensTheTopicToPostIn() throws Exception {
		open(main);// 主界面启动时加载可发布的话题
		// The topic presets load asynchronously when the main screen starts.
		waitUntil(() -> !((GlobalApplication) app()).getTopicPresetList().isEmpty());
		CacheAppData.keepBoolean(app(), "update_feed_show", true);
		MainActivity dynamic = openDynamic(main);
		assertEquals(View.VISIBLE, dynamicView(dynamic).findViewById(R.id.rl_write_feed).getVisibility());
		// 首次发布的提示整个在发布按钮上方
		View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Screen position of the write button; button[1] is its top edge.
		int[] button = new int[2];
		dynamicView(dynamic).findViewById(R.id.writeFeed).getLocationOnScreen(button);
		// The popup's window y plus its height must not pass the button's top edge; for example, y
		// 900 with height 120 ends at 1020, which must be at most button[1].
		assertTrue(((WindowManager.LayoutParams) prompt.getRootView().getLayoutParams()).y + prompt.getHeight() <= button[1]);
		dynamicView(dynamic).findViewById(R.id.writeFeed).performClick();
		// Writing opens the writer with the first loaded topic preset, tp1.
		Intent write = nextStarted(dynamic, NewActivity.class);
		assertEquals("tp1", ((TopicPreset) write.getSerializableExtra("topicPreset")).gettID());
	}

	/**
	 * Opens the main screen on its b2 tab. External storage is reported as mounted first. Because
	 * the main screen may start another instance of itself, each poll either opens that started
	 * intent or accepts the first screen once it has a b2 tab. The tab is then selected and the
	 * main looper idled, so its fragment is created before the caller reads it.
	 */
	static MainActivity openDynamic(Intent main) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity first = open(main);
		final MainActivity[] withTabs = new MainActivity[1];
		waitUntil(new Condition() {
			public boolean holds() {
				Intent next = shadowOf(first).getNextStartedActivity();
				try {
					withTabs[0] = next != null ? (MainActivity) open(next) : hasTab(first, "b2") ? first : null;
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				return withTabs[0] != null;
			}
		});
		((TabHost) withTabs[0].findViewById(R.id.tabhost)).setCurrentTabByTag("b2");
		shadowOf(Looper.getMainLooper()).idle();
		return withTabs[0];
	}

	/**
	 * setCurrentTabByTag leaves the current tab unchanged for an unknown tag, so comparing tags
	 * tells whether the tag exists; a found tab becomes current as a side effect.
	 */
	static boolean hasTab(MainActivity main, String tag) {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		tabs.setCurrentTabByTag(tag);
		return tag.equals(tabs.getCurrentTabTag());
	}

	/** The view of the "动态" tab (DynamicFragment). */
	static View dynamicView(MainActivity main) {
		// Requires the b2 fragment to exist, which openDynamic brings about by idling after
		// selecting the tab.
		return main.getSupportFragmentManager().findFragmentByTag("b2").getView();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Posts a feed as the logged-in person through the app's feed provider; returns its feedID. */
	static String postFeed(String text) throws Exception {
		MFeed feed = new MFeed();
		// The UUID keeps each post's text unique across runs.
		feed.setContent(text + " " + UUID.randomUUID());
		return postFeed(feed);
	}

	static String postFeed(MFeed feed) throws Exception {
		// Posts to community c1 with every optional argument null; the answer's message carries
		// the new feed's ID.
		return ProviderFactory.getFeedHttpProvider(app())
				.insertFeed(null, false, feed, "c1", null, null, null, null, null, null, null).getMessage();
	}

	/** The detail screen as a notification opens it (DetailActivity with "feedID"), once its fragment is in. */
	static DetailActivity openDetail(String feedID) {
		Intent intent = new Intent(app(), DetailActivity.class);
		intent.putExtra("feedID", feedID);
		try {
			final DetailActivity detail = open(intent);
			// Waits until the detail's fragment is in frame_content, where its views live.
			waitUntil(new Condition() {
				public boolean holds() {
					return detail.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null;
				}
			});
			return detail;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the share menu of a detail, picks an item and returns what the detail starts then. */
	static Intent chooseInShareMenu(DetailActivity detail, int item) throws Exception {
		Intent menu = openShareMenu(detail);
		Activity share = open(menu);
		share.findViewById(item).performClick();
		// Robolectric does not return activity results, so the menu's result is delivered to the
		// detail by hand.
		shadowOf(detail).receiveResult(menu, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		return nextStarted(detail);
	}

	static Intent openShareMenu(DetailActivity detail) {
		// The top bar's right button opens the share menu; this returns the intent it started.
		detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		return nextStarted(detail);
	}

	/** Pulls the list down from its top and lets go, as a user asks a list to refresh. */
	static void pullToRefresh(ListView list) {
		// 200 dp in pixels; for example, at density 1.5 the pull is 300 px.
		float pull = 200 * list.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		// Down at the top, a move 100 ms later to the pulled height, and the release 100 ms after
		// that.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, pull, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, pull, 0));
	}

	static String text(Activity activity, int id) {
		// String.valueOf turns a null text into "null" instead of failing.
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	/** Whether some view of the screen (list rows and headers too) shows the text. */
	static boolean shows(Activity activity, final String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	static boolean shows(View root, final String text) {
		// Searches the tree, list rows included, for a text view whose text contains the given
		// string.
		return find(root, new Match() {
			public boolean matches(View view) {
				return view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text);
			}
		}) != null;
	}

	/** Clicks the view of that id which listens to clicks (list headers too). */
	static void click(Activity activity, final int id) {
		// Takes the first match in tree order; if nothing matches, find returns null and the click
		// call fails.
		find(activity.getWindow().getDecorView(), new Match() {
			public boolean matches(View view) {
				return view.getId() == id && view.hasOnClickListeners();
			}
		}).performClick();
	}

	/** The "查看更多" footer of a list, which loads its next page. */
	static View loadMore(View root) {
		// Null while the footer is not shown, which the paging tests poll on.
		return find(root, new Match() {
			public boolean matches(View view) {
				return view instanceof TextView && "查看更多".equals(String.valueOf(((TextView) view).getText())) && view.hasOnClickListeners();
			}
		});
	}

	/** Scrolls a list down to its last row, as a finger does; the list then loads its next page. */
	static void scrollToEnd(ListView list) {
		// Lays the list out at 720 by 100000 pixels so every row fits and the last one is visible.
		// The list's own scroll listener, which the list must implement, is then told that
		// scrolling stopped, and that is where it checks for the end.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 100000);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	interface Match {
		boolean matches(View view);
	}

	/**
	 * Depth-first search in pre-order that returns the first matching view, or null if none
	 * matches.
	 */
	static View find(View view, Match match) {
		if (match.matches(view)) {
			return view;
		}
		View found = null;
		// An adapter view is searched through rows its adapter builds with no convertView, so rows
		// that were never laid out are found too. Those rows are new views, not the list's
		// children, and the list's own children are not searched.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; found == null && i < list.getAdapter().getCount(); i++) {
				found = find(list.getAdapter().getView(i, null, list), match);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; found == null && i < ((ViewGroup) view).getChildCount(); i++) {
				found = find(((ViewGroup) view).getChildAt(i), match);
			}
		}
		return found;
	}
}
