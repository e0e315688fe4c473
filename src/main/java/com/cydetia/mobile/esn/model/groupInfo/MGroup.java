/*
 * Describes a group: its gID, name, description, creation time, owner name and member count, plus
 * boxed codes for status, join type, quit type and the current user's standing, and an isAdmin
 * string.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群
 */
public class MGroup implements Serializable {

	/**
	 * Changing this breaks deserialization of stored groups.
	 */
	private static final long serialVersionUID = 1669986610217704132L;

	private String gID;

	private String gName;

	private String desc;

	private String createTime;

	private String ownerName;

	/**
	 * A boxed count that is null until filled; nothing here derives it from a member list.
	 */
	private Integer personNum;

	/**
	 * Boxed, so null means unset; compare codes with equals rather than ==.
	 */
	private Integer status;

	// 25:需要审批
	private Integer joinType;

	/**
	 * Nothing in this class assigns quitType, so it is null unless filled through deserialization
	 * or reflection.
	 */
	private Integer quitType;

	// 1008:成员 1009/1010:申请中
	private Integer userStatus;

	// 1005:群主
	private String isAdmin;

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

	public String getCreateTime() {
		return createTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public Integer getPersonNum() {
		return personNum;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public Integer getQuitType() {
		return quitType;
	}

	/**
	 * Integers above 127 are not guaranteed to be cached, so comparing a boxed 1008 with another
	 * boxed 1008 using == can be false; use equals or intValue after a null check.
	 */
	public Integer getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(Integer userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * A string, not a number, so checks must use "1005".equals(getIsAdmin()) rather than comparing
	 * against an int.
	 */
	public String getIsAdmin() {
		return isAdmin;
	}

}
