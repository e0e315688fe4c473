/*
 * Serializable OAuth token holding the access token, the refresh token and a lifetime in seconds.
 * It exposes getters only and has no setters.
 */
package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * OAuth token（字段名即服务端JSON键）
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;

	private String refresh_token;

	// 有效期（秒）
	private Long expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public Long getExpires_in() {
		return expires_in;
	}
}
