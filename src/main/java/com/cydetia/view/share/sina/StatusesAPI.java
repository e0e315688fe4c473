/*
 * Posts a Weibo status with a picture straight to the Weibo upload API using a stored OAuth2
 * token. The request runs on the calling thread, and the response or the exception is handed to
 * the listener.
 */
package com.cydetia.view.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/** 
 * ClassName:StatusesAPI  
 * Function: 新浪微博的微博接口(未安装微博客户端时直接发微博)
*/
public class StatusesAPI {

	private static final String API_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * 发布一条带图片的微博(同步执行，结果交给listener)
	 * 
	 * @param content
	 *            微博文字
	 * @param bitmap
	 *            图片
	 * @param lat
	 *            纬度，可为null
	 * @param lon
	 *            经度，可为null
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		// A null token sends an empty access_token instead of failing here, so the request still
		// goes out.
		params.put("access_token", mAccessToken == null ? "" : mAccessToken.getToken());
		params.put("status", content);
		// The location is sent only when both coordinates are given, and a single coordinate is
		// dropped.
		if (lat != null && lon != null) {
			params.put("lat", lat);
			params.put("long", lon);
		}
		params.put("pic", bitmap);
		try {
			// This static request call blocks until the response arrives, so callers need a thread
			// other than the main one.
			listener.onComplete(AsyncWeiboRunner.request(API_UPLOAD, params, "POST"));
		} catch (WeiboException e) {
			listener.onWeiboException(e);
		}
	}
}
