package com.cydetia.mobile.android.framework.provider.push;

import com.cydetia.android.base.exception.AppException;

public interface PushProvider {

	void create(String token, String tableName, String deviceID) throws AppException;

	void destory(String tableName, String deviceID) throws AppException;
	
	void destory(String accessToken, String tableName, String deviceID) throws AppException;

}
