/*
 * Reads and rewrites a feed's visibility range over HTTP: a GET for the current range and a POST
 * that sends the new one, both parsed back into MFeedRange.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

import java.util.HashMap;
import java.util.Map;

public class FeedRangeProviderImpl extends BaseHttpProvider implements FeedRangeProvider {

	public FeedRangeProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The reply parses directly to MFeedRange with no wrapper; a request failure surfaces as
		// AppException.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.feed_range), params), MFeedRange.class);
	}

	@Override
	public MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The whole range object goes into the map as one value, with its encoding left to
		// requestPost; the range parsed from the reply is returned, not the argument.
		params.put("range", range);
		return JSONUtil.parseJSON(requestPost(Configuration.getMobileUrl(mContext, R.string.feed_update_range), params), MFeedRange.class);
	}
}
