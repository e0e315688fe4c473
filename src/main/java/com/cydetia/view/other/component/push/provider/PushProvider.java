package com.cydetia.view.other.component.push.provider;

import com.cydetia.android.base.exception.AppException;

/**
 * 推送设备的服务器接口
 */
public interface PushProvider {

	/**
	 * 登记接收推送的设备
	 */
	void addPushDevice(String deviceToken) throws AppException;

	/**
	 * 注销推送设备
	 */
	void removePushDevice(String deviceToken) throws AppException;
}
