package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;

public class WidgetsReceiveProviderImpl extends BaseDBProvider implements WidgetsReceiveProvider {

	public WidgetsReceiveProviderImpl(Context context) {
		super(context);
	}
}
