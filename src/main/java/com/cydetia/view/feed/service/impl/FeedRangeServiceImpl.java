/*
 * Reads and updates a feed's visibility range through the range provider, each inside its own
 * MAsyncTask. The handler receives an MFeedRange in both cases: the stored range for getFeedRange,
 * and the range the provider returns after updating.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.esn.model.feed.MFeedRange;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getFeedRange(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).getFeedRange(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void updateFeedRange(final String feedID, final String communityID, final MFeedRange range, DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				// The handler gets the provider's returned range rather than the range passed in,
				// so callers should display that value.
				return ProviderFactory.getFeedUpdateRangeProvider(mContext).updateFeedRange(feedID, communityID, range);
			}
		}.execute();
	}
}
