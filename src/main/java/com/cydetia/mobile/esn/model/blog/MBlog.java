/*
 * Serializable blog entry holding title, summary, link, picture ID, author, publish time and tags.
 * Its audience is chosen by rangeType, with recipients held as semicolon-separated ID and name
 * strings or as a single group.
 */
package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * 博客
 */
public class MBlog implements Serializable {

	private static final long serialVersionUID = 3237552798578406375L;

	/**
	 * blogID, blogUrl and the range and recipient fields have getters only.
	 */
	private String blogID;

	private String title;

	private String summary;

	private String blogUrl;

	private String picID;

	// 作者ID
	private String personID;

	// 作者名
	private String personName;

	private String publishTime;

	private String tagNames;

	// 范围类型 1:部分人 2:群
	private String rangeType;

	// 多个用;分开
	private String toPersonIDs;

	// 多个用;分开
	private String toPersonNames;

	private String toGroupID;

	private String toGroupName;

	public String getBlogID() {
		return blogID;
	}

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

	public String getBlogUrl() {
		return blogUrl;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	/**
	 * The range code is a String, so compare it with "1" or "2", not with integers.
	 */
	public String getRangeType() {
		return rangeType;
	}

	/**
	 * Split on ';' to get the individual recipient IDs.
	 */
	public String getToPersonIDs() {
		return toPersonIDs;
	}

	public String getToPersonNames() {
		return toPersonNames;
	}

	/**
	 * The group fields go with rangeType 2.
	 */
	public String getToGroupID() {
		return toGroupID;
	}

	public String getToGroupName() {
		return toGroupName;
	}

}
