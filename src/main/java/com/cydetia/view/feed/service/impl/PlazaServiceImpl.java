package com.cydetia.view.feed.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.PlazaService;

public class PlazaServiceImpl extends BaseService implements PlazaService {

	public PlazaServiceImpl(Context context) {
		super(context);
	}
}
