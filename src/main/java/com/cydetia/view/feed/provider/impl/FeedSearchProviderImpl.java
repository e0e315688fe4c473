/*
 * Keeps per-user, per-community search history in a local table. Reads go through toModels, which
 * turns string-valued rows into FeedSearchModel objects; history comes newest first by
 * lastQueryTime, and one entry can be found by exact search text. New rows get a fresh id and a
 * count of 1, while updateSearchCountAndTime rewrites count and time on a row chosen by its id.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.FeedSearchProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FeedSearchProviderImpl extends BaseDBProvider implements FeedSearchProvider {

	public static final String TABLE = "cydetia_feed_search";

	public FeedSearchProviderImpl(Context context) {
		super(context);
	}

	@Override
	public List<FeedSearchModel> getSearchHistory(String uid, String communityID) {
		// Ordering is by the lastQueryTime column descending, so its stored format decides which
		// entry counts as newest.
		return toModels(query(TABLE, Arrays.asList("uid", "communityID"), new String[] { uid, communityID },
				"lastQueryTime DESC", null));
	}

	@Override
	public FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText) {
		List<FeedSearchModel> list = toModels(query(TABLE, Arrays.asList("uid", "communityID", "searchText"),
				new String[] { uid, communityID, searchText }, null, "1"));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void insertOneSearchRecord(FeedSearchModel model) {
		ContentValues values = new ContentValues();
		// The model's own _id and count are ignored: a new id comes from UUIDUtil.LongUUID() and
		// count starts at 1.
		values.put("_id", UUIDUtil.LongUUID());
		values.put("uid", model.getUid());
		values.put("communityID", model.getCommunityID());
		values.put("searchText", model.getSearchText());
		values.put("count", 1);
		values.put("lastQueryTime", model.getLastQueryTime());
		getWriteConn().insert(TABLE, null, values);
	}

	@Override
	public void updateSearchCountAndTime(String _id, Integer count, String lastQueryTime) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		values.put("lastQueryTime", lastQueryTime);
		// count is stored as given, not added to the old value, so the caller supplies the new
		// total.
		update(TABLE, values, "_id=?", new String[] { _id });
	}

	@Override
	public void delOneHistory(String _id) {
		getWriteConn().delete(TABLE, "_id=?", new String[] { _id });
	}

	@Override
	public void delAllHistory(String uid, String communityID) {
		getWriteConn().delete(TABLE, "uid=? and communityID=?", new String[] { uid, communityID });
	}

	private List<FeedSearchModel> toModels(List<Map<String, Object>> rows) {
		List<FeedSearchModel> list = new ArrayList<FeedSearchModel>();
		for (Map<String, Object> row : rows) {
			FeedSearchModel model = new FeedSearchModel();
			model.set_id((String) row.get("_id"));
			model.setUid((String) row.get("uid"));
			model.setCommunityID((String) row.get("communityID"));
			model.setSearchText((String) row.get("searchText"));
			String count = (String) row.get("count");
			// A null count column reads as 0; a non-numeric string makes Integer.valueOf throw.
			model.setCount(count == null ? 0 : Integer.valueOf(count));
			model.setLastQueryTime((String) row.get("lastQueryTime"));
			list.add(model);
		}
		return list;
	}
}
