/*
 * Caches feeds as JSON in a local database table, one row per uid, community and feed ID. find and
 * remove key on DJCacheUtil.readPersonID(), while insert, update and delete key on the uid in the
 * MFeedDB, so find sees a row only when those match. clearRelation ties this table to
 * FeedRelationProviderDBImpl: feeds no longer listed there are purged, so relation rows must be
 * written before it runs.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FeedProviderDBImpl extends BaseDBProvider implements FeedDBProvider {

	public static final String TABLE = "cydetia_timeline";

	public FeedProviderDBImpl(Context context) {
		super(context);
	}

	@Override
	public MFeedDB find(String feedID, String communityID) {
		// The three key columns are matched to the current person, community and feed, with limit
		// "1"; a missing feed returns null.
		List<Map<String, Object>> rows = query(TABLE, Arrays.asList("uid", "communityID", "feedID"),
				new String[] { DJCacheUtil.readPersonID(), communityID, feedID }, null, "1");
		if (rows.isEmpty()) {
			return null;
		}
		Map<String, Object> row = rows.get(0);
		MFeedDB feedDB = new MFeedDB();
		feedDB.setUid((String) row.get("uid"));
		feedDB.setCommunityID((String) row.get("communityID"));
		feedDB.setFeedID((String) row.get("feedID"));
		feedDB.setFeedJson((String) row.get("feedJson"));
		return feedDB;
	}

	@Override
	public void insertFeed(MFeedDB feedDB) {
		ContentValues values = new ContentValues();
		values.put("uid", feedDB.getUid());
		values.put("communityID", feedDB.getCommunityID());
		values.put("feedID", feedDB.getFeedID());
		values.put("feedJson", feedDB.getFeedJson());
		getWriteConn().insert(TABLE, null, values);
	}

	@Override
	public void insertOneFeed(String communityID, MFeedDB feedDB) {
		feedDB.setCommunityID(communityID);
		// Delete before insert turns the write into a replace, so storing the same feed twice
		// leaves one row; the caller's object has its communityID overwritten first.
		deleteFeed(feedDB);
		insertFeed(feedDB);
	}

	@Override
	public void insertFeedList(String communityID, List<MFeedDB> feedDBList) {
		// All rows are written in one transaction; the success mark is set only after the loop, so
		// an exception from any row skips it before endTransaction runs.
		beginTransaction();
		try {
			for (MFeedDB feedDB : feedDBList) {
				insertOneFeed(communityID, feedDB);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public void updateFeed(MFeedDB feedDB) {
		ContentValues values = new ContentValues();
		values.put("feedJson", feedDB.getFeedJson());
		// Only feedJson changes; when no row matches the key nothing is written, since this never
		// inserts.
		update(TABLE, values, "uid=? and communityID=? and feedID=?",
				new String[] { feedDB.getUid(), feedDB.getCommunityID(), feedDB.getFeedID() });
	}

	@Override
	public void deleteFeed(MFeedDB feedDB) {
		getWriteConn().delete(TABLE, "uid=? and communityID=? and feedID=?",
				new String[] { feedDB.getUid(), feedDB.getCommunityID(), feedDB.getFeedID() });
	}

	@Override
	public void remove(String feedID, String communityID) {
		getWriteConn().delete(TABLE, "uid=? and communityID=? and feedID=?",
				new String[] { DJCacheUtil.readPersonID(), communityID, feedID });
	}

	@Override
	public void clearRelation(String communityID) {
		String uid = DJCacheUtil.readPersonID();
		// Example: cached feeds A, B, C with only A and C in any relation list for this person and
		// community; B's row is deleted and A and C stay.
		getWriteConn().delete(TABLE, "uid=? and communityID=? and feedID not in (select feedID from "
				+ FeedRelationProviderDBImpl.TABLE + " where uID=? and cID=?)",
				new String[] { uid, communityID, uid, communityID });
	}
}
