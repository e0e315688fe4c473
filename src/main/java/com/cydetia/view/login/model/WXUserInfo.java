/*
 * Holds a username and password pair; it has getters only, and nothing in it sets the fields.
 */
package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * 微信绑定的账号
 */
public class WXUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
