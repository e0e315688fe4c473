/*
 * Lists the feed display types, each bound to the BaseFeedView subclass that draws it. The
 * adapters use the ordinal as the list view type and build views from viewClass by reflection.
 * Each class therefore needs a (Context, GlobalApplication, Integer) constructor, and reordering
 * the constants changes the type numbers.
 */
package com.cydetia.view.feed.model;

import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.DefaultFeedView;
import com.cydetia.view.feed.view.NBFeedView;
import com.cydetia.view.feed.view.PFeedView;

/**
 * 动态的显示类型及其对应的视图
 */
public enum ViewType {

	/** 普通动态 */
	ViewTypeDefault(DefaultFeedView.class),
	/** 图文/投票等非博客内容 */
	ViewTypeNB(NBFeedView.class),
	/** 博客 */
	ViewTypeBB(BFeedView.class),
	/** 富文本推送 */
	ViewTypeP(PFeedView.class);

	private final Class<? extends BaseFeedView> viewClass;

	ViewType(Class<? extends BaseFeedView> viewClass) {
		this.viewClass = viewClass;
	}

	public Class<? extends BaseFeedView> viewClass() {
		return viewClass;
	}
}
