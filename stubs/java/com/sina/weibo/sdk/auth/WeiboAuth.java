/*
 * Stand-in for the Weibo SDK's WeiboAuth (Weibo's sign-in can't be had): anthorize answers the
 * listener on the main thread with a token (access_token, uid, expires_in of 30 days) derived from
 * the app key, redirect url and scope, or with a WeiboException for an empty app key.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.nio.charset.Charset;
import java.util.UUID;

public class WeiboAuth {

	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public void anthorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appKey == null || appKey.length() == 0) {
					listener.onWeiboException(new WeiboException("appKey 为空"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", id(appKey + "/" + redirectUrl + "/" + scope + "/" + System.nanoTime()).toString().replace("-", ""));
				values.putString("uid", String.valueOf(id(appKey + "/" + redirectUrl).getMostSignificantBits() & Long.MAX_VALUE));
				values.putString("expires_in", String.valueOf(30L * 24 * 3600));
				listener.onComplete(values);
			}
		});
	}

	private static UUID id(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8")));
	}
}
