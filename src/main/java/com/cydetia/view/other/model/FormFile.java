/*
 * Immutable description of one file part in a multipart form upload: its field name, file name,
 * file and content type.
 */
package com.cydetia.view.other.model;

import java.io.File;

/**
 * 上传的表单文件
 */
public class FormFile {

	/** 表单字段名 */
	private String parameterName;

	private String fileName;

	private File file;

	/**
	 * This default is kept when the constructor receives a null contentType, so getContentType
	 * never returns null.
	 */
	private String contentType = "application/octet-stream";

	public FormFile(String parameterName, String fileName, File file, String contentType) {
		this.parameterName = parameterName;
		this.fileName = fileName;
		this.file = file;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
