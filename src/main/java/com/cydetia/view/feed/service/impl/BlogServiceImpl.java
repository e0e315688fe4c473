/*
 * Loads one blog without blocking the caller: an MAsyncTask calls the HTTP provider's getBlog in
 * doBackground and passes the result to the supplied handler.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.esn.model.blog.MBlog;

public class BlogServiceImpl extends BaseService implements BlogService {

	public BlogServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getBlog(final String blogID, final String communityID, DataCallbackHandler<Void, Void, MBlog> handler) {
		new MAsyncTask<Void, Void, MBlog>(handler) {
			@Override
			protected MBlog doBackground(Void... params) {
				// The provider is taken from ProviderFactory on each call using the service's
				// context, and the IDs are captured as finals.
				return ProviderFactory.getBlogHttpProvider(mContext).getBlog(blogID, communityID);
			}
		}.execute();
	}
}
