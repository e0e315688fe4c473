/*
 * Asynchronous form of registering or unregistering a device token, reporting the outcome to a
 * handler that carries no data.
 */
package com.cydetia.view.other.component.push.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * 推送服务
 */
public interface PushService {

	void addPushDevice(String deviceToken, DataCallbackHandler<Void, Void, Void> handler);

	void removePushDevice(String deviceToken, DataCallbackHandler<Void, Void, Void> handler);
}
