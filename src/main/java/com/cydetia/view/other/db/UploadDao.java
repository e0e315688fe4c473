/*
 * Keeps a user's outgoing posts and comments in SQLite as a send queue keyed by user, message ID
 * and community. insertToUpload adds or replaces an entry with failType 0. updateToUpload changes
 * its JSON, status and failType in place. The finder methods share one query helper that maps rows
 * to UploadBean, newest first. Entries with status 3 stay in the table but are left out of the
 * queue listings and the count.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.view.feed.model.UploadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送队列（动态、评论）
 * messageStatus：1 正在发送，2 发送失败，3 已发送
 */
public class UploadDao extends BaseDBDao {
	private String mTableName = "cydetia_upload";

	public UploadDao(Context context) {
		super(context);
	}

	/**
	 * 加入发送队列，同一消息已存在时覆盖
	 */
	public void insertToUpload(String userID, UploadBean uploadBean, int status) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// Deleting before inserting replaces an existing entry with the same key, which also
			// resets its failType to 0.
			db.delete(mTableName, "userID=? and messageID=? and communityID=?",
					new String[]{userID, uploadBean.messageID, uploadBean.communityID});
			ContentValues values = new ContentValues();
			values.put("userID", userID);
			values.put("communityID", uploadBean.communityID);
			values.put("messageID", uploadBean.messageID);
			values.put("messageTime", uploadBean.messageTime);
			values.put("messageType", uploadBean.messageType);
			values.put("messageJson", uploadBean.messageJson);
			values.put("messageStatus", status);
			values.put("failType", 0);
			db.insert(mTableName, null, values);
		}
	}

	/**
	 * 更新发送状态
	 */
	public boolean updateToUpload(String userID, UploadBean uploadBean, int status, int failType) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("messageJson", uploadBean.messageJson);
			values.put("messageStatus", status);
			values.put("failType", failType);
			// True when at least one row matched. False when the entry was never inserted or the
			// database is not open.
			return db.update(mTableName, values, "userID=? and messageID=? and communityID=?",
					new String[]{userID, uploadBean.messageID, uploadBean.communityID}) > 0;
		}
		return false;
	}

	/**
	 * 队列中（未发送成功）的全部消息，新的在前
	 */
	public List<UploadBean> findAllUploadByUid(String userID, String communityID) {
		return query("userID=? and communityID=? and messageStatus<>3", new String[]{userID, communityID});
	}

	/**
	 * 队列中（未发送成功）的动态
	 */
	public List<UploadBean> findAllUploadFeedByUid(String userID, String communityID) {
		// messageType is compared with the text '0', so entries of any other type are excluded.
		return query("userID=? and communityID=? and messageType='0' and messageStatus<>3", new String[]{userID, communityID});
	}

	public UploadBean findUploadById(String userID, String communityID, String messageID) {
		List<UploadBean> list = query("userID=? and communityID=? and messageID=?", new String[]{userID, communityID, messageID});
		// When several rows share the key, the newest by messageTime is returned; null when none
		// match.
		return list.isEmpty() ? null : list.get(0);
	}

	public int findUploadCountByUid(String userID, String communityID) {
		// Counts by loading every pending entry. For example, two failed entries and one still
		// sending give 3, while sent entries are not counted.
		return findAllUploadByUid(userID, communityID).size();
	}

	public void deleteOneUpload(String userID, String messageID, String communityID) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.delete(mTableName, "userID=? and messageID=? and communityID=?", new String[]{userID, messageID, communityID});
		}
	}

	/**
	 * 删除用户队列中的全部消息
	 */
	public boolean deleteAllFeed(String userID) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// Deletes all of the user's entries in every community and every status, including
			// ones still sending. Returns true whether or not any row existed.
			db.delete(mTableName, "userID=?", new String[]{userID});
			return true;
		}
		return false;
	}

	private List<UploadBean> query(String where, String[] args) {
		List<UploadBean> list = new ArrayList<UploadBean>();
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			// Every finder goes through here, so every result list is ordered newest first by
			// messageTime.
			Cursor cursor = db.query(mTableName, null, where, args, null, null, "messageTime desc");
			while (cursor.moveToNext()) {
				UploadBean bean = new UploadBean();
				bean.userID = cursor.getString(cursor.getColumnIndex("userID"));
				bean.communityID = cursor.getString(cursor.getColumnIndex("communityID"));
				bean.messageID = cursor.getString(cursor.getColumnIndex("messageID"));
				bean.messageTime = cursor.getString(cursor.getColumnIndex("messageTime"));
				bean.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
				bean.messageJson = cursor.getString(cursor.getColumnIndex("messageJson"));
				bean.messageStatus = cursor.getInt(cursor.getColumnIndex("messageStatus"));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}
}
