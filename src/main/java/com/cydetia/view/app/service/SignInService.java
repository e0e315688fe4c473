package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * 签到
 */
public interface SignInService {

	/**
	 * 签到
	 */
	void addSignIn(String tagName, String communityID, String location, String expression, DataCallbackHandler<Void, Void, MReturnObject> handler);

	/**
	 * 各组的签到情况
	 */
	void getGroupSignInList(String communityID, String groupID, int page, DataCallbackHandler<Void, Void, MPageObject<MSignGroup>> handler);

	/**
	 * 组内成员的签到情况
	 */
	void getPersonSignInList(String groupID, String communityID, int page, int count, DataCallbackHandler<Void, Void, MPageObject<MDateMood>> handler);

	/**
	 * 某月的签到记录
	 */
	void getSignInHistory(String tagName, String communityID, String month, DataCallbackHandler<Void, Void, MPageObject<MPersonMood>> handler);
}
