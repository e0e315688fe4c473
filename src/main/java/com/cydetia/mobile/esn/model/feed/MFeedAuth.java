/*
 * Carries a feed author's authID and authName as two nullable strings with plain accessors; it is
 * embedded in MSearchFeed as the author field.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态作者
 */
public class MFeedAuth implements Serializable {

	/**
	 * Changing this breaks deserialization of instances already stored.
	 */
	private static final long serialVersionUID = 3483117144930249556L;

	private String authID;

	private String authName;

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

}
