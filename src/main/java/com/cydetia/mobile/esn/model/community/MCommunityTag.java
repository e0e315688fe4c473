/*
 * Serializable community category with ID, name and logo, each with a getter and setter. The
 * accessor names keep the field names' lowercase first letter, giving gettID and settName.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区分类
 */
public class MCommunityTag implements Serializable {

	private static final long serialVersionUID = -4511078650207226281L;

	private String tID;

	private String tName;

	private String logo;

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
