/*
 * Picture request from a web page. callbackId names the page callback that receives the result,
 * type selects the avatar kind, and size is kept as a string.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页请求图片：type 1 个人头像，2 群组头像，3 社区头像，其他为图片
 */
public class JSPicDownloadParam {

	private String callbackId;

	private String picID;

	private String type;

	private String size;

	public String getCallbackId() {
		return callbackId;
	}

	public String getPicID() {
		return picID;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}
}
