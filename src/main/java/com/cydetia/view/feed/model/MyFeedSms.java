/*
 * Serializable SMS template: an ID, its text, and whether it is currently selected.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 短信模板
 */
public class MyFeedSms implements Serializable {

	private static final long serialVersionUID = 1L;

	private String smsID;
	private String content;
	/**
	 * A primitive boolean, so a new template starts unselected.
	 */
	private boolean isCheck;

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

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
