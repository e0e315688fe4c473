/*
 * Describes one unread entry: tagID, tagName and time strings plus a boxed count.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;

public class MHomeUnReadParam implements Serializable {

	/**
	 * Keep stable for stored entries.
	 */
	private static final long serialVersionUID = 1753779731514750171L;

	private String tagID;

	private String tagName;

	private String time;

	/**
	 * Boxed, so null means unset; unboxing it in a sum such as 3 plus null throws
	 * NullPointerException.
	 */
	private Integer count;

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * Kept as a string; comparing or sorting by time needs parsing first.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
