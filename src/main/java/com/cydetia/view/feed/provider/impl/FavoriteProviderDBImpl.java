/*
 * Records favoriting and unfavoriting of a feed in the local database by adjusting the feed's
 * collect status and count in memory, then rewriting its stored JSON. add and cancel act only for
 * type "1". They match the row by the current person ID from DJCacheUtil plus the feed's community
 * and feed IDs. Each returns the adjusted count, which can differ from the stored one.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

public class FavoriteProviderDBImpl extends BaseDBProvider implements FavoriteProvider {

    /**
     * Both add and cancel update this table; the field is public and not final, so reassigning it
     * retargets their writes.
     */
    public String table = "cydetia_timeline";

    public FavoriteProviderDBImpl(Context context) {
        super(context);
    }

    @Override
    public MPageObject<MFeed> list(Integer page, Integer count, String type, String communityID)
            throws AppException {
        return null;
    }

    @Override
    public Integer add(MFeed feed, String type) throws AppException {
        Integer result = null;
        // Any other type, including null, skips the update and returns null.
        if ("1".equals(type)) {
            String whereClause = "uid=? and communityID=? and feedID=?";
            String[] whereArgs = { DJCacheUtil.readPersonID(), feed.getCommunityID(), feed.getFeedID() };
            // The passed feed is changed in place, so the caller's object shows the new status and
            // count after the call.
            feed.setCollStatus(1);
            result = feed.getCollectionNum();

            // the stored count becomes 1 when unknown, but the unknown count is returned as null
            int stored = 1;
            // A count of 5 returns 6 and stores 6; a null count returns null but stores 1.
            if (result != null) {
                result += 1;
                stored = result;
            }
            feed.setCollectionNum(stored);

            ContentValues values = new ContentValues();
            values.put("feedJson", JSONUtil.toJSON(feed));

            // Only the feedJson column is set, replacing the whole serialized feed.
            update(table, values, whereClause, whereArgs);
        }
        return result;
    }

    @Override
    public Integer cancel(MFeed feed, String type) throws AppException {
        Integer result = null;
        if ("1".equals(type)) {
            String whereClause = "uid=? and communityID=? and feedID=?";
            String[] whereArgs = { DJCacheUtil.readPersonID(), feed.getCommunityID(), feed.getFeedID() };
            feed.setCollStatus(0);
            result = feed.getCollectionNum();

            // the stored count never drops below 0; the returned count is not clamped
            int stored = 0;
            // A count of 3 returns and stores 2; a count of 0 returns -1 but stores 0; null
            // returns null and stores 0.
            if (result != null) {
                result -= 1;
                if (result >= 0) {
                    stored = result;
                }
            }
            feed.setCollectionNum(stored);

            ContentValues values = new ContentValues();
            values.put("feedJson", JSONUtil.toJSON(feed));

            update(table, values, whereClause, whereArgs);
        }
        return result;
    }

    @Override
    public MPageObject<MFeed> getFavoriteFeeds(String communityID, String page, String count, String type)
            throws AppException {
        return null;
    }
}
