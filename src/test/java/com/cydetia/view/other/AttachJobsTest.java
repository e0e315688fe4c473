/*
 * Drives attachment features end to end against the app's services: uploading files, opening a
 * downloaded attachment, saving pictures to the gallery, picking gallery photos for a new feed and
 * playing a feed's voice clip. Each test logs in first, puts its content on the server through
 * upload (and, for feed tests, postInGroup), then opens the screen under test from an Intent. It
 * then polls with waitUntil until a view or a broadcast shows the outcome. Names and contents
 * carry System.nanoTime() so a test can find its own item among those left by earlier tests.
 * Results between picker screens are replayed by hand with returnResult, innermost screen first.
 */
package com.cydetia.view.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.ui.ImageListActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.yqbang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import android.widget.ListAdapter;
import android.widget.ListView;
import java.util.HashMap;

public class AttachJobsTest extends AppTestCase {

	/**
	 * Runs before each test, so every test starts with external storage reported as mounted,
	 * whatever an earlier test or the default left.
	 */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Uploads a file through the app's FileUploadService; returns the fileID the server gave it. */
	public static String upload(String name, byte[] data, int fileType) throws Exception {
		// The bytes are written to a real file in the app's cache directory because the upload
		// service is handed a FileBean path, not the data; an existing file of the same name is
		// overwritten.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), data);
		final FileBean bean = new FileBean();
		bean.filePath = file.getAbsolutePath();
		bean.fileType = fileType;
		// A one-element array lets the anonymous callback record its outcome; it stays null until
		// one of the four callbacks fires, then holds "ok" on success and the error or message
		// otherwise.
		final Object[] done = new Object[1];
		// The token and community ID are read from DJCacheUtil at this point, and every caller
		// logs in before calling upload.
		new FileUploadService(RuntimeEnvironment.getApplication()).uploadFile(DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), 0,
				new ArrayList<FileBean>(Arrays.asList(bean)), new IFileUploadCallback() {
					public void onSuccess(Object files, boolean isSuccess) {
						done[0] = "ok";
					}

					public void onUploadError(Object files, Object error, boolean isCanceled) {
						done[0] = error;
					}

					public void onNoNetwork(Object files, String message, boolean isCanceled) {
						done[0] = message;
					}

					public void onLocaleError(Object files, String message, boolean isCanceled) {
						done[0] = message;
					}
				});
		// Any callback ends the wait, not only success, so a failed upload stops waiting and fails
		// the assertion below with the error as the compared value.
		waitUntil(new Condition() {
			public boolean holds() {
				return done[0] != null;
			}
		});
		assertEquals("ok", done[0]);
		// The ID is read back from the same bean object that went to the service in the list, so
		// it is whatever the service wrote into that bean.
		return bean.fileID;
	}

	/**
	 * Builds a small real JPEG, a blank 40 by 30 ARGB bitmap compressed at quality 90, so uploads
	 * and gallery saves carry valid image bytes that can be compared byte for byte afterwards.
	 */
	public static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void attachmentIsDownloadedAndOpened() throws Exception {
		logIn("zhangwei", "123456");
		// The nanoTime suffix makes the name and content unique to this run, so the downloaded
		// bytes can only match this upload.
		long n = System.nanoTime();
		byte[] data = ("周报正文 " + n).getBytes("UTF-8");
		MAttachment attachment = new MAttachment();
		attachment.setFileID(upload("up" + n + ".txt", data, 3));
		attachment.setFileName("周报" + n + ".txt");
		attachment.setFileSize((long) data.length);
		FileActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("mAttachment", attachment));
		final View openButton = screen.findViewById(R.id.file_open);
		// The open button is clicked only once it is shown; the test takes its visibility as the
		// sign that the download is done.
		waitUntil(new Condition() {
			public boolean holds() {
				return openButton.getVisibility() == View.VISIBLE;
			}
		});
		openButton.performClick();
		// The click hands the file to another app through an ACTION_VIEW intent; the path of its
		// data URI points to the local copy, whose bytes must equal the uploaded ones.
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertArrayEquals(data, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
	}

	@Test
	public void attachmentDeletedOnTheServerShowsTheDeletedPage() throws Exception {
		logIn("zhangwei", "123456");
		MAttachment gone = new MAttachment();
		// This ID was never uploaded, so the server has no file under it, and the screen must hide
		// its content and show the blank view instead.
		gone.setFileID("file-gone");
		gone.setFileName("已删除" + System.nanoTime() + ".txt");
		FileActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("mAttachment", gone));
		final View content = screen.findViewById(R.id.contentLL);
		waitUntil(new Condition() {
			public boolean holds() {
				return content.getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, screen.getWindow().getDecorView().findViewById(R.id.blankView).getVisibility());
	}

	@Test
	public void pictureIsShownAndSavedToTheGallery() throws Exception {
		logIn("zhangwei", "123456");
		long n = System.nanoTime();
		byte[] picture = jpeg();
		MAttachment pic = new MAttachment();
		pic.setFileID(upload("IMG_" + n + ".jpg", picture, 1));
		pic.setFileName("IMG_" + n + ".jpg");
		List<MAttachment> pics = new ArrayList<MAttachment>(Arrays.asList(pic));
		// The list travels as a Serializable extra together with start position 0, which selects
		// its single picture.
		final ImageActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
				.putExtra("pics", (java.io.Serializable) pics).putExtra("position", 0));
		final Intent[] scan = new Intent[1];
		// Save is clicked on every poll, because a click before the picture has loaded does
		// nothing; polling ends once any media-scan broadcast has been sent, and the last such
		// broadcast is kept.
		waitUntil(new Condition() {
			public boolean holds() {
				// 保存：图片下载完之前点击不起作用
				screen.findViewById(R.id.button_save).performClick();
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
						scan[0] = i;
					}
				}
				return scan[0] != null;
			}
		});
		// The scan broadcast's data URI names the saved copy, so its bytes are read from that path
		// and must equal the uploaded JPEG.
		assertArrayEquals(picture, Files.readAllBytes(new File(scan[0].getData().getPath()).toPath()));
	}

	/** Posts the feed to group g1 (研发部) and opens that group's feeds. */
	private static Activity postInGroup(MFeed feed) throws Exception {
		// The map goes from group ID to display name; the feed is posted to g1 only.
		HashMap<String, String> groups = new HashMap<String, String>();
		groups.put("g1", "研发部");
		final Object[] posted = new Object[1];
		// Only onSuccess is overridden, and only it sets posted[0], so the wait below ends only
		// after a successful insert.
		ServiceFactory.getFeedService(RuntimeEnvironment.getApplication()).insertFeed(null, false, feed, DJCacheUtil.readCommunityID(),
				null, null, groups, null, null, null, null, new DataCallbackHandler<Void, Void, MReturnObject>() {
					public void onSuccess(MReturnObject result) {
						posted[0] = result;
					}
				});
		waitUntil(() -> posted[0] != null);
		// A bare Activity serves only as a launcher: IntentUtil starts the group screen from it,
		// and the intent it recorded is then opened as the real screen.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.openFeedGroup(home, "g1");
		return open(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aFeedsPictureIsSavedUnderItsUploadedName() throws Exception {
		logIn("zhangwei", "123456");
		// The name matters here: the saved gallery file is later identified by ending with it.
		String name = "IMG_" + System.nanoTime() + ".jpg";
		byte[] picture = jpeg();
		final String picID = upload(name, picture, 1);
		MFeed feed = new MFeed();
		feed.setInfoType("1");
		// The content embeds the picture ID, so this feed's row can be told apart from other feeds
		// in the group.
		feed.setContent("图片 " + picID);
		feed.setPicID(picID);
		Activity group = postInGroup(feed);
		final ListView feeds = (ListView) group.findViewById(R.id.group_lv);
		final View[] pic = new View[1];
		// Each poll re-creates every row from the adapter with a null convertView and keeps the
		// first image of any row whose text contains this feed's content; if several rows match,
		// the last one wins.
		waitUntil(() -> {
			for (int i = 0; feeds.getAdapter() != null && i < feeds.getAdapter().getCount(); i++) {
				View row = feeds.getAdapter().getView(i, null, feeds);
				android.view.ViewGroup imgs = (android.view.ViewGroup) row.findViewById(R.id.timeline_imgs);
				if (shows(row, "图片 " + picID) && imgs != null && imgs.getChildCount() > 0) {
					pic[0] = imgs.getChildAt(0);
				}
			}
			return pic[0] != null;
		});
		pic[0].performClick();
		// Clicking the thumbnail must start ImageActivity from the group screen, and that intent
		// is opened as the viewer.
		final ImageActivity screen = open(nextStarted(group, ImageActivity.class));
		final Intent[] scan = new Intent[1];
		waitUntil(() -> {
			screen.findViewById(R.id.button_save).performClick();
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				// Only a scan of a file whose path ends with the uploaded name counts, so a scan
				// left over from an earlier test cannot end the wait.
				if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().endsWith(name)) {
					scan[0] = i;
				}
			}
			return scan[0] != null;
		});
		assertArrayEquals(picture, Files.readAllBytes(new File(scan[0].getData().getPath()).toPath()));
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to, ShadowActivity.IntentForResult started) {
		// Robolectric does not pass results between activities by itself; the finished screen's
		// result code and intent are replayed into the starting screen with the intent that
		// started it, and isFinishing is checked first so an unfinished screen fails here.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void picturesPickedInTheGalleryGoCompressedIntoTheNewFeed() throws Exception {
		logIn("zhangwei", "123456");
		// A plain launcher activity starts the new-feed screen through IntentUtil, in the same way
		// postInGroup opens a group.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		IntentUtil.openNewIntent(home, null);
		NewActivity write = open(shadowOf(home).getNextStartedActivity());
		// the device's camera app puts two photos into its MediaStore
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			// Inserting a MediaStore row yields a URI whose DATA column gives the file path the
			// store assigned; the file is then created there with real JPEG bytes, so the picker
			// has something to read.
			android.net.Uri photo = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(photo,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			File file = new File(c.getString(0));
			c.close();
			// The parent directories may not exist yet, so they are created before writing.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), jpeg());
		}
		// Each picker screen is started for a result; the IntentForResult objects are kept so the
		// results can be replayed in reverse order below.
		write.findViewById(R.id.new_pic_ll).performClick();
		ShadowActivity.IntentForResult toFolders = shadowOf(write).getNextStartedActivityForResult();
		ImageFolerActivity folders = open(toFolders.intent);
		final AdapterView<?> groups = (AdapterView<?>) folders.findViewById(R.id.images_lv);
		// Both photos sit in the same directory, so exactly one folder entry is expected.
		waitUntil(new Condition() {
			public boolean holds() {
				return groups.getAdapter() != null && groups.getAdapter().getCount() == 1;
			}
		});
		groups.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toList = shadowOf(folders).getNextStartedActivityForResult();
		ImageListActivity list = open(toList.intent);
		((AdapterView<?>) list.findViewById(R.id.images_gv)).performItemClick(null, 1, 1);
		list.findViewById(R.id.tv_preview).performClick();
		ShadowActivity.IntentForResult toBrowse = shadowOf(list).getNextStartedActivityForResult();
		final ImageBrowseActivity browse = open(toBrowse.intent);
		browse.findViewById(R.id.btn_send).performClick();
		// The test waits for the browse screen to finish rather than assuming that the send click
		// finished it at once.
		waitUntil(new Condition() {
			public boolean holds() {
				return browse.isFinishing();
			}
		});
		// Results flow back innermost first: browse to list, list to folders, folders to the
		// new-feed screen.
		returnResult(browse, list, toBrowse);
		returnResult(list, folders, toList);
		returnResult(folders, write, toFolders);

		// The attach view on the new-feed screen now holds what the replayed results delivered.
		List<FileBean> attached = ((AttachView) write.findViewById(R.id.view_attach)).getAttachList();
		assertEquals(1, attached.size());
		// 压缩后的副本，而不是相册里的原图
		assertTrue(attached.get(0).filePath, attached.get(0).filePath.contains("/compress/"));
	}

	/** Whether a view (or one inside it) shows the text. */
	static boolean shows(View view, String text) {
		// Depth-first search: a TextView matches on a substring of its text; otherwise each child
		// of a ViewGroup is searched in turn, and a view that is neither matches nothing.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void voiceOfAGroupFeedIsDownloadedAndPlayed() throws Exception {
		logIn("zhangwei", "123456");
		// The payload is a header line plus a unique suffix; the bytes only need to survive the
		// round trip, since the shadow player's media is registered below.
		byte[] voice = ("#!AMR\n" + System.nanoTime()).getBytes("UTF-8");
		final String soundID = upload("voice.amr", voice, 2);
		MFeed feed = new MFeed();
		feed.setInfoType("1");
		feed.setContent("语音 " + soundID);
		feed.setSoundID(soundID);
		Activity group = postInGroup(feed);
		// the device plays the downloaded file
		File local = com.cydetia.mobile.android.tools.file.FileUtil.findDownloadSound(soundID + ".amr");
		// ShadowMediaPlayer must have media info registered for a data source before it can
		// prepare it; here the source gets a duration of 3000 and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final ListView feeds = (ListView) group.findViewById(R.id.group_lv);
		final View[] voiceButton = new View[1];
		// Only a visible voice_ll in a row that shows this feed's content counts as the button.
		waitUntil(new Condition() {
			public boolean holds() {
				ListAdapter a = feeds.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					View row = a.getView(i, null, feeds);
					View v = row.findViewById(R.id.voice_ll);
					if (v != null && v.getVisibility() == View.VISIBLE && shows(row, "语音 " + soundID)) {
						voiceButton[0] = v;
					}
				}
				return voiceButton[0] != null;
			}
		});
		voiceButton[0].performClick();
		// Waits until the player's state reads 1, then checks that the file it was given holds
		// exactly the uploaded bytes.
		waitUntil(new Condition() {
			public boolean holds() {
				return DJPlayer.player().getState() == 1;
			}
		});
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
		// DJPlayer.player() is reached statically, so it is stopped here rather than left playing
		// into the next test.
		DJPlayer.player().stop();
	}
}
