/*
 * Fetches one blog post over HTTP: the blog and community IDs go as GET parameters to the
 * blog_show URL resolved through Configuration, and the response body is parsed into MBlog.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.BlogProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;
import com.cydetia.mobile.esn.model.blog.MBlog;

import java.util.HashMap;
import java.util.Map;

public class BlogProviderHttpImpl extends BaseHttpProvider implements BlogProvider {

	public BlogProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MBlog getBlog(String blogID, String communityID) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("blogID", blogID);
		params.put("communityID", communityID);
		// Any AppException from the request propagates to the caller; the JSON is parsed straight
		// to the MBlog class, with no wrapper type.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.blog_show), params), MBlog.class);
	}
}
