/*
 * Lists pending invite and request notifications, with each row's view built by
 * NotificationSetupUtils.setupRequest.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * 邀请、申请等待处理的通知列表
 */
public class NotificationRequestAdapter extends MBaseAdapter {

	private List<MInviteNotification> requestList;

	public NotificationRequestAdapter(Context context, String accessToken, String userID, String communityID,
			List<MInviteNotification> requestList) {
		super(context);
		// The list is kept by reference; getCount reads its size directly, so it must not be null.
		this.requestList = requestList;
	}

	@Override
	public int getCount() {
		return requestList.size();
	}

	@Override
	public Object getItem(int position) {
		return requestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds each row through a fresh NotificationSetupUtils, passing convertView for reuse.
		return new NotificationSetupUtils(mContext).setupRequest(convertView, requestList.get(position));
	}
}
