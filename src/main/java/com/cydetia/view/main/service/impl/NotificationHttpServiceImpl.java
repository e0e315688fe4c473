package com.cydetia.view.main.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.service.NotificationHttpService;

public class NotificationHttpServiceImpl extends BaseService implements NotificationHttpService {

	public NotificationHttpServiceImpl(Context context) {
		super(context);
	}
}
