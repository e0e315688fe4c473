/*
 * Loads one blog by ID within a community, reporting failure as AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.blog.MBlog;

/**
 * 博客
 */
public interface BlogProvider {

	MBlog getBlog(String blogID, String communityID) throws AppException;
}
