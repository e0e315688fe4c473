package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.esn.model.common.MReturnObject;

import java.io.File;

public interface FileProvider {

	/**
	 * 根据短链接地址下载文件
	 * 
	 * @param shortChain
	 * @param filePath
	 * @return
	 * @throws AppException
	 */
	public File downloadFile(final String shortChain, final String filePath, final String suffix) throws AppException;

	/**
	 * 根据短链接地址下载文件
	 * 
	 * @param shortChain
	 * 
	 * @param filePath
	 * @param listener
	 * @return
	 * @throws AppException
	 */
	public File downloadFile(final String shortChain, final String filePath, final String suffix, final IDownloadListener listener) throws AppException;

	/**
	 * 根据长链接获取短链接
	 * @param longChain
	 * @param filePath
	 * @return
	 * @throws AppException
	 */
	public MReturnObject getShortChain(final String longChain, final String filePath) throws AppException;
}
