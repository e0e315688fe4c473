/*
 * Sends both file-chooser entry points through one path. The older openFileChooser and the
 * platform's onShowFileChooser each build an image-picker chooser, with a camera option when
 * createCameraIntent returns one, and pass it to chooseFile. Subclasses change behaviour by
 * overriding createCameraIntent and chooseFile; the default chooseFile reports no selection at
 * once.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 通用的WebChromeClient：网页选择文件时生成选择图片（可带拍照）的Intent，交给chooseFile打开
 */
public class DefaultWebChromeClient extends WebChromeClient {

	/**
	 * 拍照的Intent，不支持拍照时返回null
	 */
	public Intent createCameraIntent() {
		return null;
	}

	/**
	 * 打开选择文件的界面，结果交给uploadMsg；默认不支持，直接返回空结果
	 */
	public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intentParam) {
		uploadMsg.onReceiveValue(null);
	}

	/**
	 * 旧版WebView的选择文件
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		chooseFile(uploadMsg, createChooserIntent());
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		chooseFile(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// Adapts the single-Uri callback to the array callback the platform expects. A
				// null pick is passed as null, which cancels the request instead of leaving the
				// page waiting.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
			}
		}, createChooserIntent());
		// Returning true claims the request, so the WebView waits for filePathCallback; chooseFile
		// must call its callback exactly once.
		return true;
	}

	private Intent createChooserIntent() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType("image/*");
		Intent chooser = Intent.createChooser(pick, null);
		Intent camera = createCameraIntent();
		if (camera != null) {
			// The camera intent appears as an extra entry in the chooser next to the image picker.
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
		}
		return chooser;
	}
}
