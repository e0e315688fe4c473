/*
 * Blocking calls for the notification endpoints. One reads the latest notifications of every kind,
 * three read one page of a single kind, and one answers an invitation. Failures surface as
 * AppException.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

/**
 * 通知
 */
public interface NotificationHttpProvider {

	MNotificationAll getAllNotifications(String communityID) throws AppException;

	/**
	 * isHistory, page and count are passed on as given; the three paged calls take the same
	 * arguments.
	 */
	MPageObject<MNotification> getAtMeNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException;

	MPageObject<MInviteNotification> getOperationNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException;

	MPageObject<MNotification> getSystemNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException;

	void handleInviteNotification(String inviteNotificationID, String status, int inviteRank, String communityID) throws AppException;
}
