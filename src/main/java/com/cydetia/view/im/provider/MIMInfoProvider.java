package com.cydetia.view.im.provider;

import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.login.model.MReturnWXUser;

/**
 * 功能：IM相关数据接口
 */
public interface MIMInfoProvider {

	/**
	 * 获取IM Token
	 */
	MReturnWXUser<MIMTokenInfo> getMIMTokenInfo();

	/**
	 * 刷新IM Token
	 */
	MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo();
}
