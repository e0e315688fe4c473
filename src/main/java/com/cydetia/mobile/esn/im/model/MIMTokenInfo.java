/*
 * Serializable holder of an instant-messaging token and app key. It has getters but no setters.
 */
package com.cydetia.mobile.esn.im.model;

import java.io.Serializable;

/**
 * 即时通讯Token信息
 */
public class MIMTokenInfo implements Serializable {

	private static final long serialVersionUID = -2791840305428143122L;

	// 融云Token
	private String imToken;

	// 融云AppKey
	private String imAppKey;

	public String getImToken() {
		return imToken;
	}

	public String getImAppKey() {
		return imAppKey;
	}

}
