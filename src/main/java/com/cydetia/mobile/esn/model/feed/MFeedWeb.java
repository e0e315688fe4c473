/*
 * Holds a web or form link: a title, a summary, a URL and a boxed type code selecting among the
 * kinds listed on the type field.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 网页/表单
 */
public class MFeedWeb implements Serializable {

	/**
	 * Changing this breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = 3603265337935152800L;

	private String title;

	private String summary;

	private String url;

	// 0:外部网页 1:表单记录 2:表单 4:站内网页
	private Integer type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * setType accepts any Integer, including null or codes outside the listed ones; nothing here
	 * checks the value.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
