/*
 * Describes one file to send in a form upload: the form field name, the file name to report, the
 * file on disk and its content type.
 */
package com.cydetia.mobile.android.framework.model.attach;

import java.io.File;
import java.io.FileInputStream;

/**
 * 上传的文件（表单字段名、文件名、内容）
 */
public class UploadFile {

	private String formName;

	private String filename;

	private File file;

	private String contentType = "application/octet-stream";

	private byte[] data;

	private FileInputStream inStream;

	public UploadFile(String formName, String filename, File file, String contentType) {
		this.formName = formName;
		this.filename = filename;
		this.file = file;
		// Only a non-null argument replaces the field's default, so passing null keeps the content
		// type as application/octet-stream.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFormName() {
		return formName;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getData() {
		return data;
	}

	public FileInputStream getInStream() {
		return inStream;
	}
}
