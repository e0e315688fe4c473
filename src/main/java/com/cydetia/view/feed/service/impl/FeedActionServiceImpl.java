package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.FeedActionService;

public class FeedActionServiceImpl extends BaseService implements FeedActionService {

	public FeedActionServiceImpl(Context context) {
		super(context);
	}
}
