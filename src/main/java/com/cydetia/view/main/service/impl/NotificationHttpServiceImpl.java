/*
 * Asynchronous front for the notification provider. Each method wraps one NotificationHttpProvider
 * call in an anonymous MAsyncTask created with the caller's handler, executes it immediately and
 * returns nothing. Whatever the provider returns is what doBackground returns to the task.
 * Arguments are final so the task body can capture them.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

public class NotificationHttpServiceImpl extends BaseService implements NotificationHttpService {

	public NotificationHttpServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getAllNotifications(final String communityID, DataCallbackHandler<Void, Void, MNotificationAll> handler) {
		// The task's result type matches the handler's third type argument, here MNotificationAll.
		new MAsyncTask<Void, Void, MNotificationAll>(handler) {
			@Override
			protected MNotificationAll doBackground(Void... params) {
				// A provider is obtained from ProviderFactory inside doBackground on each call,
				// using this service's context.
				return ProviderFactory.getNotificationProvider(mContext).getAllNotifications(communityID);
			}
		}.execute();
	}

	@Override
	public void getAtMeNotifications(final int isHistory, final String communityID, final Integer page, final Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(handler) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... params) {
				// isHistory, page and count reach the provider unchanged.
				return ProviderFactory.getNotificationProvider(mContext).getAtMeNotifications(isHistory, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void getOperationNotifications(final int isHistory, final String communityID, final Integer page, final Integer count, DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MInviteNotification>>(handler) {
			@Override
			protected MPageObject<MInviteNotification> doBackground(Void... params) {
				// Page items are MInviteNotification rather than MNotification.
				return ProviderFactory.getNotificationProvider(mContext).getOperationNotifications(isHistory, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void getSystemNotifications(final int isHistory, final String communityID, final Integer page, final Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MNotification>>(handler) {
			@Override
			protected MPageObject<MNotification> doBackground(Void... params) {
				return ProviderFactory.getNotificationProvider(mContext).getSystemNotifications(isHistory, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void handleInviteNotification(final String inviteNotificationID, final String status, final int inviteRank, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		// The result type is Void, since the provider call returns nothing to pass on.
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getNotificationProvider(mContext).handleInviteNotification(inviteNotificationID, status, inviteRank, communityID);
				// Void can only be null, so the task returns null once the provider call finishes
				// without throwing.
				return null;
			}
		}.execute();
	}
}
