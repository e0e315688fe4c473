/*
 * Uploads files over HTTP as a single part named file and reads the server's JSON reply. Logs go
 * to the log host and the call returns the reply's success flag. General files and avatars go to
 * their own upload URLs and return the reply's fileID field.
 */
package com.cydetia.mobile.android.framework.provider.attachment.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public class AttachProviderHttpImpl extends BaseHttpProvider implements AttachProvider {

	public AttachProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public boolean uploadLog(File logFile) throws AppException {
		UploadFile uploadFile = new UploadFile("file", logFile.getName(), logFile, null);

		String json = uploadFile(BaseConfiguration.getLogHost(mContext), null, uploadFile);
		MReturnObject result = JSONUtil.parseJSON(json, MReturnObject.class);
		return result.isSuccess() ? true : false;
	}

	@Override
	public String uploadFile(String filePath) throws AppException {
		File file = new File(filePath);
		UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);

		String json = uploadFile(BaseConfiguration.getFileUpload(mContext), null, uploadFile);
		// The TypeToken captures the generic Map<String, String> type so the reply can be parsed
		// into a map. The result is null when the reply has no fileID key.
		Type newType = new TypeToken<Map<String, String>>() {}.getType();
		Map<String, String> result = JSONUtil.parseJSON(json, newType);
		return result.get("fileID");
	}
	
	@Override
	public String uploadAvatar(String filePath) throws AppException {
		String fileID = null;
		
		File file = new File(filePath);
		UploadFile uploadFile = new UploadFile("file", file.getName(), file, null);

		String json = uploadFile(BaseConfiguration.getAvatarUpload(mContext), null, uploadFile);
		// Unlike uploadFile, an empty or blank reply is not parsed, and the method returns null,
		// so callers must handle a missing ID.
		if (!StringUtil.isBlank(json)) {
			Type newType = new TypeToken<Map<String, String>>() {}.getType();
			Map<String, String> result = JSONUtil.parseJSON(json, newType);
			fileID = result.get("fileID");
		}
		
		return fileID;
	}

}
