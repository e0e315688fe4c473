/*
 * Blocking lookup of the distribution record of a service flow. It sends the flow and community
 * IDs by GET to the serviceflow_distribution path on the mobile host and parses the reply as
 * MReturnObject.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ServcieFlowProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;

import java.util.HashMap;
import java.util.Map;

public class ServcieFlowProviderImpl extends BaseHttpProvider implements ServcieFlowProvider {

	public ServcieFlowProviderImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnObject getDistribution(String flowID, String communityID) throws AppException {
		// Uses a String-only map, unlike the Object map in the notification provider.
		Map<String, String> params = new HashMap<String, String>();
		params.put("flowID", flowID);
		params.put("communityID", communityID);
		String json = requestGet(Configuration.getMobileUrl(mContext, R.string.serviceflow_distribution), params);
		return JSONUtil.parseJSON(json, MReturnObject.class);
	}
}
