/*
 * Keeps ordered feed-ID lists per community and list type, which can be read, replaced whole,
 * prepended to, or cleared of one feed across all types.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.dto.FeedRelation;

import java.util.List;

/**
 * 动态列表（按类型）与动态的对应关系
 */
public interface FeedRelationProvider {

	List<FeedRelation> findFeedByType(String communityID, String type);

	/**
	 * 替换某一类型列表的全部记录
	 */
	void deleteAndSave(String communityID, String type, List<FeedRelation> relations);

	/**
	 * 在某一类型列表的最前面加入一条记录
	 */
	void SaveForOne(String communityID, String type, FeedRelation relation);

	void clearRelationByFeedID(String communityID, String feedID);
}
