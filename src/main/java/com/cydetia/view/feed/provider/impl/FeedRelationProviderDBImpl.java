package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;

public class FeedRelationProviderDBImpl extends BaseDBProvider implements FeedRelationProvider {

	public FeedRelationProviderDBImpl(Context context) {
		super(context);
	}
}
