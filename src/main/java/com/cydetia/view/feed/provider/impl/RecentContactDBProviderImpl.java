/*
 * Keeps a short history of contact groups for the current user and community in a local table, one
 * JSON row per group with a millisecond time value. Inserting removes an identical earlier row,
 * adds the new one, then trims to the newest MAX_COUNT rows. Querying reads rows newest first and
 * parses each back into a list.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RecentContactDBProviderImpl extends BaseDBProvider implements RecentContactProvider {

	public static final String TABLE = "cydetia_recent_contact";

	/** 保留的组数 */
	private static final int MAX_COUNT = 5;

	public RecentContactDBProviderImpl(Context context) {
		super(context);
	}

	@Override
	public void insertRecentContact(List<MContactPerson> contacts) {
		if (contacts == null || contacts.isEmpty()) {
			return;
		}
		String uid = DJCacheUtil.readPersonID();
		String communityID = DJCacheUtil.readCommunityID();
		String json = JSONUtil.toJSON(contacts);
		// Duplicates are found by exact JSON text, so the same people in another order, or with
		// any field changed, count as a new group.
		getWriteConn().delete(TABLE, "uid=? and communityID=? and contactJson=?", new String[] { uid, communityID, json });
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("communityID", communityID);
		values.put("contactJson", json);
		values.put("time", String.valueOf(System.currentTimeMillis()));
		getWriteConn().insert(TABLE, null, values);
		// Keeps only the MAX_COUNT newest rows for this user and community: with six rows the
		// subquery selects the five latest times and the oldest row is deleted. Rows whose time
		// equals a kept time survive too, since the test is NOT IN on time values.
		getWriteConn().delete(TABLE, "uid=? and communityID=? and time not in (select time from " + TABLE
				+ " where uid=? and communityID=? order by time desc limit " + MAX_COUNT + ")",
				new String[] { uid, communityID, uid, communityID });
	}

	@Override
	public List<List<MContactPerson>> queryContactList() {
		// Rows are filtered by the current user and community and ordered by time descending, so
		// index 0 is the most recent group.
		List<Map<String, Object>> rows = query(TABLE, Arrays.asList("uid", "communityID"),
				new String[] { DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID() }, "time DESC", null);
		Type type = new TypeToken<List<MContactPerson>>() {}.getType();
		List<List<MContactPerson>> list = new ArrayList<List<MContactPerson>>();
		for (Map<String, Object> row : rows) {
			// Each row yields one inner list, in the same order as the rows.
			List<MContactPerson> contacts = JSONUtil.parseJSON((String) row.get("contactJson"), type);
			list.add(contacts);
		}
		return list;
	}
}
