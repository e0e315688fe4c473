package com.cydetia.view.app.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.app.provider.SignInProvider;

public class SignInProviderImpl extends BaseHttpProvider implements SignInProvider {

	public SignInProviderImpl(Context context) {
		super(context);
	}
}
