/*
 * Implements each notification call by building a parameter map, sending it to the mobile URL
 * named by a string resource, and parsing the JSON reply with JSONUtil. Every call runs on the
 * calling thread and returns only after the reply arrives. NotificationHttpServiceImpl calls these
 * methods from inside doBackground.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.provider.NotificationHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

import java.util.HashMap;
import java.util.Map;

public class NotificationHttpProviderImpl extends BaseHttpProvider implements NotificationHttpProvider {

	public NotificationHttpProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MNotificationAll getAllNotifications(String communityID) throws AppException {
		// Values are typed Object, so int and Integer parameters go in without being turned into
		// strings.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.notification_all_show), params), MNotificationAll.class);
	}

	@Override
	public MPageObject<MNotification> getAtMeNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isHistory", isHistory);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		// The anonymous TypeToken subclass keeps the full MPageObject<MNotification> type at
		// runtime, which a Class literal cannot carry because of erasure, so the page items are
		// parsed as MNotification.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.notification_mention_show), params), new TypeToken<MPageObject<MNotification>>() {}.getType());
	}

	@Override
	public MPageObject<MInviteNotification> getOperationNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isHistory", isHistory);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		// Takes the same paging parameters as the mention list, but page items are read as
		// MInviteNotification.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.notification_operation_show), params), new TypeToken<MPageObject<MInviteNotification>>() {}.getType());
	}

	@Override
	public MPageObject<MNotification> getSystemNotifications(int isHistory, String communityID, Integer page, Integer count) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isHistory", isHistory);
		params.put("communityID", communityID);
		params.put("page", page);
		params.put("count", count);
		// Differs from getAtMeNotifications only in the notification_system_show path.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.notification_system_show), params), new TypeToken<MPageObject<MNotification>>() {}.getType());
	}

	@Override
	public void handleInviteNotification(String inviteNotificationID, String status, int inviteRank, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("inviteNotificationID", inviteNotificationID);
		params.put("status", status);
		params.put("inviteRank", inviteRank);
		params.put("communityID", communityID);
		// Sent as a POST and the reply body is not read; success means no AppException was thrown.
		requestPost(Configuration.getMobileUrl(mContext, R.string.notification_operation_approve), params);
	}
}
