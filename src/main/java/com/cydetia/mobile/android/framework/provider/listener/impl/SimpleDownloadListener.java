/*
 * No-op IDownloadListener, so callers can subclass it and override only the callbacks they need,
 * such as progress alone.
 */
package com.cydetia.mobile.android.framework.provider.listener.impl;

import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;

/**
 * 空实现，按需覆盖
 */
public class SimpleDownloadListener implements IDownloadListener {

	@Override
	public void downloadStart() {
	}

	@Override
	public void downloadProgress(int currentPosition, int totalLength) {
	}

	@Override
	public void downloadEnd() {
	}
}
