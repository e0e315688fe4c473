package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

/**
 * 通知
 */
public interface NotificationHttpService {

	/**
	 * 最新的全部通知
	 */
	void getAllNotifications(String communityID, DataCallbackHandler<Void, Void, MNotificationAll> handler);

	/**
	 * @我的通知
	 */
	void getAtMeNotifications(int isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> handler);

	/**
	 * 邀请、申请等待处理的通知
	 */
	void getOperationNotifications(int isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> handler);

	/**
	 * 系统通知
	 */
	void getSystemNotifications(int isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> handler);

	/**
	 * 处理邀请或申请，status 1 同意 0 拒绝
	 */
	void handleInviteNotification(String inviteNotificationID, String status, int inviteRank, String communityID, DataCallbackHandler<Void, Void, Void> handler);
}
