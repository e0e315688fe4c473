/*
 * Describes a group member: pID and pName strings, an isAdmin string code and a groupRoles string.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群成员
 */
public class MGroupPerson implements Serializable {

	/**
	 * Keep stable for stored instances.
	 */
	private static final long serialVersionUID = -1652140414298649402L;

	private String pID;

	private String pName;

	// 1005:群主
	private String isAdmin;

	// 群角色,多个
	private String groupRoles;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	/**
	 * Nothing in this class assigns isAdmin or groupRoles; compare isAdmin with String.equals, not
	 * ==.
	 */
	public String getIsAdmin() {
		return isAdmin;
	}

	/**
	 * All roles arrive in this one string; any splitting is left to the caller.
	 */
	public String getGroupRoles() {
		return groupRoles;
	}

}
