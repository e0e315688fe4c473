/*
 * Row for a locally cached feed: the owning user and community, the feed ID, and the whole feed as
 * JSON text.
 */
package com.cydetia.view.feed.model;

/**
 * 本地缓存的动态
 */
public class MFeedDB {

	private String uid;
	private String communityID;
	private String feedID;
	/**
	 * Holds the full feed. The ID fields serve as keys, matching the feedID and communityID that
	 * FeedDBProvider.find takes.
	 */
	private String feedJson;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedJson() {
		return feedJson;
	}

	public void setFeedJson(String feedJson) {
		this.feedJson = feedJson;
	}
}
