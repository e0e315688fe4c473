/*
 * Copies the hosts and server time delivered in an MBasicTransInfo into CacheAppData, under the
 * same keys BaseConfiguration reads with a Context. Those cached values therefore override the
 * properties file. exist reports whether such a sync has been stored, judged by the mobile host
 * entry.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * 保存相关的基本数据
 */
public class SynchBasicKeeper {

	public static void keep(Context mContext, MBasicTransInfo info, Long start) {
		// diffTime is the server time minus the caller's start time. For example, 1000500 -
		// 1000000 gives 500. A null or -1 server time stores 0; info itself must not be null.
		if(null == info.getTime() || -1 == info.getTime()) {
			CacheAppData.keepLong(mContext, "diffTime", 0L);
		} else {
			CacheAppData.keepLong(mContext, "diffTime", info.getTime() - start);
		}
		CacheAppData.keep(mContext, "oauth.host", info.getTokenHost());
		CacheAppData.keep(mContext, "oauth.host.exp", info.getTokenHostExp());
		CacheAppData.keep(mContext, "web.host", info.getWebHost());
		CacheAppData.keep(mContext, "web.host.exp", info.getWebHostExp());
		CacheAppData.keep(mContext, "web.shortchain", info.getWebShort());
		CacheAppData.keep(mContext, "mobile.host", info.getMobileHost());
		CacheAppData.keep(mContext, "mobile.host.exp", info.getMobileHostExp());
		CacheAppData.keep(mContext, "mobile.upgrade.host", info.getUpgradeHost());
		CacheAppData.keep(mContext, "mobile.log.host", info.getLogHost());
		if (null != info.getCommunityCategory()) {
			// A null category is stored as the text "none" so the key always has a value after a
			// sync.
			CacheAppData.keep(mContext, "mobile.community.location", info.getCommunityCategory());
		} else {
			CacheAppData.keep(mContext, "mobile.community.location", "none");
		}

	}

	public static boolean exist(Context mContext) {
		return null != CacheAppData.read(mContext, "mobile.host");
	}
}
