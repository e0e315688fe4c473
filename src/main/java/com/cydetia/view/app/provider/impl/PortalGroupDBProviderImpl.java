/*
 * Caches home-page groups in the cydetia_portal_group table on top of BaseDaoProvider. Rows come
 * back as maps and are turned into MPortalGroup objects by a JSON round trip. saveGroup replaces
 * the rows that match a query inside one transaction. updateGroup rewrites the unread data and
 * latest author and content of one group for the current person.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortalGroupDBProviderImpl extends BaseDaoProvider<MPortalGroup> implements PortalGroupProvider {

	public static final String TABLE = "cydetia_portal_group";

	public PortalGroupDBProviderImpl(Context context) {
		super(context, TABLE);
	}

	@Override
	public List<MPortalGroup> list(MPortalGroup query) {
		List<MPortalGroup> list = new ArrayList<MPortalGroup>();
		for (Map<String, Object> row : query(query)) {
			// Converting the row map to JSON and back maps columns onto fields by matching names.
			list.add(JSONUtil.parseJSON(JSONUtil.toJSON(row), MPortalGroup.class));
		}
		return list;
	}

	@Override
	public void saveGroup(MPortalGroup query, List<MPortalGroup> groups) {
		beginTransaction();
		try {
			delete(query);
			for (MPortalGroup group : groups) {
				// Every group gets a fresh _id, overwriting any value already set on the caller's
				// object.
				group.set_id(UUIDUtil.LongUUID());
				save(group);
			}
			// Reached only after the delete and every save have completed; an exception skips it,
			// and endTransaction still runs from finally.
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public void updateGroup(String communityID, String groupID, String unreadUpdateTime, Integer unreadCount,
			String author, String content) {
		MPortalGroup query = new MPortalGroup();
		// The current person ID from DJCacheUtil is part of the key, so only that person's row for
		// the group is touched.
		query.setuID(DJCacheUtil.readPersonID());
		query.setcID(communityID);
		query.setGroupID(groupID);
		List<MPortalGroup> list = list(query);
		if (list.isEmpty()) {
			return;
		}
		MPortalGroup group = list.get(0);
		if (unreadCount == null) {
			// A null count means increment: a stored 4 becomes 5, and a stored null counts as 0
			// and becomes 1. A non-null argument replaces the stored count as is, so passing 0
			// resets it.
			unreadCount = (group.getUnreadCount() == null ? 0 : group.getUnreadCount()) + 1;
		}
		group.setUnreadCount(unreadCount);
		group.setUnreadUpdateTime(unreadUpdateTime);
		group.setAuthor(author);
		group.setContent(content);
		// Deletes every row matching person, community and group, then writes back the one updated
		// object, so duplicate rows collapse into one.
		delete(query);
		save(group);
	}
}
