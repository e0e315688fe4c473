/*
 * Classifies decoded barcode text and acts on it, and also decodes barcodes from bitmaps and
 * probes whether the camera can be opened. checkQRCode is the single classifier: it turns text
 * into a result code plus extras in a Bundle. Both checkQRCodeType overloads build on it; one
 * hands the result to a callback, the other starts the matching screen or finishes the activity.
 * parseQRCode runs a ZXing MultiFormatReader over a bitmap so gallery images can feed the same
 * path. The classification depends on cached session values (token, person and community IDs) and
 * on the configured web host.
 */
package com.cydetia.view.other.component.qrcode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.yqbang.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * @title 二维码检查管理类
 * @describe qrcode的判断、处理
 */

public class QRCodeManager {
	/**
	 * Result codes put under "resultCode" in the Bundle from checkQRCode. QRCODE_INVALID is the
	 * default whenever no rule matches.
	 */
	public static final int QRCODE_INVALID = 0;
	public static final int QRCODE_COMMUNITY = 1;
	public static final int QRCODE_URL = 2;
	public static final int QRCODE_PORTAL = 3;
	public static final int QRCODE_GROUP = 4;
	public static final int QRCODE_LOGIN = 5;
	public static final int QRCODE_OTHER = 99;

	/**
	 * Callback for checkQRCodeType(Context, ...), which receives the code together with the full
	 * Bundle of extras.
	 */
	public interface QRCodeCheckFinish {
		public void onCheckQRCode(int resultCode, Bundle bundle);
	}

	/**
	 * @describe 文本二维码的解析
	 * @param text
	 * @return
	 */
	private static Bundle checkQRCode(Context mContext, String text) {
		// 请求结果代码
		int resultCode = QRCODE_INVALID;

		// Besides "resultCode", the Bundle may carry "username", "password", "communityID" and
		// "groupID", depending on the branch taken.
		Bundle bundle = new Bundle();

		// Login codes count only when no person ID, community ID or token is cached. If any of
		// them exists, the text falls to the later branches.
		if (StringUtil.isNotBlank(text)) {
			// 二维码登录；
			if (text.contains("BEGIN:VDAJIALOGIN")
					&& text.contains("END:VDAJIALOGIN")
					&& DJCacheUtil.readPersonID() == null
					&& DJCacheUtil.readCommunityID() == null
					&& DJCacheUtil.readToken() == null) {
				resultCode = QRCODE_LOGIN;

				String[] qrcodeListInfo = text.split("\n");
				if (qrcodeListInfo != null && qrcodeListInfo.length > 2) {
					String[] qrcodeLine = qrcodeListInfo[1].split(":");
					if (qrcodeLine != null && qrcodeLine.length > 1) {
						bundle.putString("username", qrcodeLine[1]);
					}

					qrcodeLine = qrcodeListInfo[2].split(":");
					if (qrcodeLine != null && qrcodeLine.length > 1) {
						bundle.putString("password", qrcodeLine[1]);
					}
				}

			} else if (text.startsWith("http") || text.startsWith("https")) {// 网址；
				try {
					URL uri = new URL(text);
					// Any text that parses as a URL is at least QRCODE_URL. A malformed URL throws
					// before this line and leaves QRCODE_INVALID. The finer portal and invite
					// codes need a cached token and a host equal to the configured web host.
					resultCode = QRCODE_URL;

					if (DJCacheUtil.readToken() != null) {
						URL configUrl = new URL(
								Configuration.getWebHost(mContext));

						if (configUrl.getHost().equals(uri.getHost())) {
							if (uri.getPath().contains("/m/p.action")
									|| uri.getPath().contains(
											"/m/site.action")
									|| uri.getPath().contains(
											"/m/c.action")) {
								resultCode = QRCODE_PORTAL;
							}

							// 同事邀请；
							else if (uri
									.getPath()
									.contains(
											"/m/goToTwoDimensionCodeRegister.action")) {
								// A colleague-invite link stays invalid unless its query has a cID
								// key, compared case-insensitively. For example, "cID=42&x=1"
								// gives QRCODE_COMMUNITY with communityID "42".
								resultCode = QRCODE_INVALID;

								String strQuery = uri.getQuery();
								if (!StringUtil.isEmpty(strQuery)) {
									String[] paras = strQuery.split("&");
									if (paras != null && paras.length > 0) {
										for (String strText : paras) {
											if (!StringUtil.isEmpty(strText)) {
												String[] paraArr = strText
														.split("=");
												if (paraArr != null
														&& paraArr.length > 0) {
													String key = paraArr[0];
													if ("cID"
															.equalsIgnoreCase(key)) {
														String cID = paraArr[1];
														bundle.putString(
																"communityID",
																cID);
														resultCode = QRCODE_COMMUNITY;
													}
												}

											}
										}
									}
								}
							}

							// 圈子邀请；
							else if (uri
									.getPath()
									.contains(
											"/m/goToGroupCodeRegister.action")) {
								// In a group-invite link, gID takes precedence. "cID=42&gID=7"
								// gives QRCODE_GROUP with both IDs stored, while "cID=42" alone
								// gives QRCODE_COMMUNITY.
								resultCode = QRCODE_INVALID;

								String strQuery = uri.getQuery();
								if (!StringUtil.isEmpty(strQuery)) {
									String[] paras = strQuery.split("&");
									if (paras != null && paras.length > 0) {
										String cID = null;
										String gID = null;
										for (String strText : paras) {
											if (!StringUtil.isEmpty(strText)) {
												String[] paraArr = strText
														.split("=");
												if (paraArr != null
														&& paraArr.length > 0) {
													String key = paraArr[0];
													if ("cID"
															.equalsIgnoreCase(key)) {
														cID = paraArr[1];
														bundle.putString(
																"communityID",
																cID);
													} else if ("gID"
															.equalsIgnoreCase(key)) {
														gID = paraArr[1];
														bundle.putString(
																"groupID", gID);
													}
												}

											}
										}
										if (gID != null) {
											resultCode = QRCODE_GROUP;
										} else if (cID != null) {
											resultCode = QRCODE_COMMUNITY;
										}
									}
								}

							}
						}
					}

				} catch (Exception e) {
					// Exceptions are only logged; resultCode keeps whatever value it had reached
					// when the exception was thrown.
					e.printStackTrace();
				}
			} else {
				// Text that is neither a login block nor a URL is acted on only when it is exactly
				// 11 characters long.
				if (text.length() == 11) {
					resultCode = QRCODE_OTHER;
				}
			}
		}
		bundle.putInt("resultCode", resultCode);

		return bundle;
	}

	/**
	 * Callback form: it classifies the text and reports it without navigating. A null callback
	 * makes the call do nothing visible.
	 */
	public static void checkQRCodeType(Context context, String text,
			QRCodeCheckFinish qrcodeCheckFinish) {
		Bundle bundle = checkQRCode(context, text);
		if (qrcodeCheckFinish != null) {
			qrcodeCheckFinish.onCheckQRCode(bundle.getInt("resultCode"), bundle);
		}
	}

	/**
	 * @describe 处理文本二维码的解析
	 * @param text
	 * @return
	 */
	public static boolean checkQRCodeType(Activity mContext, String text) {
		// Returns true for every recognised code after acting on it, and false only for
		// QRCODE_INVALID, leaving the caller to handle that case.
		Bundle bundle = checkQRCode(mContext, text);

		int resultCode = bundle.getInt("resultCode");
		switch (resultCode) {
		case QRCODE_LOGIN:
			Intent data = new Intent();
			data.putExtra("username", bundle.getString("username"));
			data.putExtra("password", bundle.getString("password"));
			// RESULT_FIRST_USER is 1, so the login result code is 2002. The username and password
			// travel back to the caller, and the activity finishes.
			mContext.setResult(Activity.RESULT_FIRST_USER + 2001, data);
			mContext.finish();
			return true;

		case QRCODE_COMMUNITY:
			String joinCommunityID = bundle.getString("communityID");
			Intent mIntent = new Intent(mContext, QrcodeResultActivity.class);
			mIntent.putExtra("joinCommunityID", joinCommunityID);
			mContext.startActivity(mIntent);
			return true;

		case QRCODE_PORTAL:
			mIntent = new Intent(mContext, WebActivity.class);
			// Portal pages open in WebActivity with category 10 and a fixed title, and are started
			// for a result. Plain URLs below open without either.
			mIntent.putExtra("category", 10);
			mIntent.putExtra("web_url", text);
			mIntent.putExtra("title",
					mContext.getResources().getString(R.string.qrcode_phone_web));
			mContext.startActivityForResult(mIntent, 0);
			return true;

		case QRCODE_GROUP:
			joinCommunityID = bundle.getString("communityID");
			String joinGroupID = bundle.getString("groupID");
			mIntent = new Intent(mContext, QrcodeResultActivity.class);
			mIntent.putExtra("joinCommunityID", joinCommunityID);
			mIntent.putExtra("joinGroupID", joinGroupID);
			mContext.startActivityForResult(mIntent, 0);
			return true;

		case QRCODE_URL:
			mIntent = new Intent(mContext, WebActivity.class);
			mIntent.putExtra("web_url", text);
			mContext.startActivity(mIntent);
			return true;
		// The text is appended to the configured scan prefix URL. The second parameter is the
		// client ID when the scan_url_need_openID option is supported, and otherwise the cached
		// community ID as companyID. The scanning activity then finishes.
		case QRCODE_OTHER:
			String url = null;
			if (Configuration.isSupport(mContext, R.string.scan_url_need_openID)) {
				url = Configuration.getWebUrl(mContext, R.string.scan_pre_url) + text
						+ "&clientID="
						+ mContext.getString(R.string.openID_clientID);
			} else {
				url = Configuration.getWebUrl(mContext, R.string.scan_pre_url) + text
						+ "&companyID=" + DJCacheUtil.readCommunityID();
			}
			IntentUtil.openWebView(mContext, url);
			mContext.finish();
			return true;
		}

		return false;
	}

	/**
	 * @describe 解析二维码
	 * @param bitmap
	 * @return
	 */
	public static String parseQRCode(Context mcontext, Bitmap bitmap) {
		// Any failure, including the reader finding no barcode, is logged, and the method returns
		// this initial value.
		String text = "";
		try {
			RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
			Binarizer binarizer = new HybridBinarizer(source);
			BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
			Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
			// TRY_HARDER trades speed for a more thorough search, which suits a single still
			// image.
			hints.put(DecodeHintType.TRY_HARDER, true);
			Vector<BarcodeFormat> decodeFormats = null;

			// The candidate formats are product, 1D, QR code and Data Matrix, combined into one
			// POSSIBLE_FORMATS hint.
			if (decodeFormats == null || decodeFormats.isEmpty()) {
				decodeFormats = new Vector<BarcodeFormat>();
				decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			}

			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

			MultiFormatReader reader = new MultiFormatReader();
			Result result = reader.decode(binaryBitmap, hints);
			text = result.getText();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	@SuppressWarnings("deprecation")
	public static boolean isCameraCanUse() {
		// The camera is opened and released at once, only to test access. An exception, or
		// Camera.open returning null on a device with no back-facing camera, reports false.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}
		if (mCamera == null) {
			canUse = false;
		} else {
			mCamera.release();
		}
		return canUse;
	}
}
