/*
 * Robolectric tests of writing and sending feeds. Most tests log in, open a writing screen through
 * IntentUtil or a direct intent, fill it and tap the top-right send button. runUpload then runs
 * the UploadService the app started and waits for its "message" broadcast. Results are read back
 * from the server through FeedService by groupFeeds, feed and smsLeft, which turn callbacks into
 * blocking calls with a one-slot array and waitUntil. The camera, recorder and pickers are played
 * by the test: it takes the screen's pending start-for-result and returns the other side's result
 * with receiveResult. Queue tests put a failed post into UploadDao and drive SendingActivity's
 * item dialog.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.feed.ui.RecordActivity;
import com.cydetia.view.main.view.AttachView;
import org.robolectric.android.controller.ActivityController;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.ui.NewFormActivity;
import com.cydetia.view.feed.ui.NewPushActivity;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import android.webkit.WebView;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.AttachJobsTest;
import org.robolectric.shadows.ShadowEnvironment;

public class PostJobsTest extends AppTestCase {

	@Before
	public void mountSdCard() {
		// Before each test external storage reports mounted, so code that checks its state sees it
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in as zhangwei; returns a plain screen, not the main window, to start the jobs from. */
	static Activity loggedIn() throws Exception {
		logIn("zhangwei", "123456");
		// The bare Activity only serves as a context whose started intents the tests take with
		// nextStarted.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the UploadService the app started last and waits for its "message" broadcast of the given type. */
	static Intent runUpload(final String type) {
		// Started services and sent broadcasts are recorded on the application's shadow, so both
		// waits read it.
		final Application app = RuntimeEnvironment.getApplication();
		waitUntil(new Condition() {
			public boolean holds() {
				// Peeks, leaving the intent in place for getNextStartedService to take on the next
				// line.
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		// Robolectric does not run started services by itself; the service is built with that
		// intent, created and given one start command (flags 0, startId 1).
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		final Intent[] seen = new Intent[1];
		waitUntil(new Condition() {
			public boolean holds() {
				// Broadcasts stay recorded for the whole test, so a matching one sent earlier in
				// the same test would also satisfy this; the last match is kept.
				for (Intent i : shadowOf(app).getBroadcastIntents()) {
					if ("message".equals(i.getAction()) && type.equals(i.getStringExtra("type"))) {
						seen[0] = i;
					}
				}
				return seen[0] != null;
			}
		});
		return seen[0];
	}

	/** The device's camera: answers the app's capture intent with a picture written where it asked. */
	static void takePhoto(Activity activity) throws Exception {
		// The screen must have started the capture for a result just before; the test fails if
		// that start is not an image capture.
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The app chooses the output file; a 40×30 JPEG at quality 90 is written there so the
		// attachment points to a real image.
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream fos = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
		// RESULT_OK comes with no data, so the app must find the picture at the path it chose.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
	}

	/** The feeds of a group (or, groupID null, the community's timeline) as the app reads them from the server. */
	static List<MFeed> groupFeeds(String groupID) {
		// Generic arrays cannot be created, so a raw List<?> slot holds the page content and is
		// cast back below.
		final List<?>[] feeds = new List<?>[1];
		DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler = new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
			public void onSuccess(MPageObject<MFeed> page) {
				feeds[0] = page.getContent();
			}
		};
		FeedService feedService = ServiceFactory.getFeedService(RuntimeEnvironment.getApplication());
		if (groupID == null) {
			// Reads page 1 with 20 feeds, so a post outside the newest 20 would not be found.
			feedService.findTimelineFeed(DJCacheUtil.readCommunityID(), 1, 20, null, null, null, null, null, null, handler);
		} else {
			// The group feed call takes page and size as strings.
			feedService.getGroupFeed(DJCacheUtil.readCommunityID(), "1", "20", null, null, groupID, handler);
		}
		waitUntil(new Condition() {
			public boolean holds() {
				return feeds[0] != null;
			}
		});
		@SuppressWarnings("unchecked")
		List<MFeed> list = (List<MFeed>) feeds[0];
		return list;
	}

	static MFeed find(List<MFeed> feeds, String content) {
		for (MFeed f : feeds) {
			// Matches plain content, or the title of a feed's text part; && binds tighter than ||,
			// so the null check guards only the title comparison.
			if (content.equals(f.getContent()) || f.getText() != null && content.equals(f.getText().getTitle())) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void feedWithAPhotoToAGroupIsSentThroughTheQueue() throws Exception {
		Activity main = loggedIn();
		MGroup group = new MGroup();
		group.setgID("g1");
		group.setgName("研发部");
		// atGroup starts the writing screen aimed at this group; nextStarted picks up that intent.
		IntentUtil.atGroup(main, group);
		NewActivity write = open(nextStarted(main));
		// The nanoTime suffix keeps the text unique, so find matches only this run's post.
		String text = "研发部周报 " + System.nanoTime();
		((EditText) write.findViewById(R.id.weibo_et)).setText(text);
		write.findViewById(R.id.new_capture_ll).performClick();
		takePhoto(write);
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		runUpload("feed_message_send_success");
		MFeed posted = find(groupFeeds("g1"), text);
		assertNotNull(posted);
		// One picture on the server shows the photo was uploaded and attached.
		assertEquals(1, posted.getPics().size());
	}

	/** Taps the row of a person in a picker's list (ScopeSelectView) once the list has loaded. */
	static void pick(Activity picker, final String name) {
		// Rows are built from the adapter with no convertView instead of read from the laid-out
		// list; the last row whose user_name matches is used.
		final ListView list = (ListView) picker.findViewById(R.id.contact_lv);
		final View[] row = new View[1];
		waitUntil(new Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					View v = a.getView(i, null, list);
					TextView n = (TextView) v.findViewById(R.id.user_name);
					if (n != null && name.equals(n.getText().toString())) {
						row[0] = v;
					}
				}
				return row[0] != null;
			}
		});
		// Clicking the built row runs the click listener the adapter set on it, not a list item
		// click.
		row[0].performClick();
	}

	/** Runs the picker a screen started for a result, lets the test choose in it, and hands its result back. */
	static void choose(Activity screen, Class<? extends Activity> pickerClass, String name) throws Exception {
		// Fails unless the screen's latest start-for-result went to pickerClass.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(pickerClass.getName(), started.intent.getComponent().getClassName());
		Activity picker = open(started.intent);
		pick(picker, name);
		// The picker's confirm button sets its result; code and data are copied back to the
		// screen, as Robolectric does not deliver them.
		picker.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void receiversAndMentionsComeFromThePickers() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, null);
		NewActivity write = open(nextStarted(main));
		String text = "请审阅 " + System.nanoTime();
		((EditText) write.findViewById(R.id.weibo_et)).setText(text);
		write.findViewById(R.id.top_scope).performClick();
		// The scope picker sets the receiver; the at picker below adds a mention to the text.
		choose(write, ScopeOptionActivity.class, "王强");
		write.findViewById(R.id.button_at).performClick();
		choose(write, AtOptionActivity.class, "李娜");
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		runUpload("feed_message_send_success");
		MFeed posted = null;
		// The posted content also carries the mention, so contains is used instead of equals; the
		// last match is kept.
		for (MFeed f : groupFeeds(null)) {
			if (f.getContent() != null && f.getContent().contains(text)) {
				posted = f;
			}
		}
		assertNotNull(posted);
		assertTrue(posted.getContent().contains("@李娜"));
		List<MActionPerson> receivers = posted.getRange().getPersons();
		assertEquals(1, receivers.size());
		// Exactly the one chosen receiver, with person ID "p3".
		assertEquals("p3", receivers.get(0).getPersonID());
	}

	@Test
	public void postThatFailedOfflineIsResentFromTheSendingQueue() throws Exception {
		Activity main = loggedIn();
		MPersonBasic wangqiang = new MPersonBasic();
		wangqiang.setpID("p3");
		wangqiang.setpName("王强");
		IntentUtil.atSomeOne(main, wangqiang);
		NewActivity write = open(nextStarted(main));
		String text = "离线时写的 " + System.nanoTime();
		((EditText) write.findViewById(R.id.weibo_et)).setText(text);
		write.findViewById(R.id.new_capture_ll).performClick();
		takePhoto(write);
		// The current network info is kept to restore; a null active network makes the app see
		// itself offline.
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		// With no network the send must fail with message_send_fail, leaving the post queued.
		runUpload("message_send_fail");
		shadowOf(net).setActiveNetworkInfo(online);

		SendingActivity queue = open(new Intent(main, SendingActivity.class));
		ListView list = (ListView) queue.findViewById(R.id.sending_lv);
		// Exactly one post waits in the queue.
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the queued row opens an options dialog, taken as the latest alert dialog.
		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 重新发送
		runUpload("feed_message_send_success");
		MFeed posted = find(groupFeeds(null), text);
		assertNotNull(posted);
		assertEquals(1, posted.getPics().size());
		// The same list object is checked, so the queue screen must update its adapter after the
		// successful send.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void resendingAPostWhosePictureIsAlreadyUploadedSendsIt() throws Exception {
		Activity main = loggedIn();
		// 上次发送时图片已上传，动态本身发送失败
		FileBean picture = new FileBean();
		// fileType 1 is the type the photo test expects for camera pictures.
		picture.fileType = 1;
		picture.filePath = new File(main.getCacheDir(), "up.jpg").getAbsolutePath();
		// Uploaded beforehand, so the queued bean already carries a server file ID that the resend
		// must keep.
		picture.fileID = AttachJobsTest.upload("up.jpg", AttachJobsTest.jpeg(), 1);
		UploadFeedBean failed = new UploadFeedBean();
		failed.userID = DJCacheUtil.readPersonID();
		failed.communityID = DJCacheUtil.readCommunityID();
		failed.feedID = "queued" + System.nanoTime();
		failed.feed = new MFeed();
		failed.feed.setInfoType("1");
		failed.feed.setContent("重发 " + failed.feedID);
		failed.fileList = new java.util.ArrayList<FileBean>(java.util.Arrays.asList(picture));
		// Written straight to the queue in the form ObjUtil converts it to.
		new UploadDao(main).insertToUpload(failed.userID, ObjUtil.convertFeedToUpload(failed), 2);

		SendingActivity queue = open(new Intent(main, SendingActivity.class));
		shadowOf((ListView) queue.findViewById(R.id.sending_lv)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 重新发送
		runUpload("feed_message_send_success");
		MFeed posted = find(groupFeeds(null), failed.feed.getContent());
		assertNotNull(posted);
		// The posted picture has the pre-uploaded file ID, so the existing upload was used.
		assertEquals(picture.fileID, posted.getPics().get(0).getFileID());
	}

	/** A text post that failed to go out, as the sending queue keeps it: "草稿 <its id>" and then the given tail. */
	private static UploadFeedBean failedPost(String tail) {
		// Each call yields a distinct text post with no files, its content "草稿 " plus its
		// nanoTime-based ID plus tail.
		UploadFeedBean failed = new UploadFeedBean();
		failed.userID = DJCacheUtil.readPersonID();
		failed.communityID = DJCacheUtil.readCommunityID();
		failed.feedID = "queued" + System.nanoTime();
		failed.feed = new MFeed();
		failed.feed.setInfoType("1");
		failed.feed.setContent("草稿 " + failed.feedID + tail);
		failed.fileList = new java.util.ArrayList<FileBean>();
		return failed;
	}

	@Test
	public void queuedPostEditedFromTheQueueGoesOutWithTheEdits() throws Exception {
		Activity main = loggedIn();
		UploadFeedBean failed = failedPost("");
		new UploadDao(main).insertToUpload(failed.userID, ObjUtil.convertFeedToUpload(failed), 2);

		SendingActivity queue = open(new Intent(main, SendingActivity.class));
		ListView list = (ListView) queue.findViewById(R.id.sending_lv);
		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 编辑
		// The edit option starts the writing screen for a result from the queue screen.
		ShadowActivity.IntentForResult edit = shadowOf(queue).getNextStartedActivityForResult();
		NewActivity write = open(edit.intent);
		EditText text = (EditText) write.findViewById(R.id.weibo_et);
		// The editor must open with the queued text unchanged.
		assertEquals(failed.feed.getContent(), text.getText().toString());
		text.setText("改过的 " + failed.feedID);
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		// Sending from the editor finishes it with a result, passed back to the queue screen by
		// hand.
		shadowOf(queue).receiveResult(edit.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		runUpload("feed_message_send_success");
		List<MFeed> timeline = groupFeeds(null);
		assertNotNull(find(timeline, "改过的 " + failed.feedID));
		// The old text is absent, so the edit replaced the post rather than adding a second one.
		assertEquals(null, find(timeline, failed.feed.getContent()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void queuedPostEndingWithAMentionOpensForEditing() throws Exception {
		Activity main = loggedIn();
		UploadFeedBean failed = failedPost(" @王强");
		// atPersons maps person ID to name; with the text ending in the mention, the editor must
		// still open with the full text.
		failed.atPersons = new java.util.HashMap<String, String>();
		failed.atPersons.put("p3", "王强");
		new UploadDao(main).insertToUpload(failed.userID, ObjUtil.convertFeedToUpload(failed), 2);

		SendingActivity queue = open(new Intent(main, SendingActivity.class));
		shadowOf((ListView) queue.findViewById(R.id.sending_lv)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 编辑
		NewActivity write = open(shadowOf(queue).getNextStartedActivityForResult().intent);
		assertEquals(failed.feed.getContent(), ((EditText) write.findViewById(R.id.weibo_et)).getText().toString());
	}

	@Test
	public void photoTakenWhileTheSystemRecreatedTheScreenIsAttached() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, null);
		// The controller is kept so recreate can destroy and rebuild the screen; get() then
		// returns the new instance.
		ActivityController<NewActivity> write = Robolectric.buildActivity(NewActivity.class, nextStarted(main)).setup();
		write.get().findViewById(R.id.new_capture_ll).performClick();
		// 相机打开期间系统回收并重建了发布页面
		write.recreate();
		// The camera result goes to the rebuilt instance, which must still attach the picture.
		takePhoto(write.get());
		List<FileBean> attached = ((AttachView) write.get().findViewById(R.id.view_attach)).getAttachList();
		assertEquals(1, attached.size());
		assertEquals(1, (int) attached.get(0).fileType);
	}

	@Test
	public void voiceRecordedInTheRecorderIsAttached() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, null);
		NewActivity write = open(nextStarted(main));
		write.findViewById(R.id.new_record_ll).performClick();
		ShadowActivity.IntentForResult started = shadowOf(write).getNextStartedActivityForResult();
		assertEquals(RecordActivity.class.getName(), started.intent.getComponent().getClassName());
		RecordActivity recorder = open(started.intent);
		recorder.findViewById(R.id.record_start_ll).performClick();
		// the device's microphone fills the file the recorder records into
		android.media.MediaRecorder microphone = org.robolectric.util.ReflectionHelpers.getField(
				com.cydetia.mobile.android.framework.component.media.DJRecorder.mediaManager(), "mediaRecorder");
		java.nio.file.Files.write(new File(shadowOf(microphone).getOutputPath()).toPath(), "#!AMR\n0123456789".getBytes("UTF-8"));
		// Advances the main looper clock by three seconds so timed work posted during recording
		// runs before stop.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		recorder.findViewById(R.id.record_stop_ll).performClick();
		recorder.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		shadowOf(write).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		List<FileBean> attached = ((AttachView) write.findViewById(R.id.view_attach)).getAttachList();
		assertEquals(1, attached.size());
		// Type 3 marks the voice file; equal bytes show the attached file is the recorded one.
		assertEquals(3, (int) attached.get(0).fileType);
		assertEquals("#!AMR\n0123456789", new String(java.nio.file.Files.readAllBytes(new File(attached.get(0).filePath).toPath()), "UTF-8"));
	}

	@Test
	public void forwardedFeedCarriesTheOriginal() throws Exception {
		Activity main = loggedIn();
		// The original is read as the app would read it, so its content can be compared with the
		// forward's.
		MFeed original = feed("f1");
		// 动态详情的“转发”
		NewActivity write = open(new Intent(main, NewActivity.class).putExtra("from", 1).putExtra("feed", original));
		String text = "转给大家 " + System.nanoTime();
		((EditText) write.findViewById(R.id.weibo_et)).setText(text);
		// 标题中选“社区公开”
		write.getWindow().getDecorView().findViewById(R.id.topbar_center).performClick();
		((ListView) write.findViewById(R.id.new_point_list)).performItemClick(null, 0, 0);
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		runUpload("feed_message_send_success");
		// The forward must carry the original's ID and content in its forward fields.
		MFeed forward = find(groupFeeds(null), text);
		assertNotNull(forward);
		assertEquals("f1", forward.getFeedIDFwd());
		assertEquals(original.getContent(), forward.getContentFwd());
	}

	/** Taps a topic in the topic picker's list, once the list is laid out (the picker takes its last row for the footer). */
	static void tapTopic(Activity picker, String topic) {
		// Idling lets the list lay out before items are read; items are compared with the topic as
		// strings.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) picker.findViewById(R.id.topic_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (topic.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// On failure the message lists every item so the offered topics are visible.
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(list.getItemAtPosition(i)).append(',');
		}
		throw new AssertionError(topic + " not listed in " + all);
	}

	@Test
	public void topicTypedInThePickerIsInsertedAndRememberedAsRecent() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, null);
		NewActivity write = open(nextStarted(main));
		write.findViewById(R.id.button_topic).performClick();
		ShadowActivity.IntentForResult started = shadowOf(write).getNextStartedActivityForResult();
		// The controller is kept so the picker can be paused, stopped and destroyed after its
		// result is handed back.
		ActivityController<TopicOptionActivity> picker = Robolectric.buildActivity(TopicOptionActivity.class, started.intent).setup();
		String topic = "新品发布" + System.nanoTime();
		((EditText) picker.get().findViewById(R.id.selected_et)).setText(topic);
		tapTopic(picker.get(), topic);
		shadowOf(write).receiveResult(started.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		picker.pause().stop().destroy();
		// The topic is inserted wrapped in # signs.
		assertTrue(((EditText) write.findViewById(R.id.weibo_et)).getText().toString().contains("#" + topic + "#"));
		// 下次打开时列在最近使用的话题中
		tapTopic(open(new Intent(write, TopicOptionActivity.class)), topic);
	}

	@Test
	@Config(qualifiers = "w320dp-h320dp") // 小屏幕：话题列表比屏幕长
	public void topicInTheLastVisibleRowOfALongTopicListIsPicked() throws Exception {
		loggedIn();
		// 最近用过的五个话题
		DJCacheUtil.keep(DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + "_recentTopic", "周会_周报_招聘_团建_年会");
		final Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), TopicOptionActivity.class));
		final ListView list = (ListView) picker.findViewById(R.id.topic_lv);
		waitUntil(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() > 6; // 最近的话题和热门话题都已列出
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// On the small screen the last visible row must be a topic, not the footer the picker
		// appends.
		int last = list.getLastVisiblePosition();
		assertTrue(last < list.getAdapter().getCount() - 1); // 列表比屏幕长，最后一个可见的行是话题
		String topic = (String) list.getItemAtPosition(last);
		// The child at the last row's offset from the first visible one is passed as the tapped
		// view, as a real tap would.
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
		assertTrue(picker.isFinishing());
		// Tapping a topic finishes the picker with topicStr set to "#topic#".
		assertEquals("#" + topic + "#", shadowOf(picker).getResultIntent().getStringExtra("topicStr"));
	}

	/** A feed as the app reads it (its local copy, else the server's). */
	static MFeed feed(String feedID) {
		// One-slot array filled by the callback; waitUntil blocks until it arrives.
		final MFeed[] feed = new MFeed[1];
		ServiceFactory.getFeedService(RuntimeEnvironment.getApplication()).getFeed(feedID, DJCacheUtil.readCommunityID(),
				new com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler<Void, Void, MFeed>() {
					public void onSuccess(MFeed f) {
						feed[0] = f;
					}
				});
		waitUntil(new Condition() {
			public boolean holds() {
				return feed[0] != null;
			}
		});
		return feed[0];
	}

	/** The community's SMS balance as the app reads it. */
	static int smsLeft() {
		// Integer slot stays null until the callback answers, which the wait relies on.
		final Integer[] left = new Integer[1];
		ServiceFactory.getFeedService(RuntimeEnvironment.getApplication()).getSmsCount(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<Integer>>() {
					public void onSuccess(com.cydetia.mobile.esn.model.common.MReturnData<Integer> count) {
						left[0] = count.getContent();
					}
				});
		waitUntil(new Condition() {
			public boolean holds() {
				return left[0] != null;
			}
		});
		return left[0];
	}

	/** A topic preset (as the portal gives it) for everyone in the community. */
	static TopicPreset preset(String code, String content) {
		TopicPreset preset = new TopicPreset();
		// The ID is derived from the code; range type 0 is set as the everyone range.
		preset.settID("tp-" + code);
		preset.settName("报销申请");
		preset.setCode(code);
		preset.setContent(content);
		MFeedRange everyone = new MFeedRange();
		everyone.setType(0);
		preset.setRange(everyone);
		return preset;
	}

	@Test
	public void richTextFeedFromItsTopicPresetIsPublished() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, preset("sm.menu.richtext", null));
		// This preset's code opens NewPushActivity, as the cast requires.
		NewPushActivity write = open(nextStarted(main));
		String title = "要闻 " + System.nanoTime();
		((EditText) write.findViewById(R.id.title_et)).setText(title);
		((EditText) write.findViewById(R.id.weibo_et)).setText("季度总结正文");
		// 设置中打开短信通知：用社区的短信模板
		write.findViewById(R.id.push_skin).performClick();
		// The settings show in a popup window; its content view is taken from the application's
		// shadow.
		View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		settings.findViewById(R.id.push_message).performClick();
		final TextView sms = (TextView) settings.findViewById(R.id.tv_message_content);
		waitUntil(new Condition() {
			public boolean holds() {
				return sms.getText().toString().contains("新的要闻");
			}
		});
		// 社区绑定了微信公众号：推送可同时发到微信
		final View weixin = settings.findViewById(R.id.push_weixin);
		weixin.performClick();
		waitUntil(() -> weixin.isSelected());
		// The balance is read before sending so the drop can be checked after.
		int smsLeft = smsLeft();
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		runUpload("feed_message_send_success");
		assertTrue(smsLeft() < smsLeft); // 社区里其他人各一条
		MFeed posted = find(groupFeeds(null), title);
		assertNotNull(posted);
		// Rich-text feeds are expected with info type "13" and the body in their text part.
		assertEquals("13", posted.getInfoType());
		assertEquals("季度总结正文", posted.getText().getContent());
	}

	@Test
	public void savedFormRecordIsPostedAsAFormFeed() throws Exception {
		Activity main = loggedIn();
		IntentUtil.openNewIntent(main, preset("common_iconLeft26_form", "form7"));
		NewFormActivity write = open(nextStarted(main));
		WebView form = (WebView) write.findViewById(R.id.form_wv);
		// The form page URL carries the preset's content as formID.
		assertTrue(shadowOf(form).getLastLoadedUrl().contains("/form/record/edit.html?formID=form7"));
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		// Send only makes the page run toSubmit; the test then calls the bridge as the page would.
		assertEquals("javascript:toSubmit()", shadowOf(form).getLastLoadedUrl());
		// the page saved the record and tells the app through its bridge
		String title = "报销单 " + System.nanoTime();
		((DefaultInJavaScript) shadowOf(form).getJavascriptInterface("injs")).saveFormFeed("0", "form7", "rec1", title);
		runUpload("feed_message_send_success");
		MFeed posted = null;
		for (MFeed f : groupFeeds(null)) {
			// Form feeds are found by the title of their first web link; the last match is kept.
			if (f.getWebs() != null && !f.getWebs().isEmpty() && title.equals(f.getWebs().get(0).getTitle())) {
				posted = f;
			}
		}
		assertNotNull(posted);
		assertEquals("11", posted.getInfoType());
		// The link's URL carries the saved record's ID.
		assertTrue(posted.getWebs().get(0).getUrl().contains("formRecordID=rec1"));
	}
}
