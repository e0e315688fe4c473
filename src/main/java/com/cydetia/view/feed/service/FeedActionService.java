package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * 动态的阅读操作
 */
public interface FeedActionService {

	/**
	 * 记录动态已读
	 */
	void feedUnreadCount(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 已读人员列表
	 */
	void getFeedReadPerson(String feedID, String communityID, int page, int count, DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler);
}
