/*
 * Caches one JSON string per user, community and widget ID in a local table. save replaces the row
 * for that key by deleting and then inserting. find therefore sees at most one row and returns its
 * json column, or null when nothing was saved.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WidgetsReceiveProviderImpl extends BaseDBProvider implements WidgetsReceiveProvider {

	public static final String TABLE = "cydetia_plaza_widget";

	public WidgetsReceiveProviderImpl(Context context) {
		super(context);
	}

	@Override
	public void save(String communityID, String widgetID, String json) {
		String uid = DJCacheUtil.readPersonID();
		// Delete followed by insert works as an upsert; the two run as separate calls, so a failed
		// insert leaves the key with no row.
		getWriteConn().delete(TABLE, "uid=? and communityID=? and widgetID=?", new String[] { uid, communityID, widgetID });
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("communityID", communityID);
		values.put("widgetID", widgetID);
		values.put("json", json);
		getWriteConn().insert(TABLE, null, values);
	}

	@Override
	public String find(String communityID, String widgetID) {
		List<Map<String, Object>> rows = query(TABLE, Arrays.asList("uid", "communityID", "widgetID"),
				new String[] { DJCacheUtil.readPersonID(), communityID, widgetID }, null, "1");
		// Null signals that nothing is cached for the key; callers supply their own fallback.
		return rows.isEmpty() ? null : (String) rows.get(0).get("json");
	}
}
