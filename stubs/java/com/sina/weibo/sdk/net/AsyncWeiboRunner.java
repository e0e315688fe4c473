/*
 * Stand-in for the Weibo SDK's AsyncWeiboRunner (Weibo's open API can't be had: the stand-in answers
 * in its place, nothing goes over the network). request serves a POST to statuses/upload.json: it
 * needs an access token, a status of 1 to 140 characters and a picture, and answers the new status
 * (a new id, its text) as JSON; anything else is refused with a WeiboException holding Weibo's
 * error JSON.
 */
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {

	private static final AtomicLong sLastID = new AtomicLong(System.currentTimeMillis());

	public static String request(String url, WeiboParameters params, String httpMethod) throws WeiboException {
		String api = url.substring(url.indexOf("/2/"));
		Object token = params.get("access_token");
		Object status = params.get("status");
		if (!"/2/statuses/upload.json".equals(api) || !"POST".equals(httpMethod)) {
			throw error(api, "request api not found");
		}
		if (!(token instanceof String) || ((String) token).length() == 0) {
			throw error(api, "invalid_access_token");
		}
		if (!(status instanceof String) || ((String) status).length() == 0 || ((String) status).length() > 140) {
			throw error(api, "text is empty or longer than 140");
		}
		if (!(params.get("pic") instanceof Bitmap)) {
			throw error(api, "pic is missing");
		}
		JsonObject created = new JsonObject();
		created.addProperty("id", sLastID.incrementAndGet());
		created.addProperty("text", (String) status);
		return created.toString();
	}

	private static WeiboException error(String api, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("error", message);
		error.addProperty("request", api);
		return new WeiboException(error.toString());
	}
}
