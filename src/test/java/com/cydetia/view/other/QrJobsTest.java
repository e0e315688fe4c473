/*
 * Tests the QR code flows: a code is scanned from a camera preview frame or from an album picture,
 * and the test checks which screen or action each kind of code leads to. Codes are made with
 * ZXing's QRCodeWriter; picture writes one into a PNG file, and pickFromAlbum hands that file to
 * the scan screen as the result of its album pick request. Invite URLs are built on the test
 * server's base URL by invite. Native graphics mode makes bitmaps hold real pixels, which the
 * decoder then reads.
 */
package com.cydetia.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.view.AppTestCase;
import com.cydetia.view.contact.CommunityJobsTest;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.yqbang.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrJobsTest extends AppTestCase {

	static BitMatrix code(String text) throws Exception {
		// Encodes the text as a 300 by 300 QR matrix, in which true cells are dark modules.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
	}

	/** A QR picture in a file, as the album gives it. */
	static Uri picture(String text) throws Exception {
		BitMatrix m = code(text);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Dark modules become opaque black and all other cells opaque white, pixel for
				// pixel with no scaling.
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		// createTempFile gives each call its own file in the cache directory, so pictures from
		// different calls never overwrite each other.
		File f = File.createTempFile("qrcode", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A file URI is returned, since the pick result hands the picture back as its data.
		return Uri.fromFile(f);
	}

	/** Picks the picture from the album (request 8194) on the scan screen. */
	static void pickFromAlbum(QrcodeScanActivity scan, String text) throws Exception {
		// The album option is the top bar's right button, found through the decor view.
		scan.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		// passing over other intents (the main window may reopen itself after login)
		final Intent[] pick = new Intent[1];
		// getNextStartedActivityForResult removes each intent it returns, so one that is not
		// ACTION_PICK is dropped for good.
		waitUntil(() -> {
			ShadowActivity.IntentForResult next = shadowOf(scan).getNextStartedActivityForResult();
			pick[0] = next == null ? null : next.intent;
			return pick[0] != null && Intent.ACTION_PICK.equals(pick[0].getAction());
		});
		// The pick is answered with RESULT_OK and the picture's URI, as if the user had chosen
		// that file.
		shadowOf(scan).receiveResult(pick[0], Activity.RESULT_OK, new Intent().setData(picture(text)));
	}

	/** Waits until the activity opens the main window (passing over other intents, such as the album's). */
	static void mainOpenedBy(final Activity a) {
		// Every intent before the MainActivity one is consumed and lost; an intent without a
		// component is skipped.
		waitUntil(() -> {
			Intent next = shadowOf(a).getNextStartedActivity();
			return next != null && next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	static String invite(String path) {
		// Builds a URL under the server's /web/m/ path; tests append an action name and IDs.
		return server.getBaseUrl() + "/web/m/" + path;
	}

	@Test
	public void cameraScanOfCommunityInviteOpensTheResultThatJoins() throws Exception {
		logIn("sunli", "333333");
		QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		// 摄像头的预览界面建好了
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// CameraManager keeps its Camera in a private field named camera, read by reflection to
		// get the preview size and to drive the shadow camera's preview callback.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// 预览帧（YUV 的亮度部分）里是社区邀请码
		BitMatrix m = code(invite("goToTwoDimensionCodeRegister.action?cID=c2"));
		// A YUV 4:2:0 frame: width times height luminance bytes plus half as many again for
		// chroma; a 640 by 480 preview, for example, needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is filled: dark modules are 0, and everything else,
				// including the area outside the 300 by 300 code, is 255; the chroma bytes stay 0.
				frame[y * size.width + x] = (byte) (x < m.getWidth() && y < m.getHeight() && m.get(x, y) ? 0 : 255);
			}
		}
		// The frame goes through the preview callback, where the scan screen decodes it and starts
		// the result screen.
		shadowOf(camera).invokePreviewCallback(frame);
		Intent result = nextStarted(scan);
		assertEquals(QrcodeResultActivity.class.getName(), result.getComponent().getClassName());
		// The invite's cID parameter is passed on as joinCommunityID.
		assertEquals("c2", result.getStringExtra("joinCommunityID"));

		final QrcodeResultActivity join = open(result);
		// Waits for the community name to load into the result screen before pressing the button,
		// which must open main and switch the cached community to c2.
		waitUntil(() -> "摄影爱好者".equals(((TextView) join.findViewById(R.id.community_scan)).getText().toString()));
		join.findViewById(R.id.work).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(join, MainActivity.class).getComponent().getClassName());
		assertEquals("c2", DJCacheUtil.readCommunityID());
	}

	@Test
	public void communityNeedingTheJoinFormJoinsOnceItIsFilled() throws Exception {
		logIn("liuyang", "666666");
		QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		pickFromAlbum(scan, invite("goToTwoDimensionCodeRegister.action?cID=c3"));
		final QrcodeResultActivity join = open(nextStarted(scan, QrcodeResultActivity.class));
		waitUntil(() -> "书法社".equals(((TextView) join.findViewById(R.id.community_scan)).getText().toString()));
		while (shadowOf(join).getNextStartedActivity() != null) {
			// 略过相册等先前打开的
		}
		join.findViewById(R.id.work).performClick();
		// For this community, the button opens the join form in a WebActivity instead of going
		// straight to main.
		Intent form = nextStarted(join);
		assertEquals(WebActivity.class.getName(), form.getComponent().getClassName());
		WebActivity web = open(form);
		// The form is filled by a helper shared with the community tests; its result is replayed
		// into the result screen, which must then open main with c3 cached.
		CommunityJobsTest.fillJoinForm(web, "13800000008");
		shadowOf(join).receiveResult(form, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		mainOpenedBy(join);
		assertEquals("c3", DJCacheUtil.readCommunityID());
	}

	@Test
	public void albumPictureOfLoginCodeLogsIn() throws Exception {
		// All cached data is cleared, so the login screen starts logged out.
		DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getWindow().getDecorView().findViewById(R.id.scan_submit).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		QrcodeScanActivity scan = open(asked.intent);
		// The login code is multi-line text between begin and end markers, with a username line
		// and a password line.
		pickFromAlbum(scan, "BEGIN:VDAJIALOGIN\nusername:sunli\npassword:333333\nEND:VDAJIALOGIN");
		assertTrue(scan.isFinishing());
		// The scan screen must finish with result code 2002, and the login screen receives that
		// result through the replay below.
		assertEquals(2002, shadowOf(scan).getResultCode());
		shadowOf(login).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The username from the code must be filled in, and login must go through to main with the
		// account's person ID p5 cached.
		assertEquals("sunli", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		mainOpenedBy(login);
		assertEquals("p5", DJCacheUtil.readPersonID());
	}

	@Test
	public void groupInviteJoinsTheGroup() throws Exception {
		logIn("sunli", "333333");
		QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		// The group invite carries both cID and gID; gID is passed on as joinGroupID, and joining
		// switches the cached community to c1.
		pickFromAlbum(scan, invite("goToGroupCodeRegister.action?cID=c1&gID=g2"));
		Intent result = nextStarted(scan, QrcodeResultActivity.class);
		assertEquals(QrcodeResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("g2", result.getStringExtra("joinGroupID"));

		final QrcodeResultActivity join = open(result);
		waitUntil(() -> "羽毛球俱乐部".equals(((TextView) join.findViewById(R.id.community_scan)).getText().toString()));
		join.findViewById(R.id.work).performClick();
		mainOpenedBy(join);
		assertEquals("c1", DJCacheUtil.readCommunityID());
	}

	@Test
	public void otherCodesOpenWebPages() throws Exception {
		logIn("sunli", "333333");
		QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		// Three cases: a plain web URL opens as it is, a server URL under /web/m/ with another
		// action opens with category 10, and a bare number opens the server's scan page with that
		// number as code.
		pickFromAlbum(scan, "http://example.com/page");
		Intent web = nextStarted(scan, WebActivity.class);
		assertEquals("http://example.com/page", web.getStringExtra("web_url"));

		// A fresh scan screen is built for each case, so the intents read from it belong to that
		// case alone.
		scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		pickFromAlbum(scan, invite("p.action?cID=c1"));
		web = nextStarted(scan, WebActivity.class);
		assertEquals(10, web.getIntExtra("category", 0));

		scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		pickFromAlbum(scan, "12345678901");
		web = nextStarted(scan, WebActivity.class);
		// Only the prefix is checked, since more query parameters follow the ampersand.
		assertTrue(web.getStringExtra("web_url"), web.getStringExtra("web_url").startsWith(server.getBaseUrl() + "/web/scan.html?code=12345678901&"));
	}

	@Test
	public void unknownCodeAsksBeforeScanningOn() throws Exception {
		logIn("sunli", "333333");
		QrcodeScanActivity scan = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
		pickFromAlbum(scan, "hello");
		// Unsupported text shows a dialog with the no_support_qrcode message; its positive button
		// must leave the scan screen open for another scan.
		AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(scan.getString(R.string.no_support_qrcode), shadowOf(asked).getMessage().toString());
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(scan.isFinishing());
	}
}
