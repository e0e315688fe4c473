/*
 * Stores search history per user and community; an entry can be found by its exact text, updated
 * by id with a new count and time, or deleted singly or all at once.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.FeedSearchModel;

import java.util.List;

/**
 * 本地保存的帖子搜索历史
 */
public interface FeedSearchProvider {

	List<FeedSearchModel> getSearchHistory(String uid, String communityID);

	FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText);

	void insertOneSearchRecord(FeedSearchModel model);

	void updateSearchCountAndTime(String _id, Integer count, String lastQueryTime);

	void delOneHistory(String _id);

	void delAllHistory(String uid, String communityID);
}
