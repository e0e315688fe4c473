/*
 * Declares one success and three error callbacks (onLocaleError, onNoNetwork, onUploadError), each
 * given an Object tag and a showToast flag.
 */
package com.cydetia.view.main.callback;

public interface IFileUploadCallback {
	public void onSuccess(final Object tag, final boolean showToast);

	public void onLocaleError(final Object tag, final String Msg, final boolean showToast);

	public void onNoNetwork(final Object tag, final String Msg, final boolean showToast);

	public void onUploadError(final Object tag, final Object MReturnObj, final boolean showToast);
}
