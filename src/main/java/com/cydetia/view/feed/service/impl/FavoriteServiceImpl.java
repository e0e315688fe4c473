/*
 * Runs favourite operations as asynchronous tasks. Each public method wraps the caller's handler
 * in an anonymous MAsyncTask and starts it with execute(); inside doBackground it gets a provider
 * from ProviderFactory using mContext. Reads use only the provider from getFavoriteProvider. add
 * and cancel call that provider first and then the one from getFavoriteDBProvider, and report only
 * the second result.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

public class FavoriteServiceImpl extends BaseService implements FavoriteService{

	public FavoriteServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void list(final Integer page, final Integer count, final String type,
			final String communityID,
			DataCallbackHandler<Void, Void, List<MFeed>> handler) {
		new MAsyncTask<Void, Void, List<MFeed>>(handler) {

			@Override
			protected List<MFeed> doBackground(Void... params) {
				FavoriteProvider provider = ProviderFactory
						.getFavoriteProvider(mContext);
				MPageObject<MFeed> mPageObject = provider.list(page, count,type,communityID);
				// list drops the page wrapper and returns only its content; when the provider
				// returns no page object, the task returns a null list and does not throw a
				// NullPointerException.
				if(mPageObject != null) {
					return mPageObject.getContent();
				} else {
					return null;
				}
			}

		}.execute();
	}

	@Override
	public void add(final MFeed feed, final String type, final String communityID, DataCallbackHandler<Void, Void, Integer> handler){
		new MAsyncTask<Void, Void, Integer>(handler) {
			@Override
			protected Integer doBackground(Void... params) {
				FavoriteProvider provider = ProviderFactory
						.getFavoriteProvider(mContext);
				 // The first provider's return value is discarded, and if this call throws, the
				 // second call below never runs.
				 provider.add(feed, type);
				provider = ProviderFactory.getFavoriteDBProvider(mContext);
				// The task returns the Integer from the DB-backed provider, not the one from the
				// first call.
				return provider.add(feed, type);
			}
		}.execute();
	}

	@Override
	public void cancel(final MFeed feed, final String type, final String communityID,
			DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler) {
			@Override
			protected Integer doBackground(Void... params) {
				FavoriteProvider provider = ProviderFactory
						.getFavoriteProvider(mContext);
				 // Same two-step order as add: the first provider's result is ignored, and the
				 // DB-backed provider's result becomes the task result.
				 provider.cancel(feed, type);
				provider = ProviderFactory.getFavoriteDBProvider(mContext);
				return provider.cancel(feed, type);
			}
		}.execute();
	}

	@Override
	public void getFavoriteFeeds(final String communityID, final String page,
			final String count, final String type,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {

			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FavoriteProvider provider = ProviderFactory
						.getFavoriteProvider(mContext);
				// Unlike list, the whole page object is returned, and the paging values are passed
				// as strings.
				return provider.getFavoriteFeeds(communityID,page,count,type);
			}

		}.execute();
	}

}
