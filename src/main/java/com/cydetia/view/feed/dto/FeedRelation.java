/*
 * Plain record linking a feed ID to a community, a user, a type string and a sequence number, with
 * getters and setters only.
 */
package com.cydetia.view.feed.dto;

/**
 * 动态与列表类型的对应关系
 */
public class FeedRelation {

	private String cID;
	private String uID;
	private String feedID;
	/**
	 * A primitive int, so it reads 0 when never set, while the String fields read null.
	 */
	private int seq;
	private String type;

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
