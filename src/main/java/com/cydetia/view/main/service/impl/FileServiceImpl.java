package com.cydetia.view.main.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.service.FileService;

public class FileServiceImpl extends BaseService implements FileService {

	public FileServiceImpl(Context context) {
		super(context);
	}
}
