/*
 * Bundles the invitation-style notices and the general notices into one object, each kept as its
 * own list.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;
import java.util.List;

public class MNotificationAll implements Serializable {

	private static final long serialVersionUID = 2392114459668905075L;

	private List<MInviteNotification> inviteNotifications;

	private List<MNotification> notifications;

	/**
	 * Nothing in this class assigns either list, so each is null unless filled through
	 * deserialization or reflection; the stored list itself is returned.
	 */
	public List<MInviteNotification> getInviteNotifications() {
		return inviteNotifications;
	}

	public List<MNotification> getNotifications() {
		return notifications;
	}

}
