/*
 * Holds a rich-text post: a title, summary and content as strings, plus IDs for a cover picture
 * and a template and a boxed list-style code.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 富文本
 */
public class MFeedRichText implements Serializable {

	/**
	 * Fixed so that stored instances keep deserializing.
	 */
	private static final long serialVersionUID = 54461171400876569L;

	private String title;

	private String summary;

	/**
	 * Stored as given; no parsing or sanitising of markup happens here.
	 */
	private String content;

	// 封面图片ID
	private String coverPicID;

	// 模板ID
	private String templateID;

	// 列表样式
	private Integer listStyle;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverPicID() {
		return coverPicID;
	}

	public void setCoverPicID(String coverPicID) {
		this.coverPicID = coverPicID;
	}

	public String getTemplateID() {
		return templateID;
	}

	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}

	/**
	 * Nothing in this class assigns listStyle, so it is null unless filled through deserialization
	 * or reflection; callers that unbox it must check for null first.
	 */
	public Integer getListStyle() {
		return listStyle;
	}

}
