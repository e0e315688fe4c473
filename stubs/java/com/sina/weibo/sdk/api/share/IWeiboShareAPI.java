/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the app's channel to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	/** Hands the Weibo app's answer (the intent it returns with) to the handler; false when the intent carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
