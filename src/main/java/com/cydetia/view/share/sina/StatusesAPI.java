package com.cydetia.view.share.sina;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * ClassName:StatusesAPI  
 * Function: 新浪微博的微博接口(未安装微博客户端时直接发微博)
*/
public class StatusesAPI {

	private static final String API_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";

	private static final String BOUNDARY = "----cydetiaWeiboBoundary";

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
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(API_UPLOAD).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "access_token", mAccessToken == null ? "" : mAccessToken.getToken());
			writeField(out, "status", content);
			if (lat != null && lon != null) {
				writeField(out, "lat", lat);
				writeField(out, "long", lon);
			}
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			out.write(image.toByteArray());
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while (in != null && (len = in.read(buffer)) != -1) {
				response.write(buffer, 0, len);
			}
			if (code < 400) {
				listener.onComplete(response.toString("UTF-8"));
			} else {
				listener.onWeiboException(new WeiboException(response.toString("UTF-8")));
			}
		} catch (Exception e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void writeField(DataOutputStream out, String name, String value) throws Exception {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
				.getBytes("UTF-8"));
	}
}
