/*
 * Reports that a feed was read and pages through the people who read a feed, both over HTTP with
 * feedID and communityID as the key parameters.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

import java.util.HashMap;
import java.util.Map;

public class FeedActionProviderImpl extends BaseHttpProvider implements FeedActionProvider {

	public FeedActionProviderImpl(Context context) {
		super(context);
	}

	@Override
	public void feedUnreadCount(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The reply is discarded: success shows only as no AppException being thrown, and the POST
		// goes to the feed_read_add resource.
		requestPost(Configuration.getMobileUrl(mContext, R.string.feed_read_add), params);
	}

	@Override
	public MPageObject<MActionPerson> getFeedReadPerson(String feedID, String communityID, int page, int count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		// page and count are boxed from int, so neither can be null here; the reply is parsed as a
		// page of MActionPerson through a TypeToken made per call.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.feed_read_person), params), new TypeToken<MPageObject<MActionPerson>>() {}.getType());
	}
}
