/*
 * Renders a list of notifications by picking a row builder from the notification type and, for
 * system notifications, from the subtype. getView passes the recycled row to the
 * NotificationSetupUtils method chosen for that case and returns whatever view it gives back. Many
 * cases first parse the notification content as JSON into a ServiceReceipt. Rows are read directly
 * from the list given to the constructor, so getCount needs that list to be non-null.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.List;

public class NotificationAtAdapter extends MBaseAdapter {

    private List<MNotification>  notificationList;

	public NotificationAtAdapter(Context context, List<MNotification> notificationList) {
		super(context);
		this.notificationList = notificationList;
	}

	public int getCount() {
		return notificationList.size();
	}

	public Object getItem(int position) {
		return notificationList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MNotification notification = notificationList.get(position);

		// A new builder is created for every row on each call.
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext);
		// When the type is null, no branch runs and convertView is returned exactly as passed in,
		// which may be null.
		if (notification.getNotificationType() != null) {

			if (notification.getNotificationType() == 1) { // 系统推送

				// A null subtype is handled by this first test, so the later comparisons, which
				// unbox the Integer, are only reached when the subtype is non-null. For example,
				// subtype 26 gives a plain system row, and subtype 28 gives a receipt row.
				if (notification.getSubNotificationType() == null
						|| notification.getSubNotificationType() == 26 || notification.getSubNotificationType() == 30) {
					convertView = notificationFactory.setupSystem(convertView, notification
							.getSubNotificationType(), notification.getNotificationTime(), notification
							.getNotificationContent());
				} else if (notification.getSubNotificationType() == 27 || notification.getSubNotificationType() == 28
						|| notification.getSubNotificationType() == 29
						|| notification.getSubNotificationType() == 31
						|| notification.getSubNotificationType() == 32) {
					// For subtypes 27 to 32, blank content falls back to the default system row
					// instead of being parsed.
					if (!StringUtil.isBlank(notification.getNotificationContent())) {
						ServiceReceipt sR = JSONUtil.parseJSON(notification.getNotificationContent(),
								ServiceReceipt.class);
						convertView = notificationFactory.setupServiceReceipts(convertView, sR, notification, null);
					} else {
						convertView = notificationFactory.setupSystemDefault(convertView, null);
					}
				} else if (notification.getSubNotificationType() == 33) {
					final ServiceReceipt sR = JSONUtil.parseJSON(notification.getNotificationContent(),
							ServiceReceipt.class);
					// Subtype 33 builds the louder receipt row from the parsed content.
					convertView = notificationFactory.setupSystemReceiptsLouder(convertView, sR, notification, null);
				} else if (notification.getSubNotificationType() == 34 || notification.getSubNotificationType() == 65
						|| notification.getSubNotificationType() == 66 || notification.getSubNotificationType() == 67
						|| notification.getSubNotificationType() == 69) {
					// For subtype 67 the raw content becomes the text of a new receipt. Subtypes
					// 34, 65, 66 and 69 parse the content as JSON instead.
					if (notification.getSubNotificationType() == 67) {
						ServiceReceipt sR = new ServiceReceipt();
						sR.setContent(notification.getNotificationContent());
						convertView = notificationFactory.setupServiceReceiptsHead(convertView, sR, notification, null);
					} else {
						final ServiceReceipt sR = JSONUtil.parseJSON(notification.getNotificationContent(),
								ServiceReceipt.class);
						convertView = notificationFactory.setupServiceReceiptsHead(convertView, sR, notification, null);
					}
				} else if (notification.getSubNotificationType() == 35
						|| notification.getSubNotificationType() == 36 || notification.getSubNotificationType() == 68) {
					// For subtypes 35, 36 and 68 with blank content, no builder runs and the row
					// stays as it was passed in.
					if (!StringUtil.isBlank(notification.getNotificationContent())) {
						convertView = notificationFactory.setupSystemReceipts(convertView, notification
								.getNotificationContent(), notification, null);
					}
				} else if (notification.getSubNotificationType() == 60 || notification.getSubNotificationType() == 61
						|| notification.getSubNotificationType() == 62 || notification.getSubNotificationType() == 63
						|| notification.getSubNotificationType() == 64) {
					final ServiceReceipt sR = JSONUtil.parseJSON(notification.getNotificationContent(),
							ServiceReceipt.class);
					// Subtypes 60 to 64 share the payment row layout.
					convertView = notificationFactory.setupServiceReceiptsPayment(convertView, sR, notification, null);
				} else if (notification.getSubNotificationType() == 70) {
						 final ServiceReceipt sR = JSONUtil.parseJSON(notification.getNotificationContent(),
							ServiceReceipt.class);
						NotificationRecentAdapter.NotificationClickListener l = null;
						// A click listener exists only when the receipt carries a non-blank url.
						// Tapping opens WebActivity with that url under "web_url". Otherwise the
						// builder receives a null listener.
						if(StringUtil.isNotBlank(sR.getUrl())){
							l= new NotificationRecentAdapter.NotificationClickListener(){
								@Override
								public void onNotificationClick() {
									Intent mIntent = new Intent(mContext, WebActivity.class);
									mIntent.putExtra("web_url", sR.getUrl());
									mContext.startActivity(mIntent);
								}};
						}
						convertView = notificationFactory.setupSystemPushOpen(convertView, notification
								.getSubNotificationType(), notification.getNotificationTime(), sR, l);
				} else {
					convertView = notificationFactory.setupSystemDefault(convertView, null);
				}
			} else if (notification.getNotificationType() == 5) { // 评论
				MComment comment = notification.getComment();
				convertView = notificationFactory.setupNotificationComment(convertView, comment);
			} else if (notification.getNotificationType() == 6) { // 关注
				convertView = notificationFactory.setupFollow(convertView, notification.getNotificationTime(),
						notification.getPersonID());
			} else if (notification.getNotificationType() == 9) { // @提及
				MFeed feed = notification.getFeed();
				// A mention whose feed info type is the string "13" gets a service-push row, and
				// any other mention gets the plain mention row. The feed is dereferenced here, so
				// it must be non-null.
				if("13".equals(feed.getInfoType())){
					convertView = notificationFactory.setupServicePush(convertView, feed, null);
				}else{
					convertView = notificationFactory.setupAt(convertView, feed);
				}
			} else if (notification.getNotificationType() == 10) { // @评论提及
				MComment comment = notification.getComment();
				convertView = notificationFactory.setupCommentAt(convertView, comment);
			}else if (notification.getNotificationType() == 11 || notification.getNotificationType() == 13 || notification.getNotificationType() == 12) {
				// Types 11, 12 and 13 pass both the type and the raw subtype. The subtype can be
				// null on this path, because no null check runs here.
				convertView = notificationFactory.setupSystem1(convertView, notification
						.getNotificationType(), notification.getSubNotificationType(), notification
						.getNotificationTime(), notification.getNotificationContent());
			} else {
				// Any type not matched above gets the default system row.
				convertView = notificationFactory.setupSystemDefault(convertView, null);
			}

		}
		return convertView;
	}
}
