/*
 * Stand-in for the Weibo SDK's WeiboParameters: the named values (texts and pictures) of a Weibo
 * open API request.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

	private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, Bitmap bitmap) {
		mParams.put(key, bitmap);
	}

	public Object get(String key) {
		return mParams.get(key);
	}
}
