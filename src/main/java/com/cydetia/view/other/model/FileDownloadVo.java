/*
 * Public-field request holder for a file download: the URL resource, an HTTP method flag, the
 * request parameters and where to save the file.
 */
package com.cydetia.view.other.model;

import android.content.Context;

import java.util.Map;

/**
 * 文件下载请求
 */
public class FileDownloadVo {

	public Context context;

	/** 请求地址的字符串资源ID */
	public int requestUrl;

	public boolean isPost;

	public Map<String, Object> requestDataMap;

	/** 保存目录 */
	public String filePath;

	public String fileName;
}
