package com.cydetia.view.main.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.provider.ServcieFlowProvider;

public class ServcieFlowProviderImpl extends BaseHttpProvider implements ServcieFlowProvider {

	public ServcieFlowProviderImpl(Context context) {
		super(context);
	}
}
