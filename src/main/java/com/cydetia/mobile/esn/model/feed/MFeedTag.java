/*
 * Pairs a tag name with a logo string; MSearchFeed embeds it as its tag field.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 动态标签
 */
public class MFeedTag implements Serializable {

	/**
	 * Keep stable so stored tags still deserialize.
	 */
	private static final long serialVersionUID = -3958249757464381728L;

	private String name;

	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
