/*
 * Models an invitation-style notice: who invited, which group and community, the message text and
 * time, a type code, and whether and how it was handled.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * 邀请类通知
 */
public class MInviteNotification implements Serializable {

	/**
	 * Changing this breaks deserialization of stored notices.
	 */
	private static final long serialVersionUID = 2330960892031567953L;

	private String inviteNotificationID;

	private String communityID;

	// 1:邀请入群 3:申请入群 4:申请退群 14:社群
	private Integer inviteType;

	private String invitePersonID;

	private String invitePersonName;

	private String groupID;

	private String groupName;

	private String inviteContent;

	private String notificationTime;

	// 是否已处理 1:是
	private Integer isDeal;

	/**
	 * Kept as a free string; nothing here ties its value to isDeal.
	 */
	private String dealResult;

	/**
	 * Nothing in this class assigns the notice ID, invite type, inviter fields, content, time or
	 * deal result; they are filled only through deserialization or reflection.
	 */
	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	/**
	 * Boxed, so null means unset; compare with equals to avoid both null unboxing and identity
	 * checks on Integer objects.
	 */
	public Integer getInviteType() {
		return inviteType;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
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

	public String getInviteContent() {
		return inviteContent;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	/**
	 * Returns null until set, so Integer.valueOf(1).equals(getIsDeal()) tests for handled without
	 * risking a NullPointerException.
	 */
	public Integer getIsDeal() {
		return isDeal;
	}

	/**
	 * Accepts any Integer, null included; nothing here checks it against dealResult.
	 */
	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

}
