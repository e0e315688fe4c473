/*
 * Synchronous sign-in calls, each of which may throw AppException. SignInProviderImpl implements
 * them as HTTP requests, and SignInServiceImpl wraps each call in an MAsyncTask.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

/**
 * 签到
 */
public interface SignInProvider {

	MReturnObject addSignIn(String tagName, String communityID, String location, String expression) throws AppException;

	MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page) throws AppException;

	/**
	 * Takes groupID before communityID, the reverse of getGroupSignInList; since both are String,
	 * swapped arguments still compile.
	 */
	MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count) throws AppException;

	MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String month) throws AppException;
}
