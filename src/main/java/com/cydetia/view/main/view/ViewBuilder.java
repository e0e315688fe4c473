/*
 * Base for list view builders. The constructor captures the context, the skin manager for that
 * context and the current person ID read from cache, so subclasses can use them in buildView.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.view.View;

import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * 列表视图构建器的基类
 */
public abstract class ViewBuilder {

	protected Context mContext;
	protected SkinManager skinManager;
	/** 当前用户ID */
	protected String mUserID;

	public ViewBuilder(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		mUserID = DJCacheUtil.readPersonID();
	}

	/**
	 * 构建视图，convertView为可复用的视图
	 */
	public abstract View buildView(View convertView);
}
