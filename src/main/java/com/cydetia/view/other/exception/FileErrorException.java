/*
 * Checked exception that carries the server's MError for a failed file transfer. Callers set it
 * with setErrorVo before throwing and read it back with getErrorVo.
 */
package com.cydetia.view.other.exception;

import com.cydetia.mobile.esn.model.common.MError;

/**
 * 文件上传/下载时服务器返回的错误
 */
public class FileErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private MError errorVo;

	public MError getErrorVo() {
		return errorVo;
	}

	public void setErrorVo(MError errorVo) {
		this.errorVo = errorVo;
	}
}
