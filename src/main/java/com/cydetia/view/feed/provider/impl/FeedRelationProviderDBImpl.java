/*
 * Stores ordered feed lists in a local table: each row links the current person (uID), a community
 * (cID), a list type and a feedID, with seq giving its position; reads sort by seq ascending, so
 * seq 0 is the head. deleteAndSave replaces a whole list in one transaction, and SaveForOne puts
 * one feed at the head by shifting the rest.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FeedRelationProviderDBImpl extends BaseDBProvider implements FeedRelationProvider {

	public static final String TABLE = "cydetia_feed_relation";

	public FeedRelationProviderDBImpl(Context context) {
		super(context);
	}

	@Override
	public List<FeedRelation> findFeedByType(String communityID, String type) {
		List<Map<String, Object>> rows = query(TABLE, Arrays.asList("uID", "cID", "type"),
				new String[] { DJCacheUtil.readPersonID(), communityID, type }, "seq ASC", null);
		List<FeedRelation> list = new ArrayList<FeedRelation>();
		for (Map<String, Object> row : rows) {
			FeedRelation relation = new FeedRelation();
			relation.setuID((String) row.get("uID"));
			relation.setcID((String) row.get("cID"));
			relation.setFeedID((String) row.get("feedID"));
			relation.setType((String) row.get("type"));
			// Column values come back as strings, so seq is parsed; Integer.parseInt throws on a
			// missing or non-numeric seq.
			relation.setSeq(Integer.parseInt((String) row.get("seq")));
			list.add(relation);
		}
		return list;
	}

	@Override
	public void deleteAndSave(String communityID, String type, List<FeedRelation> relations) {
		beginTransaction();
		try {
			// The whole list for this person, community and type is removed first, so an empty
			// relations list just clears it; each inserted relation keeps the seq the caller set.
			getWriteConn().delete(TABLE, "uID=? and cID=? and type=?",
					new String[] { DJCacheUtil.readPersonID(), communityID, type });
			for (FeedRelation relation : relations) {
				insert(communityID, type, relation);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public void SaveForOne(String communityID, String type, FeedRelation relation) {
		beginTransaction();
		try {
			// Worked case: list A(0), B(1), C(2) and SaveForOne for B. The delete leaves A(0),
			// C(2), the shift makes A(1), C(3), and B goes in at 0, so reading gives B, A, C with
			// no duplicate.
			getWriteConn().delete(TABLE, "uID=? and cID=? and type=? and feedID=?",
					new String[] { DJCacheUtil.readPersonID(), communityID, type, relation.getFeedID() });
			getWriteConn().execSQL("update " + TABLE + " set seq=seq+1 where uID=? and cID=? and type=?",
					new Object[] { DJCacheUtil.readPersonID(), communityID, type });
			// The caller's object is changed: its seq becomes 0 before the insert.
			relation.setSeq(0);
			insert(communityID, type, relation);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public void clearRelationByFeedID(String communityID, String feedID) {
		getWriteConn().delete(TABLE, "uID=? and cID=? and feedID=?",
				new String[] { DJCacheUtil.readPersonID(), communityID, feedID });
	}

	private void insert(String communityID, String type, FeedRelation relation) {
		ContentValues values = new ContentValues();
		values.put("uID", DJCacheUtil.readPersonID());
		values.put("cID", communityID);
		values.put("feedID", relation.getFeedID());
		values.put("type", type);
		values.put("seq", relation.getSeq());
		getWriteConn().insert(TABLE, null, values);
	}
}
