/*
 * Backs a list of stored notifications by turning each saved JSON record into a row, and deletes
 * that record when its row is clicked. getView reads the bean's notificationType and parses its
 * JSON into an MNotification or an MInviteNotification. For type 0 it then picks a
 * NotificationSetupUtils builder from the parsed notification type and subtype. Every builder
 * receives a NotificationClick bound to that bean and to the same list this adapter shows. A click
 * deletes the database record, removes the bean from the shared list, redraws the adapter and
 * broadcasts the "notification" action.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.NotificationDao;

import java.util.List;

public class NotificationRecentAdapter extends MBaseAdapter {

	/**
	 * Shared with every NotificationClick the adapter creates, and stored as the caller's own list
	 * object. Clicks remove items from it, so getCount follows the removals after
	 * notifyDataSetChanged.
	 */
	private List<NotificationBean> notificationBeanList;

	public NotificationRecentAdapter(Context context, List<NotificationBean> notificationBeanList) {
		super(context);
		this.notificationBeanList = notificationBeanList;
	}

	/**
	 * Callback handed to the row builders; onNotificationClick takes no arguments, so each
	 * implementation carries the row it acts on.
	 */
	public interface NotificationClickListener {
		void onNotificationClick();
	}

	/**
	 * Inner, non-static class so it can call notifyDataSetChanged on the enclosing adapter;
	 * getView makes a new instance for its row on every call.
	 */
	public class NotificationClick implements NotificationClickListener {
		private Context mContext;
		private NotificationDao notificationDao;
		NotificationBean notificationBean;
		private List<NotificationBean> notificationBeanList;
		/**
		 * Stays null unless the four-argument constructor is used; only then can a click open a
		 * web page first.
		 */
		private String url;

		public NotificationClick(Context mContext, NotificationBean notificationBean,
				List<NotificationBean> notificationBeanList) {
			super();
			this.mContext = mContext;
			// Each handler opens its own NotificationDao from the context it was given.
			notificationDao = new NotificationDao(mContext);
			this.notificationBean = notificationBean;
			this.notificationBeanList = notificationBeanList;
		}

		public NotificationClick(Context mContext, NotificationBean notificationBean,
				List<NotificationBean> notificationBeanList, String url) {
			super();
			this.mContext = mContext;
			this.url = url;
			notificationDao = new NotificationDao(mContext);
			this.notificationBean = notificationBean;
			this.notificationBeanList = notificationBeanList;
		}

		@Override
		public void onNotificationClick() {
			// A blank or absent url skips the web page; the record is deleted either way.
			if (StringUtil.isNotBlank(url)) {
				Intent mIntent = new Intent(mContext, WebActivity.class);
				mIntent.putExtra("web_url", url);
				mContext.startActivity(mIntent);
			}
			// The delete is scoped by the cached person and community IDs together with the bean's
			// notification ID and type.
			notificationDao.deleteOneNotification(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
					notificationBean.notificationID, notificationBean.notificationType);
			// List.remove(Object) drops the first element equal to the bean; the adapter then
			// redraws so the row disappears and every later row moves up one position.
			notificationBeanList.remove(notificationBean);
			NotificationRecentAdapter.this.notifyDataSetChanged();
            //广播通知消息已变化
            Intent msgIntent = new Intent();
            // Sent after the database delete and list update, so a receiver that rereads
            // notifications sees the record gone.
            msgIntent.setAction("notification");
            mContext.sendBroadcast(msgIntent);
		}
	}

	@Override
	public int getCount() {
		return notificationBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so after a click removes a row, every later row's ID
		// drops by one.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		NotificationBean notificationBean = notificationBeanList.get(position);
		// A new builder is created on every call, so nothing carries over between rows.
		NotificationSetupUtils notificationFactory = new NotificationSetupUtils(mContext); 
		//根据不同的类型，将相应的数据显示出来
		// 0: 通知消息, 1: 邀请消息
		switch (notificationBean.notificationType) {
		case 0:
			MNotification notificationTemp = JSONUtil.parseJSON(notificationBean.notificationJson, MNotification.class);
			// The notification type is a boxed value compared with null. When it is null no
			// builder runs, and contentView is returned exactly as passed in, which may be a
			// recycled row or null.
			if(notificationTemp.getNotificationType() !=null){
				Logger.D("djsq", "SubNotificationType ===================== "+notificationTemp.getSubNotificationType());
				if (notificationTemp.getNotificationType() == 1) {
					// The subtype is also boxed, so the null test must come before the unboxing
					// comparisons. A null subtype, 26 or 30 skips this block and goes to
					// setupSystem. Example: subtype 28 with non-blank content reaches
					// setupServiceReceipts, while subtype 28 with blank content falls back to
					// setupSystemDefault.
					if (notificationTemp.getSubNotificationType() != null
						&& (notificationTemp.getSubNotificationType() != 26)
						&& (notificationTemp.getSubNotificationType() != 30)) {
						if ((notificationTemp.getSubNotificationType() == 27)
								|| (notificationTemp.getSubNotificationType() == 28)
								|| (notificationTemp.getSubNotificationType() == 29)
								|| (notificationTemp.getSubNotificationType() == 31)
								|| (notificationTemp.getSubNotificationType() == 32)) {
							if (!StringUtil.isBlank(notificationTemp.getNotificationContent())) {
								ServiceReceipt receipt = JSONUtil.parseJSON(notificationTemp.getNotificationContent(),ServiceReceipt.class);
								contentView = notificationFactory.setupServiceReceipts(contentView, receipt, notificationTemp, new NotificationClick(mContext,notificationBean, notificationBeanList));
							} else {
								contentView = notificationFactory.setupSystemDefault(contentView, new NotificationClick(mContext, notificationBean, notificationBeanList));
							}
						} else if (notificationTemp.getSubNotificationType() == 33) {
							ServiceReceipt receipt = JSONUtil.parseJSON(notificationTemp.getNotificationContent(),ServiceReceipt.class);
							contentView =notificationFactory.setupSystemReceiptsLouder(contentView, receipt, notificationTemp, new NotificationClick(mContext, notificationBean, notificationBeanList));
						} else if (notificationTemp.getSubNotificationType() == 34
								|| notificationTemp.getSubNotificationType() == 65
								|| notificationTemp.getSubNotificationType() == 66
								|| notificationTemp.getSubNotificationType() == 67
								|| notificationTemp.getSubNotificationType() == 69) {
							// 类型67的内容是纯文本，其余为回执JSON
							if (notificationTemp.getSubNotificationType() == 67) {
								// Builds an empty receipt and sets only its content, then uses the
								// same header builder as the parsed subtypes.
								ServiceReceipt receipt = new ServiceReceipt();
								receipt.setContent(notificationTemp.getNotificationContent());
								contentView = notificationFactory.setupServiceReceiptsHead(contentView, receipt, notificationTemp, new NotificationClick(mContext, notificationBean, notificationBeanList));
							} else {
								ServiceReceipt receipt = JSONUtil.parseJSON(notificationTemp.getNotificationContent(),ServiceReceipt.class);
								contentView = notificationFactory.setupServiceReceiptsHead(contentView, receipt, notificationTemp, new NotificationClick(mContext, notificationBean, notificationBeanList));
							}
						} else if (notificationTemp.getSubNotificationType() == 35
								|| notificationTemp.getSubNotificationType() == 36
								|| notificationTemp.getSubNotificationType() == 68) {
							// With blank content, subtypes 35, 36 and 68 run no builder, so the
							// passed-in contentView is returned unchanged.
							if (!StringUtil.isBlank(notificationTemp.getNotificationContent())) {
								contentView = notificationFactory.setupSystemReceipts(contentView, notificationTemp.getNotificationContent(), notificationTemp, new NotificationClick(mContext, notificationBean, notificationBeanList));
							}
						} else if (notificationTemp.getSubNotificationType() == 60
								|| notificationTemp.getSubNotificationType() == 61
								|| notificationTemp.getSubNotificationType() == 62
								|| notificationTemp.getSubNotificationType() == 63
								|| notificationTemp.getSubNotificationType() == 64) {
							//缴费回执
							ServiceReceipt receipt = JSONUtil.parseJSON(notificationTemp.getNotificationContent(),ServiceReceipt.class);
							contentView =notificationFactory.setupServiceReceiptsPayment(contentView, receipt, notificationTemp, new NotificationClick(mContext, notificationBean, notificationBeanList));
						} else if (notificationTemp.getSubNotificationType() == 70) {
							ServiceReceipt receipt = JSONUtil.parseJSON(notificationTemp.getNotificationContent(),ServiceReceipt.class);
							// The only branch that uses the four-argument NotificationClick, so
							// the receipt's url makes a click open WebActivity before the record
							// is deleted.
							contentView = notificationFactory.setupSystemPushOpen(contentView, notificationTemp.getSubNotificationType(), notificationTemp.getNotificationTime(), receipt, new NotificationClick(mContext, notificationBean, notificationBeanList,receipt.getUrl()));
						} else {
							contentView = notificationFactory.setupSystemDefault(contentView, new NotificationClick(mContext, notificationBean, notificationBeanList));
						}
					} else {
						// Reached when the subtype is null, 26 or 30; the subtype is passed
						// through as is, including null.
						contentView = notificationFactory.setupSystem(contentView, 
								notificationTemp.getSubNotificationType(), 
								notificationTemp.getNotificationTime(),
								notificationTemp.getNotificationContent(),
							     new NotificationClick(mContext, notificationBean, notificationBeanList));
					}
				} else if (notificationTemp.getNotificationType() == 5) {
					MComment comment = notificationTemp.getComment();
					contentView = notificationFactory.setupNotificationComment(contentView, comment,new NotificationClick(mContext, notificationBean,notificationBeanList));
				} else if (notificationTemp.getNotificationType() == 6) {
					contentView = notificationFactory.setupFollow(contentView, notificationTemp.getNotificationTime(), notificationTemp.getPersonID(),new NotificationClick(mContext, notificationBean,notificationBeanList));
				} else if (notificationTemp.getNotificationType() == 9) {
					MFeed mFeed = notificationTemp.getFeed();
					// Comparing from the literal's side means a null info type picks setupAt
					// instead of throwing.
					if("13".equals(mFeed.getInfoType())){
						contentView = notificationFactory.setupServicePush(contentView, mFeed, new NotificationClick(mContext, notificationBean,notificationBeanList));
					}else{
						contentView = notificationFactory.setupAt(contentView, mFeed, new NotificationClick(mContext, notificationBean,notificationBeanList));
					}
				} else if (notificationTemp.getNotificationType() == 10) {
					MComment comment = notificationTemp.getComment();
					contentView = notificationFactory.setupCommentAt(contentView, comment,new NotificationClick(mContext, notificationBean,notificationBeanList));
				} else if (notificationTemp.getNotificationType() == 11
						|| notificationTemp.getNotificationType() == 13
						|| notificationTemp.getNotificationType() == 12) {
					// Types 11, 12 and 13 share one builder, which also receives the type value
					// itself.
					contentView = notificationFactory.setupSystem1(contentView,
							notificationTemp.getNotificationType(), notificationTemp.getSubNotificationType(),
							notificationTemp.getNotificationTime(), notificationTemp.getNotificationContent(),
							new NotificationClick(mContext, notificationBean, notificationBeanList));
				} else if (notificationTemp.getNotificationType() == 115) {
					// Type 115 is rendered exactly like type 5.
					MComment comment = notificationTemp.getComment();
					contentView = notificationFactory.setupNotificationComment(contentView, comment,new NotificationClick(mContext, notificationBean,notificationBeanList));
				} else {
					// Any other non-null notification type gets the default system row.
					contentView = notificationFactory.setupSystemDefault(contentView, new NotificationClick(mContext, notificationBean, notificationBeanList));
				} 
			}
			break;

		case 1:
			// Invites are rendered without checking any type or subtype.
			final MInviteNotification inviteNotification = JSONUtil.parseJSON(notificationBean.notificationJson,MInviteNotification.class);
			contentView = notificationFactory.setupRequest(contentView, inviteNotification, new NotificationClick(mContext, 
					notificationBean, notificationBeanList));
			break;
		// Unknown bean types return contentView unchanged.
		default:
			break;
		}

		return contentView;
	}

}
