/*
 * Holds one lazily built, process-wide Apache HttpClient with a pooled connection manager and a
 * static cookie store. It also holds a session ID that is either set explicitly or taken from the
 * JSESSIONID cookie. getInstance and shutdownHttpClient are synchronized, so after a shutdown the
 * next getInstance builds a new client, and the cookies carry over because the store is static.
 */
package com.cydetia.mobile.android.framework.provider.httpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * 共享的 HttpClient，保存会话 Cookie
 */
public class HttpClientFactory {

	private static final String SESSION_COOKIE = "JSESSIONID";

	private static CloseableHttpClient httpClient;

	private static final BasicCookieStore cookieStore = new BasicCookieStore();

	private static String session;

	public static synchronized HttpClient getInstance() {
		if (httpClient == null) {
			// 只注册 http：Android 自带的旧版 org.apache.http 与 httpclient 4.5 的 SSL 工厂不兼容
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 20 pooled connections in total, and at most 10 to any single host route.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).setConnectionManager(manager).build();
		}
		return httpClient;
	}

	/**
	 * 当前会话ID
	 */
	public static String getSession() {
		// An explicitly set session wins. Otherwise the JSESSIONID cookie's value is returned if
		// present, or null if neither exists. A cookie value found here is not saved into session.
		if (session == null) {
			for (Cookie cookie : cookieStore.getCookies()) {
				if (SESSION_COOKIE.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return session;
	}

	public static void setSession(String value) {
		session = value;
	}

	/**
	 * 清除会话（退出登录时）
	 */
	public static void removeSession() {
		// Clears both sources, so getSession returns null until a value is set or a new JSESSIONID
		// cookie arrives.
		session = null;
		cookieStore.clear();
	}

	public static synchronized void shutdownHttpClient() {
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (IOException e) {
				// 关闭失败时丢弃即可
			}
			// The field is reset even if close failed, so a later getInstance always creates a new
			// client.
			httpClient = null;
		}
	}
}
