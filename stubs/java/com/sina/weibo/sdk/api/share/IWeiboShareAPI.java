/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the app's channel to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
