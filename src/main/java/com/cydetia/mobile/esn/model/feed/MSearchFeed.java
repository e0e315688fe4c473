/*
 * Represents a feed found by search: its feedID, title, content and publish time as strings, plus
 * nested MFeedAuth, MFeedRange and MFeedTag objects for the author, visibility and tag.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 搜索到的动态
 */
public class MSearchFeed implements Serializable {

	/**
	 * Nested types are serialized with this object, so their own serialVersionUID values also have
	 * to stay stable.
	 */
	private static final long serialVersionUID = -820031328945418030L;

	private String feedID;

	private String title;

	private String content;

	/**
	 * Kept as an unparsed string; ordering or comparing times needs parsing first.
	 */
	private String publishTime;

	private MFeedAuth author;

	private MFeedRange range;

	private MFeedTag tag;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	/**
	 * Stores the given reference, so later changes to that MFeedAuth show through this object; the
	 * same holds for setRange and setTag.
	 */
	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	/**
	 * May be null when the search result carried no range; check before reading its type or
	 * persons.
	 */
	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

}
