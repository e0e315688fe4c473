/*
 * Lists, adds and cancels favourites. add and cancel return the resulting favourite count.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 收藏（type 1：动态）
 */
public interface FavoriteProvider {

	MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID) throws AppException;

	/**
	 * @return 收藏后的收藏数
	 */
	Integer add(MFeed feed, String type) throws AppException;

	/**
	 * @return 取消后的收藏数
	 */
	Integer cancel(MFeed feed, String type) throws AppException;

	/**
	 * Returns the same kind of paged feed result as list, but takes page and count as strings and
	 * the community first.
	 */
	MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type)
			throws AppException;
}
