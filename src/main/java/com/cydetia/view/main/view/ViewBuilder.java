package com.cydetia.view.main.view;

import android.content.Context;
import android.view.View;

/**
 * 列表视图构建器的基类
 */
public abstract class ViewBuilder {

	protected Context mContext;

	public ViewBuilder(Context context) {
		mContext = context;
	}

	/**
	 * 构建视图，convertView为可复用的视图
	 */
	public abstract View buildView(View convertView);
}
