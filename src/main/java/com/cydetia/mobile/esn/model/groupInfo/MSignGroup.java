/*
 * Holds a group's sign-in tally: the gID and name plus boxed totals of members and of members who
 * have signed in.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群签到统计
 */
public class MSignGroup implements Serializable {

	private static final long serialVersionUID = 2351296341183753408L;

	private String gID;

	private String gName;

	/**
	 * Nothing in this class assigns personNum or signNum, so both are null unless filled through
	 * deserialization or reflection.
	 */
	private Integer personNum;

	// 已签到人数
	private Integer signNum;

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

	public Integer getPersonNum() {
		return personNum;
	}

	/**
	 * Any ratio must guard null and a zero personNum; for example 12 signed in out of 40 gives
	 * 0.3.
	 */
	public Integer getSignNum() {
		return signNum;
	}

}
