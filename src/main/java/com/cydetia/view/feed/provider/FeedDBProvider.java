/*
 * Local store for cached feeds keyed by feed ID and community. It offers single and batch inserts,
 * an update, two ways to delete, and a cleanup of feeds no list refers to.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.MFeedDB;

import java.util.List;

/**
 * 本地缓存的动态
 */
public interface FeedDBProvider {

	/**
	 * Declares no AppException, unlike the server-side providers.
	 */
	MFeedDB find(String feedID, String communityID);

	void insertFeed(MFeedDB feedDB);

	void insertOneFeed(String communityID, MFeedDB feedDB);

	void insertFeedList(String communityID, List<MFeedDB> feedDBList);

	void updateFeed(MFeedDB feedDB);

	void deleteFeed(MFeedDB feedDB);

	void remove(String feedID, String communityID);

	/**
	 * 删除不再被任何列表引用的动态
	 */
	void clearRelation(String communityID);
}
