package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.FeedRangeProvider;

public class FeedRangeProviderImpl extends BaseHttpProvider implements FeedRangeProvider {

	public FeedRangeProviderImpl(Context context) {
		super(context);
	}
}
