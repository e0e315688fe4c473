package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.PlazaProvider;

public class PlazaProviderImpl extends BaseHttpProvider implements PlazaProvider {

	public PlazaProviderImpl(Context context) {
		super(context);
	}
}
