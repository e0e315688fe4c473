package com.cydetia.view.app.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.provider.PortalProductProvider;

public class PortalProductDBProviderImpl extends BaseDaoProvider<MPortalProduct> implements PortalProductProvider {

	public PortalProductDBProviderImpl(Context context) {
		super(context);
	}
}
