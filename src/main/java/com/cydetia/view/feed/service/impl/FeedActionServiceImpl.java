/*
 * Wraps the feed-action provider in MAsyncTask calls: one reports a feed as read, the other pages
 * through the people who read it. Each method builds a fresh task around the caller's handler and
 * runs the provider call in doBackground.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;

public class FeedActionServiceImpl extends BaseService implements FeedActionService {

	public FeedActionServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void feedUnreadCount(final String feedID, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// The task returns null, so the handler learns only that the call finished and
				// receives no data.
				ProviderFactory.getFeedActionProvider(mContext).feedUnreadCount(feedID, communityID);
				return null;
			}
		}.execute();
	}

	@Override
	public void getFeedReadPerson(final String feedID, final String communityID, final int page, final int count, DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(handler) {
			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				// page and count pass through unchanged, with no default applied for zero.
				return ProviderFactory.getFeedActionProvider(mContext).getFeedReadPerson(feedID, communityID, page, count);
			}
		}.execute();
	}
}
