/*
 * Fetches the app's basic configuration from the sync endpoint with a GET request and parses the
 * JSON reply into an MBasicTransInfo. The companyID parameter comes from a string resource named
 * company_key in the app's own package.
 */
package com.cydetia.mobile.android.framework.provider.Synch.Impl;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.HashMap;
import java.util.Map;

public class SynchProviderHttpImpl extends BaseHttpProvider implements SynchProvider {

	public SynchProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MBasicTransInfo findBasicInfo() throws AppException {
		Map<String, Object> param = null;
		// Any failure while looking up the resource is swallowed, which leaves param null so the
		// request goes out without a companyID. A blank value has the same result.
		try {
			Resources resource = mContext.getResources(); 
			int nameID = resource.getIdentifier("company_key", "string", mContext.getPackageName());
			String companyID = resource.getString(nameID);
			if (StringUtil.isNotBlank(companyID)) {
				param = new HashMap<String, Object>();
				param.put("companyID", companyID);
			}
		} catch (Exception e) {
		}

		String json = requestGet(BaseConfiguration.getSynchBasic(mContext), param);
		return JSONUtil.parseJSON(json, MBasicTransInfo.class);
	}

}
