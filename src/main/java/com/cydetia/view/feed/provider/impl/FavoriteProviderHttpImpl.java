package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.FavoriteProvider;

public class FavoriteProviderHttpImpl extends BaseHttpProvider implements FavoriteProvider {

	public FavoriteProviderHttpImpl(Context context) {
		super(context);
	}
}
