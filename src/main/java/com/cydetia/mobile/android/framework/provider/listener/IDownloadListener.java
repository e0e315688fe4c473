package com.cydetia.mobile.android.framework.provider.listener;

/**
 * 文件下载进度监听
 */
public interface IDownloadListener {

	void downloadStart();

	/**
	 * @param currentPosition 已下载字节数
	 * @param totalLength 总字节数
	 */
	void downloadProgress(int currentPosition, int totalLength);

	void downloadEnd();
}
