/*
 * Holds one bound account: a type string, a username and a nickname.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 绑定账号
 */
public class MPersonAccount implements Serializable {

	/**
	 * Changing this breaks deserialization of stored accounts.
	 */
	private static final long serialVersionUID = 576468007226489479L;

	// WECHAT/PHONE
	private String type;

	private String username;

	private String nickName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Nothing in this class assigns username or nickName; both are null outside deserialization or
	 * reflection.
	 */
	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickName;
	}

}
