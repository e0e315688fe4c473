/*
 * Blocking file access over HTTP: downloads a file named by a short link into a local path, and
 * asks the server for the short link of a file ID. Requests go through the methods inherited from
 * BaseHttpProvider.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.FileProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileProviderImpl extends BaseHttpProvider implements FileProvider {

	public FileProviderImpl(Context context) {
		super(context);
	}

	@Override
	public File downloadFile(String shortChain, String filePath, String fileName) throws AppException {
		// Same download, with no progress listener.
		return downloadFile(shortChain, filePath, fileName, null);
	}

	@Override
	public File downloadFile(String shortChain, String filePath, String fileName, IDownloadListener listener)
			throws AppException {
		return requestFile(shortChain, filePath, fileName, listener);
	}

	@Override
	public MReturnObject getShortChain(String fileID, String communityID) throws AppException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileID", fileID);
		params.put("communityID", communityID);
		// The URL is the mobile host plus the file_short_chain path, and the reply is parsed as
		// MReturnObject.
		String json = requestGet(Configuration.getMobileUrl(mContext, R.string.file_short_chain), params);
		return JSONUtil.parseJSON(json, MReturnObject.class);
	}
}
