package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.FeedDBProvider;

public class FeedProviderDBImpl extends BaseDBProvider implements FeedDBProvider {

	public FeedProviderDBImpl(Context context) {
		super(context);
	}
}
