/*
 * Stand-in for the QQ SDK's QQShare (QQ itself can't be had): shareToQQ answers its listener on
 * the main thread, onComplete ({"ret":0}) when the app id, title and target url are there,
 * onError otherwise; after releaseResource nothing is answered.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";

	private final QQToken token;
	private IUiListener listener;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, final Bundle params, IUiListener listener) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IUiListener l = QQShare.this.listener;
				if (l == null) {
					return;
				}
				if (token == null || isEmpty(token.getAppId())) {
					l.onError(new UiError(-1, "appId 为空", null));
				} else if (isEmpty(params.getString(SHARE_TO_QQ_TITLE)) || isEmpty(params.getString(SHARE_TO_QQ_TARGET_URL))) {
					l.onError(new UiError(-6, "标题或链接为空", null));
				} else {
					JSONObject response = new JSONObject();
					try {
						response.put("ret", 0);
					} catch (JSONException e) {
						// 不会发生
					}
					l.onComplete(response);
				}
			}
		});
	}

	public void releaseResource() {
		listener = null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
