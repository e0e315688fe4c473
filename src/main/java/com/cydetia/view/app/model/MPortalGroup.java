/*
 * Home-page group entry cached by PortalGroupDBProviderImpl, which rebuilds it from table rows by
 * a JSON round trip. It uses uID, cID and groupID as the query keys, and it overwrites _id with a
 * fresh UUID whenever a list is saved. updateGroup rewrites unreadCount, unreadUpdateTime, author
 * and content together.
 */
package com.cydetia.view.app.model;

/**
 * 首页展示的小组
 */
public class MPortalGroup {

	private String _id;
	private String uID;
	private String cID;
	private String groupID;
	private String groupName;
	private String logo;
	/**
	 * May be null; updateGroup counts a null stored value as 0 when incrementing it.
	 */
	private Integer unreadCount;
	private String unreadUpdateTime;
	private String author;
	private String content;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
