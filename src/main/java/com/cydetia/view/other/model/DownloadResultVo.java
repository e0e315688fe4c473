/*
 * Plain result holder for a file download; which of mError and mFilePath are useful depends on
 * mResultCode.
 */
package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 文件下载结果
 */
public class DownloadResultVo {

	/** 0:服务器返回错误 1:失败 2:成功 */
	public int mResultCode;

	public String message;

	public MError mError;

	public String mFilePath;
}
