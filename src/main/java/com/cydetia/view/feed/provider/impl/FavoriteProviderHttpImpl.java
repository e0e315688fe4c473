/*
 * Lists, adds and removes favorite feeds over HTTP. list delegates to getFavoriteFeeds after
 * turning its Integer page and count into strings, and add and cancel share one POST helper that
 * differs only in the URL resource. Every reply is parsed with JSONUtil; page replies use the
 * shared FEED_PAGE type.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FavoriteProviderHttpImpl extends BaseHttpProvider implements FavoriteProvider {

	/**
	 * Built once and reused; the anonymous TypeToken subclass is what keeps the generic argument
	 * MPageObject<MFeed> available to the parser despite erasure.
	 */
	private static final Type FEED_PAGE = new TypeToken<MPageObject<MFeed>>() {}.getType();

	public FavoriteProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID) throws AppException {
		// String.valueOf on a null Integer yields the text "null", which is then sent as the page
		// or count value.
		return getFavoriteFeeds(communityID, String.valueOf(page), String.valueOf(count), type);
	}

	@Override
	public Integer add(MFeed feed, String type) throws AppException {
		return post(R.string.favorite_create, feed, type);
	}

	@Override
	public Integer cancel(MFeed feed, String type) throws AppException {
		return post(R.string.favorite_destroy, feed, type);
	}

	/**
	 * Both feedID and communityID are read from the feed, so the feed passed in must carry its
	 * community.
	 */
	private Integer post(int resId, MFeed feed, String type) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feed.getFeedID());
		params.put("type", type);
		params.put("communityID", feed.getCommunityID());
		String json = requestPost(Configuration.getMobileUrl(mContext, resId), params);
		// 返回操作后的动态，取其收藏数
		MReturnData<MFeed> result = JSONUtil.parseJSON(json, new TypeToken<MReturnData<MFeed>>() {}.getType());
		// Returns null when the reply parses to null or has no content; otherwise the
		// collectionNum of the feed carried in the reply.
		return result == null || result.getContent() == null ? null : result.getContent().getCollectionNum();
	}

	@Override
	public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type)
			throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("type", type);
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.favorite_feed_show), params),
				FEED_PAGE);
	}
}
