/*
 * Declares the IM data operations: fetching or force-refreshing the IM token together with user
 * info, and looking up a person as IM UserInfo or as a basic profile. The handler methods deliver
 * results through a DataCallbackHandler.
 */
package com.cydetia.view.im.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.login.model.MReturnWXUser;

import io.rong.imlib.model.UserInfo;

public interface MIMInfoService {
	/**
	 * 功能：获取服务端返回的IMToken 以及用户信息
	 * @param handler
	 */
	void getMIMTokenInfo(DataCallbackHandler<Void,Void,MReturnWXUser<MIMTokenInfo>> handler);
	/**
	 * 功能：强制到远程获取IMToken信息
	 * @param handler
	 */
	void refreshMIMTokenInfo(DataCallbackHandler<Void,Void,MReturnWXUser<MIMTokenInfo>> handler);
	/**
	 * 功能：获取成员IM格式信息
	 * @param personID 成员ID
	 * @param handler
	 */
	void getIMPersonInfos(String personID,DataCallbackHandler<Void,Void,UserInfo> handler);
	
	/**
	 * Returns the UserInfo directly to the caller instead of through a handler; the
	 * implementation's getIMPersonInfos wraps this call.
	 */
	UserInfo getIMPersonInfosSync(String personID);
	
	void getPersonInfos(String personID,DataCallbackHandler<Void,Void,MPersonBasic> handler);

}
