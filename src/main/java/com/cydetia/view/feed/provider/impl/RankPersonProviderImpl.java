package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;

public class RankPersonProviderImpl extends BaseHttpProvider implements RankPersonProvider {

	public RankPersonProviderImpl(Context context) {
		super(context);
	}
}
