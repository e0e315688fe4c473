package com.cydetia.view.app.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;

public class PortalGroupDBProviderImpl extends BaseDaoProvider<MPortalGroup> implements PortalGroupProvider {

	public PortalGroupDBProviderImpl(Context context) {
		super(context);
	}
}
