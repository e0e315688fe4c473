/*
 * Server calls for feeds: one feed by ID; paged lists for the timeline, search, groups, topics and
 * users; people who praised a feed; share pages; deleting and posting feeds; adding and removing
 * praise; SMS templates and counts; and a WeChat check. Every method declares AppException for
 * failure. List calls return MPageObject pages, and the single-value checks return MReturnData.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态的服务端接口
 */
public interface FeedProvider {

	MFeed find(String feedID, String communityID) throws AppException;

	/**
	 * Takes both sinceTime and maxTime along with optional group, category and tag filters. page
	 * and count are boxed Integers, so a caller can pass null.
	 */
	MPageObject<MFeed> findTimelineFeed(String communityID, Integer page, Integer count, String sinceTime, String maxTime,
			String groupID, String attentionCategoryID, String tagID, String tagName) throws AppException;

	MPageObject<MFeed> getSearchFeed(Integer page, Integer count, String communityID, String content) throws AppException;

	/**
	 * Unlike the Integer-paged calls, this one and getPraisePerson take page and count as strings.
	 */
	MPageObject<MFeed> getGroupFeed(String communityID, String page, String count, String type, String maxTime,
			String groupID) throws AppException;

	MPageObject<MFeed> getTopicFeed(Integer page, Integer count, String groupID, String topicID, String topicName,
			String type, String communityID, String maxTime) throws AppException;

	/**
	 * Pages one person's feeds, filtered by a type string and bounded by maxTime.
	 */
	MPageObject<MFeed> getUserFeed(String personID, String communityID, Integer page, Integer count, String type,
			String maxTime) throws AppException;

	MPageObject<MActionPerson> getPraisePerson(String feedID, String communityID, String page, String count)
			throws AppException;

	/**
	 * Asks for a share page for an item. The int requestType selects the kind of request, and the
	 * result is returned as a String.
	 */
	String getSharePage(String communityID, String infoId, int requestType) throws AppException;

	/**
	 * Returns an MError value rather than nothing, in addition to declaring AppException.
	 */
	MError deleteFeed(String feedID, String communityID) throws AppException;

	/**
	 * Receives the mention and scope maps and the flags that UploadFeedBean carries, plus a map of
	 * pictures, and returns an MReturnObject.
	 */
	MReturnObject insertFeed(String smsID, boolean sendWeixin, MFeed feed, String communityID,
			HashMap<String, String> atPersons, HashMap<String, String> persons, HashMap<String, String> groups,
			HashMap<String, String> categories, String topicPresetID, Map<String, String> pics, Integer sendNotice)
			throws AppException;

	void insertPraise(String feedID, String communityID) throws AppException;

	void deletePraise(String feedID, String communityID) throws AppException;

	/**
	 * Search that returns MSearchFeed pages rather than MFeed, and takes an optional tag name.
	 */
	MPageObject<MSearchFeed> search(String communityID, String content, Integer page, Integer count, String tagName)
			throws AppException;

	MPageObject<MFeedSms> getTheSMS(String tagID, String communityID) throws AppException;

	/**
	 * Returns a Boolean wrapped in MReturnData, not a bare boolean.
	 */
	MReturnData<Boolean> checkTheWechat(String communityID) throws AppException;

	/**
	 * Returns the SMS count wrapped in MReturnData as an Integer.
	 */
	MReturnData<Integer> getSmsCount(String communityID) throws AppException;
}
