package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.FeedRangeService;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context context) {
		super(context);
	}
}
