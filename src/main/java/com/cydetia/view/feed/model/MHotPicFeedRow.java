/*
 * One picture row for the hot list: a feed plus a type string. HotAdapter uses the type to choose
 * the weekly layout for "3".
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * 热门图片行
 */
public class MHotPicFeedRow {

	private String type;
	private MFeed mFeed;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MFeed getmFeed() {
		return mFeed;
	}

	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}
}
