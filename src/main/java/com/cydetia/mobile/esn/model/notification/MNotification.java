/*
 * Models a general notice: IDs for the notice, community and person, boxed type and subtype codes,
 * content, time and href strings, and an optional linked MComment and MFeed.
 */
package com.cydetia.mobile.esn.model.notification;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * 通知
 */
public class MNotification implements Serializable {

	/**
	 * MComment and MFeed are serialized along with this object, so their serialVersionUID values
	 * also need to stay stable.
	 */
	private static final long serialVersionUID = 2604490322438908546L;

	private String notificationID;

	private String communityID;

	/**
	 * Boxed, so null means unset; compare codes with equals.
	 */
	private Integer notificationType;

	/**
	 * Nothing in this class assigns subNotificationType, so it stays null unless filled through
	 * deserialization or reflection.
	 */
	private Integer subNotificationType;

	private String notificationContent;

	private String notificationTime;

	private String personID;

	/**
	 * Stored as a raw string; no URL parsing or checking happens here.
	 */
	private String href;

	/**
	 * Nothing in this class assigns comment, so it is null unless filled through deserialization
	 * or reflection; check before use.
	 */
	private MComment comment;

	/**
	 * Either linked object may be null depending on the notice, so callers must check before
	 * dereferencing.
	 */
	private MFeed feed;

	public String getNotificationID() {
		return notificationID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getHref() {
		return href;
	}

	public MComment getComment() {
		return comment;
	}

	public MFeed getFeed() {
		return feed;
	}

	/**
	 * Stores the reference as given, so changes to that MFeed afterwards show through this notice.
	 */
	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

}
