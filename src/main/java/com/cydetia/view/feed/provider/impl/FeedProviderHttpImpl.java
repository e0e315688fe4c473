/*
 * Talks to the server for feed reading, posting, praising, searching and message checks. Each
 * method packs its arguments into a parameter map, resolves a URL from a string resource through
 * url, sends a GET or POST via the BaseHttpProvider methods, and parses the JSON with JSONUtil
 * into the declared type; void methods drop the reply. MFeed pages share FEED_PAGE, other generic
 * results build a TypeToken per call.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedProviderHttpImpl extends BaseHttpProvider implements FeedProvider {

	/**
	 * One reusable Type for MPageObject<MFeed>; the anonymous TypeToken subclass is how the
	 * generic argument survives erasure for the parser.
	 */
	private static final Type FEED_PAGE = new TypeToken<MPageObject<MFeed>>() {}.getType();

	public FeedProviderHttpImpl(Context context) {
		super(context);
	}

	/**
	 * Single point for endpoint lookup: each request names a string resource, and Configuration
	 * turns it into the full mobile URL using this provider's context.
	 */
	private String url(int resId) {
		return Configuration.getMobileUrl(mContext, resId);
	}

	@Override
	public MFeed find(String feedID, String communityID) throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// A single feed is parsed straight to MFeed; this method uses a String-valued map, unlike
		// most others here.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_show), params), MFeed.class);
	}

	@Override
	public MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime,
			String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException {
		// Every filter is put into the map even when the caller left it null; what the request
		// does with null values is left to requestGet.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("sinceTime", sinceTime);
		params.put("maxTime", maxTime);
		params.put("groupID", groupID);
		params.put("attentionCategoryID", attentionCategoryID);
		params.put("tagID", tagID);
		params.put("tagName", tagName);
		return JSONUtil.parseJSON(requestGet(url(R.string.home_timeline), params), FEED_PAGE);
	}

	@Override
	public MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("count", count);
		params.put("communityID", communityID);
		params.put("content", content);
		// Returns full MFeed pages from search_feed_show, unlike search below, which returns
		// MSearchFeed pages from another resource.
		return JSONUtil.parseJSON(requestGet(url(R.string.search_feed_show), params), FEED_PAGE);
	}

	@Override
	public MPageObject<MFeed> getGroupFeed(String communityID, String page, String count, String type, String maxTime,
			String groupID) throws AppException {
		// page and count arrive as strings here, unlike the Integer parameters of the timeline and
		// topic methods.
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("type", type);
		params.put("maxTime", maxTime);
		params.put("groupID", groupID);
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_group_timeline), params), FEED_PAGE);
	}

	@Override
	public MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String groupID, String topicID,
			String topicName, String type, String communityID, String maxTime) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("count", count);
		params.put("groupID", groupID);
		params.put("topicID", topicID);
		params.put("topicName", topicName);
		params.put("type", type);
		params.put("communityID", communityID);
		params.put("maxTime", maxTime);
		// topicID and topicName are both put into the map; neither is checked for null here.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_topic_timeline), params), FEED_PAGE);
	}

	@Override
	public MPageObject<MFeed> getUserFeed(String personID, String communityID, Integer page, Integer count,
			String type, String maxTime) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personID", personID);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("type", type);
		params.put("maxTime", maxTime);
		// Pages of one person's feeds, with type and maxTime sent as given.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_user_timeline), params), FEED_PAGE);
	}

	@Override
	public MPageObject<MActionPerson> getPraisePerson(String feedID, String communityID, String page, String count)
			throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		// A fresh TypeToken per call captures MPageObject<MActionPerson>, since FEED_PAGE fits
		// only MFeed pages.
		Type type = new TypeToken<MPageObject<MActionPerson>>() {}.getType();
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_praise_person), params), type);
	}

	@Override
	public String getSharePage(String communityID, String infoId, int requestType) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("infoID", infoId);
		params.put("requestType", requestType);
		// The raw response body is returned unparsed; requestType is boxed from int and sent with
		// the community and info IDs.
		return requestGet(url(R.string.feedShare), params);
	}

	@Override
	public MError deleteFeed(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The delete reply is parsed as MError, so the outcome comes back as that object besides
		// any AppException.
		return JSONUtil.parseJSON(requestPost(url(R.string.feed_destroy), params), MError.class);
	}

	@Override
	public MReturnObject insertFeed(String smsID, boolean sendWeixin, MFeed feed, String communityID,
			HashMap<String, String> atPersons, HashMap<String, String> persons, HashMap<String, String> groups,
			HashMap<String, String> categories, String topicPresetID, Map<String, String> pics, Integer sendNotice)
			throws AppException {
		// feed and the HashMap arguments go into the map as objects, not strings, and how they are
		// encoded is left to requestPost; the reply is parsed as MReturnObject.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("smsID", smsID);
		params.put("sendWeixin", sendWeixin);
		params.put("feed", feed);
		params.put("communityID", communityID);
		params.put("atPersons", atPersons);
		params.put("persons", persons);
		params.put("groups", groups);
		params.put("categories", categories);
		params.put("topicPresetID", topicPresetID);
		params.put("pics", pics);
		params.put("sendNotice", sendNotice);
		return JSONUtil.parseJSON(requestPost(url(R.string.feed_create), params), MReturnObject.class);
	}

	@Override
	public void insertPraise(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		// The reply is discarded, so failure shows only as an AppException; deletePraise below
		// mirrors this against the cancel resource.
		requestPost(url(R.string.feed_praise_add), params);
	}

	@Override
	public void deletePraise(String feedID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feedID", feedID);
		params.put("communityID", communityID);
		requestPost(url(R.string.feed_praise_cancel), params);
	}

	@Override
	public MPageObject<MSearchFeed> search(String communityID, String content, Integer page, Integer count,
			String tagName) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("content", content);
		params.put("page", page);
		params.put("count", count);
		params.put("tagName", tagName);
		Type type = new TypeToken<MPageObject<MSearchFeed>>() {}.getType();
		// tagName is sent alongside content; results parse as MSearchFeed pages, a different
		// element type from getSearchFeed.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_search), params), type);
	}

	@Override
	public MPageObject<MFeedSms> getTheSMS(String tagID, String communityID) throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tagID", tagID);
		params.put("communityID", communityID);
		Type type = new TypeToken<MPageObject<MFeedSms>>() {}.getType();
		// Parses a page of MFeedSms; only tagID and communityID are sent, with no page or count.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_sms_template), params), type);
	}

	@Override
	public MReturnData<Boolean> checkTheWechat(String communityID) throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		Type type = new TypeToken<MReturnData<Boolean>>() {}.getType();
		// The reply is a MReturnData wrapper holding a Boolean; only communityID is sent.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_weixin_check), params), type);
	}

	@Override
	public MReturnData<Integer> getSmsCount(String communityID) throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		Type type = new TypeToken<MReturnData<Integer>>() {}.getType();
		// Same wrapper shape with an Integer payload, read from feed_sms_check.
		return JSONUtil.parseJSON(requestGet(url(R.string.feed_sms_check), params), type);
	}
}
