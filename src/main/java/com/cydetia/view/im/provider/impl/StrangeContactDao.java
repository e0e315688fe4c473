/*
 * Caches IM user info for chat partners in a local SQLite table. Each row is keyed by the owning
 * user ID (uid) and the partner's IM user ID. insertToUser writes a row by deleting any existing
 * match and inserting afresh. findUserByPid reads a row back after converting a person ID into an
 * IM user ID, so that conversion must produce the same IDs that were stored.
 */
package com.cydetia.view.im.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.view.other.db.BaseDBDao;
import com.cydetia.view.other.util.Constants;

import io.rong.imlib.model.UserInfo;

/**
 * 陌生人(不在通讯录中的聊天对象)本地缓存
 */
public class StrangeContactDao extends BaseDBDao {

	private String mTableName;

	public StrangeContactDao(Context context) {
		super(context);
		mTableName = Constants.TABLE_STRANGE_CONTACT;
	}

	/**
	 * 保存陌生人
	 */
	public void insertToUser(String userID, UserInfo userInfo) {
		if (StringUtil.isEmpty(userID) || userInfo == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			// Delete-then-insert keeps at most one row per uid and partner pair, so saving the
			// same person twice replaces the old name and portrait.
			db.delete(mTableName, "uid=? and userId=?", new String[] { userID, userInfo.getUserId() });
			ContentValues values = new ContentValues();
			values.put("uid", userID);
			values.put("userId", userInfo.getUserId());
			values.put("name", userInfo.getName());
			// A missing portrait is stored as SQL NULL and read back as a null Uri.
			values.put("portraitUri", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
			db.insert(mTableName, null, values);
		}
	}

	/**
	 * 按人员ID查询陌生人
	 */
	public UserInfo findUserByPid(String userID, String personID) {
		// If either ID is empty, the method returns null without touching the database.
		if (StringUtil.isEmpty(userID) || StringUtil.isEmpty(personID)) {
			return null;
		}
		UserInfo userInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query(mTableName, new String[] { "userId", "name", "portraitUri" }, "uid=? and userId=?",
					new String[] { userID, IMUserUtil.convertPIDToIMUserID(personID) }, null, null, null);
			// Only the first matching row is read; with no match, the result stays null.
			if (cursor.moveToFirst()) {
				// Index 2 is portraitUri, following the projection order userId, name,
				// portraitUri.
				String uri = cursor.getString(2);
				userInfo = new UserInfo(cursor.getString(0), cursor.getString(1), uri == null ? null : Uri.parse(uri));
			}
			cursor.close();
		}
		return userInfo;
	}
}
