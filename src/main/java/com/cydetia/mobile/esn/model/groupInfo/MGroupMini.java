/*
 * A lighter form of a group: gID, name, description and logo strings, plus boxed counts of members
 * and feeds and boxed join-type and user-status codes.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群(简要)
 */
public class MGroupMini implements Serializable {

	/**
	 * Changing this breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = 724509681179396958L;

	private String gID;

	private String gName;

	private String desc;

	private String logo;

	/**
	 * Nothing in this class assigns personNum or joinType, so both stay null unless filled through
	 * deserialization or reflection.
	 */
	private Integer personNum;

	private Integer feedNum;

	private Integer joinType;

	private Integer userStatus;

	public String getgID() {
		return gID;
	}

	public void setgID(String gID) {
		this.gID = gID;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	/**
	 * Returns null when unset; unboxing a null feed count throws NullPointerException.
	 */
	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getJoinType() {
		return joinType;
	}

	/**
	 * Boxed code; compare with equals, since == on Integer objects outside the cached range can
	 * fail.
	 */
	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

}
