/*
 * Generic holder that pairs a status code with a payload; both are null until set.
 */
package com.cydetia.view.main.model;

/**
 * 带状态码的返回结果
 */
public class Response<T> {

	private Integer code;

	private T data;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
