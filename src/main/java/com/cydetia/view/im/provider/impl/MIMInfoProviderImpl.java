/*
 * Fetches and refreshes the IM token over HTTP. Both public methods run the same GET through
 * requestToken and differ only in the URL resource they pass. The current community ID from the
 * cache is the only query parameter, and the JSON reply is parsed into an MReturnWXUser that wraps
 * MIMTokenInfo.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：IM相关数据接口实现
 */
public class MIMInfoProviderImpl extends BaseHttpProvider implements MIMInfoProvider {

	public MIMInfoProviderImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MReturnWXUser<MIMTokenInfo> getMIMTokenInfo() {
		return requestToken(R.string.rongim_imtoken);
	}

	@Override
	public MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo() {
		return requestToken(R.string.rongim_refreshimtoken);
	}

	/**
	 * urlID is a string resource id, which Configuration.getMobileUrl turns into the request URL.
	 */
	private MReturnWXUser<MIMTokenInfo> requestToken(int urlID) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		String json = requestGet(Configuration.getMobileUrl(mContext, urlID), param);

		// An anonymous TypeToken subclass captures the full generic type
		// MReturnWXUser<MIMTokenInfo>, which a plain class literal cannot express, so the parser
		// knows what to build for content.
		Type type = new TypeToken<MReturnWXUser<MIMTokenInfo>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}
}
