/*
 * Fetches one page of a plaza widget's person ranking over HTTP. It is built the same way as the
 * group ranking fetch: the five arguments become GET parameters on a URL resolved from a string
 * resource, and the JSON reply is parsed into a page of MRankingPerson.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class RankPersonProviderImpl extends BaseHttpProvider implements RankPersonProvider {

	public RankPersonProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MRankingPerson> getRankPerson(Integer page, Integer count, String communityID, String widgetID, String widgetType) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("count", count);
		params.put("communityID", communityID);
		params.put("widgetID", widgetID);
		params.put("widgetType", widgetType);
		// The TypeToken subclass carries the full generic type MPageObject<MRankingPerson> to the
		// parser; without it the page contents would lose their element type.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.plaza_rankperson_show), params),
				new TypeToken<MPageObject<MRankingPerson>>() {}.getType());
	}
}
