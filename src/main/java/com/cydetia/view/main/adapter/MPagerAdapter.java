/*
 * Pager adapter base that only keeps a Context for its subclasses.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

/**
 * 分页适配器的基类
 */
public abstract class MPagerAdapter extends PagerAdapter {

	protected Context mContext;

	public MPagerAdapter(Context context) {
		mContext = context;
	}
}
