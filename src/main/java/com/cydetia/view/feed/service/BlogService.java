package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;

/**
 * 博客
 */
public interface BlogService {

	/**
	 * 获取博客详情
	 */
	void getBlog(String blogID, String communityID, DataCallbackHandler<Void, Void, MBlog> handler);
}
