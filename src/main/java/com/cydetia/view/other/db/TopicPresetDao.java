/*
 * Stores topic presets per user and community in the cydetia_topic_preset table. Saving replaces
 * the whole set for that pair: it reads the stored rows, carries each topic's isNew flag over by
 * tID, deletes the pair's rows and inserts the new list in one transaction. It returns the stored
 * topics missing from the new list. Reads map rows back to TopicPreset in seq order, with range
 * held as Gson JSON; updateByAppID changes one topic's isNew.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.model.TopicPreset;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TopicPresetDao extends BaseDBDao {
	private String mTableName = "";
	private Gson gson;

	public TopicPresetDao(Context context) {
		super(context);
		mTableName = "cydetia_topic_preset";
		gson = new Gson();
	}

	/**
	 * 批量插入话题 一次更新都需要覆盖更新
	 *
	 * @param newTopicPresetList
	 * @return 已不存在的旧话题
	 */
	public List<TopicPreset> insertIntoTopicPresets(String userID, String communityID, List<TopicPreset> newTopicPresetList) {
		SQLiteDatabase db = getWritableDatabase();
		List<TopicPreset> oldTopicPresetList = null;
		if (db.isOpen()) {
			// Null when either id is empty; an empty list when nothing is stored for the pair.
			oldTopicPresetList = getTopicPresets(db, userID, communityID);
			List<TopicPreset> insertTopicPresetList = new ArrayList<TopicPreset>();
			TopicPreset newTopicPreset = null;
			TopicPreset oldMTopicPreset = null;
			List<TopicPreset> tempTopicPresetList = new ArrayList<TopicPreset>();
			for(int i = 0; i < newTopicPresetList.size(); i++) {
				newTopicPreset = newTopicPresetList.get(i);
				//若之前没有保存数据，则isNew置为0
				if(oldTopicPresetList == null || oldTopicPresetList.size() == 0) {
					newTopicPreset.setIsNew(0);
				}
				//若之前有保存数据，则判断数据之间是否相同，若相同，则使用旧数据
				else {
					//之前有数据，默认isNew置为1
					newTopicPreset.setIsNew(1);
					for(int j = 0; j < oldTopicPresetList.size(); j++) {
						oldMTopicPreset = oldTopicPresetList.get(j);
						// Each new topic needs a non-null tID, or equals throws.
						if(oldMTopicPreset != null && newTopicPreset.gettID().equals(oldMTopicPreset.gettID())) {
							newTopicPreset.setIsNew(oldMTopicPreset.getIsNew());
							tempTopicPresetList.add(oldMTopicPreset);
							break;
						}
					}
				}

				insertTopicPresetList.add(newTopicPreset);

			}

			// 删除不同旧数据
			if (oldTopicPresetList != null) {
				// The matched items are the very instances in this list, so removeAll drops them,
				// leaving only stored topics absent from the new list.
				oldTopicPresetList.removeAll(tempTopicPresetList);
			}

			// The pair's rows are deleted first so the insert replaces rather than appends; if the
			// database is closed, nothing is inserted and the old list is still returned.
			if (deleteByCommunity(db, userID, communityID)) {
				// 开始插入数据
				db.beginTransaction();

				ContentValues contentValues = null;

				for (TopicPreset topicPreset : insertTopicPresetList) {
					contentValues = new ContentValues();
					contentValues.put("userID", userID);
					contentValues.put("communityID", communityID);
					contentValues.put("tID", topicPreset.gettID());
					contentValues.put("tName", topicPreset.gettName());
					contentValues.put("content", topicPreset.getContent());
					contentValues.put("seq", topicPreset.getSeq());
					contentValues.put("code", topicPreset.getCode());
					contentValues.put("range",
							gson.toJson(topicPreset.getRange()));
					contentValues.put("scopeSave", topicPreset.getScopeSave());
					contentValues.put("alt", topicPreset.getAlt());
					contentValues.put("lbsModify", topicPreset.getLbsModify());

					contentValues.put("icon", topicPreset.getIcon());
					contentValues.put("tag", topicPreset.getTag());
					contentValues.put("isDelete",
							topicPreset.getIsDelete());
					contentValues.put("isNew",
							topicPreset.getIsNew());
					contentValues.put("sendNotice",
							topicPreset.getSendNotice());
					db.insert(mTableName, null, contentValues);
				}

				// Marked successful before endTransaction so all the inserts commit together.
				db.setTransactionSuccessful();
				db.endTransaction();

			}
		}
		return oldTopicPresetList;
	}

	/**
	 * 查询话题列表
	 *
	 * @return
	 */
	public List<TopicPreset> getTopicPresets(String userID, String communityID) {
		SQLiteDatabase db = getReadableDatabase();
		List<TopicPreset> topicPresetList = null;
		if (db.isOpen()) {
			topicPresetList = getTopicPresets(db, userID, communityID);
		}
		return topicPresetList;
	}

	/**
	 * 查询话题列表，按seq升序
	 *
	 * @return
	 */
	private List<TopicPreset> getTopicPresets(SQLiteDatabase db, String userID, String communityID) {
		List<TopicPreset> topicPresetList = null;
		// A null here differs from an empty list, which means the query ran but found no rows.
		if(StringUtil.isEmpty(userID) || StringUtil.isEmpty(communityID)) {
			return null;
		}

		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select * from " + mTableName + " where userID=? and communityID=?  ORDER BY seq ASC", new String[]{userID, communityID});

			TopicPreset topicPreset = null;
			topicPresetList = new ArrayList<TopicPreset>();
			while (cursor.moveToNext()) {
				topicPreset = new TopicPreset();

				topicPreset.settID(cursor.getString(cursor
						.getColumnIndex("tID")));
				topicPreset.settName(cursor.getString(cursor
						.getColumnIndex("tName")));
				topicPreset.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				topicPreset.setSeq(cursor.getInt(cursor
						.getColumnIndex("seq")));
				topicPreset.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				topicPreset.setRange(gson.fromJson(cursor.getString(cursor
						.getColumnIndex("range")), MFeedRange.class));
				topicPreset.setScopeSave(cursor.getInt(cursor
						.getColumnIndex("scopeSave")));
				topicPreset.setAlt(cursor.getInt(cursor
						.getColumnIndex("alt")));

				topicPreset.setIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				topicPreset.setTag(cursor.getString(cursor
						.getColumnIndex("tag")));
				topicPreset.setLbsModify(cursor.getInt(cursor
						.getColumnIndex("lbsModify")));
				topicPreset.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				topicPreset.setIsNew(cursor.getInt(cursor
						.getColumnIndex("isNew")));
				topicPreset.setSendNotice(cursor.getInt(cursor
						.getColumnIndex("sendNotice")));

				topicPresetList.add(topicPreset);
			}

			cursor.close();
		}

		return topicPresetList;
	}

	private boolean deleteByCommunity(SQLiteDatabase db, String userID, String communityID) {
		boolean result = true;
		if (db.isOpen()) {

			// Returns true whenever the database is open; the number of deleted rows is not
			// checked.
			db.execSQL("delete from " + mTableName + " where userID=? and communityID=?",
					new String[]{userID, communityID});

		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row matches or the database is not
	 * open.
	 */
	public int updateByAppID(String userID, String communityID, String tID, Integer isNew) {
		SQLiteDatabase db = getWritableDatabase();
		int updateCount = 0;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("isNew", isNew);
			updateCount = db.update(mTableName, values, "userID=? and communityID=? and tID=?", new String[]{userID, communityID, tID});
		}
		return updateCount;
	}
}
