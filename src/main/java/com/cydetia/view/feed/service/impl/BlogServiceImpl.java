package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.BlogService;

public class BlogServiceImpl extends BaseService implements BlogService {

	public BlogServiceImpl(Context context) {
		super(context);
	}
}
