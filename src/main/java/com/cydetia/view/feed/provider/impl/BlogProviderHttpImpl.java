package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.BlogProvider;

public class BlogProviderHttpImpl extends BaseHttpProvider implements BlogProvider {

	public BlogProviderHttpImpl(Context context) {
		super(context);
	}
}
