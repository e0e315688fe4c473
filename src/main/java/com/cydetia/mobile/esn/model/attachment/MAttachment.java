/*
 * Serializable attachment record: ID, name, suffix, size, type, local path and audio length. All
 * of these are nullable String or boxed fields.
 */
package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * 附件(图片、文件、语音)
 */
public class MAttachment implements Serializable {

	private static final long serialVersionUID = 601934647435339988L;

	// 附件ID
	private String fileID;

	// 文件名
	private String fileName;

	// 文件后缀
	private String fileSuffix;

	// 文件大小
	private Long fileSize;

	// 文件类型
	private Integer fileType;

	// 本地路径
	private String filePath;

	// 语音时长(秒)
	private Long audioLength;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	/**
	 * The size is a boxed Long, so an unset size is null rather than 0, and unboxing it throws.
	 */
	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * fileType can be set here but has no getter.
	 */
	public void setFileType(Integer fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The audio length is a boxed Long and stays null until set.
	 */
	public Long getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(Long audioLength) {
		this.audioLength = audioLength;
	}

}
