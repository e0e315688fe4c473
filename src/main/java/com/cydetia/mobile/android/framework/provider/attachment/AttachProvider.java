package com.cydetia.mobile.android.framework.provider.attachment;

import com.cydetia.android.base.exception.AppException;

import java.io.File;

public interface AttachProvider {
	/**
	 * 日志上传
	 * 
	 * @param logFile
	 */
	boolean uploadLog(File logFile) throws AppException;

	/**
	 * 文件上传
	 * 
	 * @param filePath 文件路径
	 * @return 文件ID
	 */
	String uploadFile(String filePath) throws AppException;
	
	/**
	 * 头像上传
	 * 
	 * @param filePath 文件路径
	 * @return 文件ID
	 */
	String uploadAvatar(String filePath) throws AppException;

}
