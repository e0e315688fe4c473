package com.cydetia.view.main.provider.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.provider.FileProvider;

public class FileProviderImpl extends BaseHttpProvider implements FileProvider {

	public FileProviderImpl(Context context) {
		super(context);
	}
}
