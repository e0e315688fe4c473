/*
 * Bundles an smsID with its content string; both accessors pass values through unchanged, null
 * included.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 短信模板
 */
public class MFeedSms implements Serializable {

	/**
	 * Changing this breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = -3664000483832374405L;

	private String smsID;

	private String content;

	public String getSmsID() {
		return smsID;
	}

	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
