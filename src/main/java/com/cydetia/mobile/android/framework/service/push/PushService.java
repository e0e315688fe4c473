/*
 * Asynchronous contract for registering a push device token with its client and app type, and for
 * unregistering it. Neither call returns a value.
 */
package com.cydetia.mobile.android.framework.service.push;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PushService {

	/**
	 * 注册推送设备
	 */
	void create(String token, String clientType, String appType, DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 注销推送设备
	 */
	void destory(String deviceToken, String appType, DataCallbackHandler<Void, Void, Void> handler);
}
