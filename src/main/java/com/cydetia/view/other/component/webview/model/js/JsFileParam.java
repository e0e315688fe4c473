/*
 * Attachment ID, name and size a web page passes. The size is kept as a string, not a number.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页中的附件
 */
public class JsFileParam {

	private String fileID;

	private String fileName;

	private String fileSize;

	public String getFileID() {
		return fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSize() {
		return fileSize;
	}
}
