package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * 动态的可见范围
 */
public interface FeedRangeService {

	/**
	 * 获取动态的可见范围
	 */
	void getFeedRange(String feedID, String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler);

	/**
	 * 修改动态的可见范围，返回修改后的范围
	 */
	void updateFeedRange(String feedID, String communityID, MFeedRange range, DataCallbackHandler<Void, Void, MFeedRange> handler);
}
