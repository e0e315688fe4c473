/*
 * Performs the four sign-in server calls over HTTP through BaseHttpProvider. Each method puts its
 * arguments into a map keyed by parameter name and resolves the endpoint from a string resource
 * through Configuration.getMobileUrl. It then parses the JSON reply with JSONUtil. addSignIn is
 * sent with requestPost, and the three list queries are sent with requestGet.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

import java.util.HashMap;
import java.util.Map;

public class SignInProviderImpl extends BaseHttpProvider implements SignInProvider {

	public SignInProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnObject addSignIn(String tagName, String communityID, String location, String expression) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagName", tagName);
		params.put("communityID", communityID);
		params.put("location", location);
		params.put("expression", expression);
		// MReturnObject is not generic, so parsing by its Class is enough; the paged calls below
		// need a TypeToken instead.
		return JSONUtil.parseJSON(requestPost(Configuration.getMobileUrl(mContext, R.string.signin_add), params), MReturnObject.class);
	}

	@Override
	public MPageObject<MSignGroup> getGroupSignInList(String communityID, String groupID, int page) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("groupID", groupID);
		// page is boxed to an Integer in the map; how it is written into the request is up to
		// requestGet.
		params.put("page", page);
		// The anonymous TypeToken subclass keeps the full type MPageObject<MSignGroup>, which a
		// Class object loses to erasure; without it Gson would not know to build the page items as
		// MSignGroup.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.group_signin_list), params), new TypeToken<MPageObject<MSignGroup>>() {}.getType());
	}

	@Override
	public MPageObject<MDateMood> getPersonSignInList(String groupID, String communityID, int page, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupID", groupID);
		params.put("communityID", communityID);
		params.put("page", page);
		// Sends count alongside page, whereas getGroupSignInList sends page alone.
		params.put("count", count);
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.person_signin_list), params), new TypeToken<MPageObject<MDateMood>>() {}.getType());
	}

	@Override
	public MPageObject<MPersonMood> getSignInHistory(String tagName, String communityID, String month) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tagName", tagName);
		params.put("communityID", communityID);
		// month goes out as the caller's string without any format check here; CalendarFragment
		// compares sign-in times against a month in yyyy-MM form.
		params.put("month", month);
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.signin_history), params), new TypeToken<MPageObject<MPersonMood>>() {}.getType());
	}
}
