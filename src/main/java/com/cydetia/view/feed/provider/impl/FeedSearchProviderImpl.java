package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;

public class FeedSearchProviderImpl extends BaseDBProvider implements FeedSearchProvider {

	public FeedSearchProviderImpl(Context context) {
		super(context);
	}
}
