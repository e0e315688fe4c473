package com.cydetia.mobile.esn.model.blog;

import java.io.Serializable;

/**
 * 博客
 */
public class MBlog implements Serializable {

	private static final long serialVersionUID = 3237552798578406375L;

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

	public void setBlogID(String blogID) {
		this.blogID = blogID;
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

	public void setBlogUrl(String blogUrl) {
		this.blogUrl = blogUrl;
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

	public String getRangeType() {
		return rangeType;
	}

	public void setRangeType(String rangeType) {
		this.rangeType = rangeType;
	}

	public String getToPersonIDs() {
		return toPersonIDs;
	}

	public void setToPersonIDs(String toPersonIDs) {
		this.toPersonIDs = toPersonIDs;
	}

	public String getToPersonNames() {
		return toPersonNames;
	}

	public void setToPersonNames(String toPersonNames) {
		this.toPersonNames = toPersonNames;
	}

	public String getToGroupID() {
		return toGroupID;
	}

	public void setToGroupID(String toGroupID) {
		this.toGroupID = toGroupID;
	}

	public String getToGroupName() {
		return toGroupName;
	}

	public void setToGroupName(String toGroupName) {
		this.toGroupName = toGroupName;
	}

}
