package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.RecentContactService;

public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	public RecentContactServiceImpl(Context context) {
		super(context);
	}
}
