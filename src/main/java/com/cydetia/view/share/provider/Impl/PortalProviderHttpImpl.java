/*
 * Records a share of a portal page by posting the page id, page type, target platform, preview
 * flag and the cached community id to the portal_forward mobile URL.
 */
package com.cydetia.view.share.provider.Impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.provider.PortalProvider;
import com.cydetia.view.yqbang.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 门户相关数据接口实现
 */
public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void forward(String pageID, String pageType, String targetType, boolean isPreview) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		param.put("pageID", pageID);
		param.put("pageType", pageType);
		param.put("targetType", targetType);
		param.put("isPreview", isPreview);
		// forward returns nothing, so no result of this post reaches the caller.
		requestPost(Configuration.getMobileUrl(mContext, R.string.portal_forward), param);
	}
}
