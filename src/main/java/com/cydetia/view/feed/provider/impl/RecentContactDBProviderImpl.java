package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.RecentContactProvider;

public class RecentContactDBProviderImpl extends BaseDBProvider implements RecentContactProvider {

	public RecentContactDBProviderImpl(Context context) {
		super(context);
	}
}
