/*
 * Feed reading actions: one call about a feed's unread count, and one that pages through the
 * people who read a feed.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

/**
 * 动态的阅读操作
 */
public interface FeedActionProvider {

	/**
	 * Returns nothing. A failure shows only as an AppException.
	 */
	void feedUnreadCount(String feedID, String communityID) throws AppException;

	MPageObject<MActionPerson> getFeedReadPerson(String feedID, String communityID, int page, int count) throws AppException;
}
