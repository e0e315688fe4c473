package com.cydetia.view.app.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.SignInService;

public class SignInServiceImpl extends BaseService implements SignInService {

	public SignInServiceImpl(Context context) {
		super(context);
	}
}
