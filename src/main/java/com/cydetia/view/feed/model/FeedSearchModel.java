/*
 * One search-history entry: the user, the community, the search text, how many times it was
 * searched and the last query time as a string.
 */
package com.cydetia.view.feed.model;

/**
 * 帖子搜索历史记录
 */
public class FeedSearchModel {

	private String _id;
	private String uid;
	private String communityID;
	private String searchText;
	/**
	 * An Integer, so a missing count reads null rather than 0 and must be checked before unboxing.
	 */
	private Integer count;
	private String lastQueryTime;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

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

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getLastQueryTime() {
		return lastQueryTime;
	}

	public void setLastQueryTime(String lastQueryTime) {
		this.lastQueryTime = lastQueryTime;
	}
}
