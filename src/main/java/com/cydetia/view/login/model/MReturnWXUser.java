/*
 * Generic reply envelope holding a success flag, a message and a payload of type T; it has getters
 * only, and MIMInfoProviderImpl fills it by parsing JSON.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 微信登录、IM等接口的返回结果
 * 
 * @param <T>
 *            返回内容
 */
public class MReturnWXUser<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private T content;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}
}
