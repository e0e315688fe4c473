/*
 * Scans a barcode through the live camera preview or from an image chosen in the gallery, then
 * routes the decoded text. On each resume the camera is initialised and opened either at once or
 * in surfaceCreated, depending on whether the surface already exists; onPause stops the decode
 * handler and closes the driver. Decoded text reaches handleDecode, either from the capture
 * handler or from onActivityResult. handleDecode either sends the text back to the caller or
 * passes it to QRCodeManager. If QRCodeManager cannot handle the code, a dialog lets the user
 * leave or resume scanning on the stored holder.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.component.remind.DJVibrator;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.decoding.CaptureActivityHandler;
import com.cydetia.view.other.component.qrcode.decoding.InactivityTimer;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.component.qrcode.view.ViewfinderView;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.Vector;

/**
 * @title 二维码扫描
 */

public class QrcodeScanActivity extends BaseTopActivity implements SurfaceHolder.Callback {
	/**
	 * Read from the "needReturn" extra; only the value "directReturn" makes handleDecode return
	 * the text as this activity's result instead of acting on it.
	 */
	private String returnType;
	// 圈子邀请按钮
	private TrackBackGroundButton button_qrcode;
	// 是否有surfaceView
	private boolean hasSurface;

	/**
	 * Created in findView, told about each decode in handleDecode, and shut down in onDestroy.
	 */
	public InactivityTimer inactivityTimer;

	private static final long VIBRATE_DURATION = 200L;

	private ViewfinderView viewfinderView;
	/**
	 * Holder saved in surfaceCreated so the "continue" button of the unsupported-code dialog can
	 * reopen the camera on the same surface.
	 */
	private SurfaceHolder holders;

	/**
	 * Non-null only between a successful initCamera and the next onPause, which quits and clears
	 * it so the next initCamera builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	/**
	 * Both decode settings are reset to null on every resume and passed unchanged to
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_scan);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {

		returnType = getIntent().getStringExtra("needReturn");

		topbarView.setTitle(R.string.title_qrcode_scan);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.btn_album));

		button_qrcode = (TrackBackGroundButton) findViewById(R.id.button_qrcode);

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_qrcode.setOnClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {

		case R.id.topbar_left:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			break;

		case R.id.topbar_right:
			// The picked image comes back to onActivityResult under REQUEST_GALLERY and is decoded
			// there.
			Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
			selectIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(selectIntent, Constants.REQUEST_GALLERY);
			break;

		case R.id.button_qrcode:
			// Visitors get no reaction from the invite button; only other users are sent to
			// InviteActivity.
			if (!VisitorCommunityUtil.isVisitor(mContext)) {
				IntentUtil.openIntent(mContext, InviteActivity.class);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(button_qrcode, 0, ThemeEngine
				.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {
		// 根据同事邀请功能显示二维码按钮
		MCommunityComplate communityComplate = ConfigManager
				.readConfig(mContext);
		// The button is shown only when the stored config has an invite value of exactly 1. If the
		// config or its community is null, the layout default is left. The two checks below can
		// only hide it again: when no community ID is cached, or when the scan is for login.
		if (communityComplate != null
				&& communityComplate.getCommunity() != null) {
			if (communityComplate.getCommunity().getInvite() != null
					&& (1 == communityComplate
							.getCommunity().getInvite().intValue())) {
				button_qrcode.setVisibility(View.VISIBLE);
			} else {
				button_qrcode.setVisibility(View.GONE);
			}
		}

		// VisitMode
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
			button_qrcode.setVisibility(View.GONE);
		}

		boolean scan_login = getIntent().getBooleanExtra("scan_login", false);
		if (scan_login) {
			button_qrcode.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// The alert does not stop this method; camera setup below still runs, and the activity
		// finishes only when the user presses the dialog button.
		if (!QRCodeManager.isCameraCanUse()) {
			DialogUtil.showAlert(mContext,
					getResources()
							.getString(R.string.prompt_no_camera),
					getResources()
							.getString(R.string.prompt_open_camera),
					getResources()
							.getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null, null, false);
		}

		// CameraManager must be initialised before any CameraManager.get() call in initCamera or
		// onPause.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause that did not destroy the surface, the surface is still valid and the
		// camera can be opened directly. Otherwise surfaceCreated opens it once the surface
		// exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Android requires push buffers for camera preview surfaces on older platform versions
			// and ignores the setting on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		super.onResume();
	}

	@Override
	protected void onPause() {
		// The handler is stopped before the driver closes, so decoding ends before the camera is
		// released. Clearing the handler lets initCamera create a new one on resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}

		super.onDestroy();
	}

	/**
	 * Any failure to open the driver is swallowed and no handler is created, so the preview screen
	 * stays up without decoding. A handler that already exists is kept rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);

		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guard stops a second callback from opening the camera twice. The holder is stored
		// only on the first creation.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
			holders = holder;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Unregistering here means the next onResume registers the callback again through the
		// hasSurface == false branch.
		holder.removeCallback(this);
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Called by the capture handler with a live-camera result; only the text is used, and the rest
	 * goes through the String overload.
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		String text = result.getText();
		handleDecode(text, barcode);
	}

	/**
	 * Shared end point for camera and gallery decodes; each call resets the inactivity timer and
	 * gives sound and vibration feedback before routing the text.
	 */
	public void handleDecode(String text, Bitmap barcode) {

		inactivityTimer.onActivity();

		playBeepSoundAndVibrate();

		if ("directReturn".equals(returnType)) {
			Intent intent = getIntent();
			intent.putExtra("text", text);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// checkQRCodeType returns false only for codes it classes as invalid. Every true case
			// has already navigated or finished inside QRCodeManager, so only false needs the
			// prompt here.
			if (!QRCodeManager.checkQRCodeType(this, text)) {
				showConfirmPrompt(
						getResources()
								.getString(R.string.alert_title_propmpt),
						getResources().getString(
								R.string.no_support_qrcode),
						getResources().getString(
								R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
								// 退场动画()
								overridePendingTransition(R.anim.hold,
										R.anim.slide_down_out);
							}
						}, getResources().getString(
								R.string.qrcode_continue),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Continuing reopens the camera on the stored holder. If that
								// succeeds and a handler exists, preview and decoding restart so
								// the user can scan again without leaving.
								hasSurface = true;
								initCamera(holders);
								if (handler != null) {
									handler.restartPreviewAndDecode();
								}
							}
						});
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// 播放默认的音频
		DJRingtone.ringtone().remind(
				"android.resource://" + mContext.getPackageName()
						+ "/2131034112");

		DJVibrator.vibrator().remind(VIBRATE_DURATION);
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	// 相册返回回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case Constants.REQUEST_GALLERY:
			// Cancelled picks or results without data fall through to the super call without
			// decoding.
			if (resultCode == RESULT_OK && data != null) {
				Uri currImageURI = data.getData();

				if (currImageURI != null) {
					try {

						Cursor cursor = mContext.getContentResolver().query(
								currImageURI, null, null, null, null);
						String type = null;
						// With no cursor for the URI, its path is used as the file location;
						// otherwise the "_data" column of the first row is used. The cursor is
						// closed even if reading fails.
						if (cursor == null) {
							type = currImageURI.getPath();
						} else {
							try {
								cursor.moveToFirst();
								type = cursor.getString(cursor.getColumnIndex("_data"));
							} finally {
								cursor.close();
							}
						}
						Bitmap bitmap = ImageLoader.loadImageSync(FileUtil
								.urlFromPath(type));

						String data2 = QRCodeManager.parseQRCode(mContext,
								bitmap);
						// Any exception between the query and handleDecode ends in the "choose
						// file failed" toast instead of a crash.
						handleDecode(data2, bitmap);

						Log.e("QrcodeScanActivity", "album qrcode decoded");

					} catch (Exception e) {
						DJToastUtil.showMessage(mContext, getResources()
								.getString(R.string.text_choose_file_failed));
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting the transition before super handles the back key gives the same slide-down exit
		// as the close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出动画
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshTheme() {
		// Tints the top bar with the theme's "titleBackGroundColor", falling back to topbar_blue,
		// before the base class refreshes the other themed views.
		skinManager.setTopbarView(topbarView, ThemeEngine.getInstance().getColor(
				"titleBackGroundColor", R.color.topbar_blue));
		super.refreshTheme();
	}
	
	@Override
    public String getPageID() {
        // Fixed identifier this screen reports through getPageID.
        return "ScanQRCode";
    }
}
