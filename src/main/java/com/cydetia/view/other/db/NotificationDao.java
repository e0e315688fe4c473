/*
 * Stores a user's unread notifications per community in SQLite and answers list and count queries.
 * A notification is identified by user, community, notification ID and notification type together.
 * Inserting first deletes any row with that key, so saving the same notification twice keeps one
 * copy. The list-based unread count takes the per-community counts from the grouped query and
 * fills in zero for communities without rows.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.model.NotificationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地保存的未读消息（点开后删除）
 */
public class NotificationDao extends BaseDBDao {
	private String mTableName = "cydetia_notification";

	public NotificationDao(Context context) {
		super(context);
	}

	/**
	 * 保存消息，已存在的同一消息先删除
	 */
	public void insertToNotification(String userID, List<NotificationBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		// A null list is ignored. All deletes and inserts share one transaction, so an exception
		// part-way rolls back the whole batch.
		if (db.isOpen() && list != null) {
			db.beginTransaction();
			try {
				for (NotificationBean bean : list) {
					// Deleting on the four-part key before inserting makes the insert act as an
					// upsert. notificationType is matched as its decimal string, so 2 becomes "2".
					db.delete(mTableName, "userID=? and communityID=? and notificationID=? and notificationType=?",
							new String[]{userID, bean.communityID, bean.notificationID, String.valueOf(bean.notificationType)});
					ContentValues values = new ContentValues();
					values.put("userID", userID);
					values.put("communityID", bean.communityID);
					values.put("notificationID", bean.notificationID);
					values.put("notificationType", bean.notificationType);
					values.put("noticeType", bean.noticeType);
					values.put("notificationTime", bean.notificationTime);
					values.put("feedid", bean.feedid);
					values.put("notificationJson", bean.notificationJson);
					db.insert(mTableName, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 当前社区的全部消息，新的在前
	 */
	public List<NotificationBean> findAllNotificationByUid(String userID, String communityID) {
		List<NotificationBean> list = new ArrayList<NotificationBean>();
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(mTableName, null, "userID=? and communityID=?", new String[]{userID, communityID},
					null, null, "notificationTime desc");
			while (cursor.moveToNext()) {
				NotificationBean bean = new NotificationBean();
				bean.userID = cursor.getString(cursor.getColumnIndex("userID"));
				bean.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
				bean.notificationID = cursor.getString(cursor.getColumnIndex("notificationID"));
				bean.notificationType = cursor.getInt(cursor.getColumnIndex("notificationType"));
				bean.noticeType = cursor.getInt(cursor.getColumnIndex("noticeType"));
				bean.notificationTime = cursor.getString(cursor.getColumnIndex("notificationTime"));
				bean.feedid = cursor.getString(cursor.getColumnIndex("feedid"));
				bean.notificationJson = cursor.getString(cursor.getColumnIndex("notificationJson"));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 各社区的未读消息数（社区ID -> 条数）
	 */
	public HashMap<String, Integer> findAllNotificationUnreadByUid(String userID) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select communityID, count(*) from " + mTableName + " where userID=? group by communityID",
					new String[]{userID});
			while (cursor.moveToNext()) {
				// Communities with no rows are absent from the map rather than mapped to 0.
				map.put(cursor.getString(0), cursor.getInt(1));
			}
			cursor.close();
		}
		return map;
	}

	/**
	 * 指定社区的未读消息数，没有消息的社区为0
	 */
	public HashMap<String, Integer> findAllNotificationUnReadByUid(String userID, List<MCommunity> communityList) {
		HashMap<String, Integer> all = findAllNotificationUnreadByUid(userID);
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (communityList != null) {
			for (MCommunity community : communityList) {
				// For example, grouped counts {c1:3} with communities c1 and c2 give {c1:3, c2:0}.
				// A null list yields an empty map.
				Integer count = all.get(community.getcID());
				map.put(community.getcID(), count == null ? 0 : count);
			}
		}
		return map;
	}

	/**
	 * Removes only the row that matches the full four-part key used by insertToNotification.
	 */
	public void deleteOneNotification(String userID, String communityID, String notificationID, int notificationType) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.delete(mTableName, "userID=? and communityID=? and notificationID=? and notificationType=?",
					new String[]{userID, communityID, notificationID, String.valueOf(notificationType)});
		}
	}

	/**
	 * Clears every notification for the user in that community, whatever its ID or type.
	 */
	public void deleteAllNotification(String userID, String communityID) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.delete(mTableName, "userID=? and communityID=?", new String[]{userID, communityID});
		}
	}
}
