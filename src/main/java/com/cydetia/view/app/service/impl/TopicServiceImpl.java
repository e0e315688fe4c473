package com.cydetia.view.app.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.TopicService;

public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context context) {
		super(context);
	}
}
