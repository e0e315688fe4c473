/*
 * Reads a feed's visibility range within a community and writes a new one; each call returns a
 * range or throws AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

/**
 * 动态的可见范围
 */
public interface FeedRangeProvider {

	MFeedRange getFeedRange(String feedID, String communityID) throws AppException;

	MFeedRange updateFeedRange(String feedID, String communityID, MFeedRange range) throws AppException;
}
