package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.FeedActionProvider;

public class FeedActionProviderImpl extends BaseHttpProvider implements FeedActionProvider {

	public FeedActionProviderImpl(Context context) {
		super(context);
	}
}
