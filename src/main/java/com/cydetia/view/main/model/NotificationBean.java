/*
 * Plain record of one notification kept on the device; its public fields are read and written
 * directly.
 */
package com.cydetia.view.main.model;

/**
 * 本地保存的通知
 */
public class NotificationBean {

	public String userID;

	public String communityID;

	public String notificationID;

	/** 0:通知 1:邀请 */
	public int notificationType;

	/** 通知的具体类型 */
	public Integer noticeType;

	public String notificationTime;

	public String feedid;

	public String notificationJson;

	public String getNotificationJson() {
		return notificationJson;
	}
}
