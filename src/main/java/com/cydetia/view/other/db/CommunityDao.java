/*
 * Caches a user's joined communities in SQLite, one row per user and community. Each row holds the
 * community as Gson JSON plus a seq column that fixes list order. The list overload replaces the
 * user's whole set in one transaction, taking seq from list position. The single overload replaces
 * one community, keeping its old seq or placing it after the existing rows. Reads turn content
 * back into MCommunity, ordered by seq.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的用户已加入社区
 */
public class CommunityDao extends BaseDBDao {
	private String mTableName = "cydetia_community";
	private Gson gson;

	public CommunityDao(Context context) {
		super(context);
		gson = new Gson();
	}

	/**
	 * 用服务器返回的社区列表覆盖本地列表
	 */
	public void insertToCommunity(String userID, List<MCommunity> communityList) {
		SQLiteDatabase db = getWritableDatabase();
		// A null list leaves the stored set unchanged; an empty list deletes it.
		if (db.isOpen() && communityList != null) {
			// The transaction makes the delete and reinsert atomic. If anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old list remains.
			db.beginTransaction();
			try {
				db.delete(mTableName, "userID=?", new String[]{userID});
				for (int i = 0; i < communityList.size(); i++) {
					// The list index becomes seq. For example, [A,B,C] is stored as 0,1,2 and
					// findCommunityByUid returns it in that order.
					insert(db, userID, communityList.get(i), i);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 加入或更新一个社区
	 */
	public void insertToCommunity(String userID, MCommunity community) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen() && community != null) {
			int seq = 0;
			Cursor cursor = db.rawQuery("select seq from " + mTableName + " where userID=? and communityID=?",
					new String[]{userID, community.getcID()});
			// An existing row keeps its seq, so updating a community does not move it in the list.
			if (cursor.moveToFirst()) {
				seq = cursor.getInt(0);
			} else {
				// A new community takes the user's current row count as seq. With rows 0, 1 and 2
				// stored, it gets 3 and sorts last.
				Cursor max = db.rawQuery("select count(*) from " + mTableName + " where userID=?", new String[]{userID});
				if (max.moveToFirst()) {
					seq = max.getInt(0);
				}
				max.close();
			}
			cursor.close();
			// Delete then insert replaces the whole JSON snapshot instead of updating columns.
			db.delete(mTableName, "userID=? and communityID=?", new String[]{userID, community.getcID()});
			insert(db, userID, community, seq);
		}
	}

	/**
	 * Returns an empty list, not null, when the database is not open or the user has no rows.
	 */
	public List<MCommunity> findCommunityByUid(String userID) {
		List<MCommunity> list = new ArrayList<MCommunity>();
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select content from " + mTableName + " where userID=? order by seq asc",
					new String[]{userID});
			while (cursor.moveToNext()) {
				list.add(gson.fromJson(cursor.getString(0), MCommunity.class));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns null when no row matches or the database is not open.
	 */
	public MCommunity findCommunityByCommunityID(String userID, String communityID) {
		MCommunity community = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select content from " + mTableName + " where userID=? and communityID=?",
					new String[]{userID, communityID});
			if (cursor.moveToFirst()) {
				community = gson.fromJson(cursor.getString(0), MCommunity.class);
			}
			cursor.close();
		}
		return community;
	}

	public void deleteCommunityByID(String userID, String communityID) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.delete(mTableName, "userID=? and communityID=?", new String[]{userID, communityID});
		}
	}

	/**
	 * The whole community is stored as JSON in content, so new MCommunity fields are saved without
	 * schema changes. Only userID, communityID and seq can be queried.
	 */
	private void insert(SQLiteDatabase db, String userID, MCommunity community, int seq) {
		ContentValues values = new ContentValues();
		values.put("userID", userID);
		values.put("communityID", community.getcID());
		values.put("seq", seq);
		values.put("content", gson.toJson(community));
		db.insert(mTableName, null, values);
	}
}
