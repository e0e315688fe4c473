/*
 * Base adapter that holds a typed list and forwards each row to an abstract getView that receives
 * the item itself.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 持有数据列表的适配器基类
 */
public abstract class MDataBaseAdapter<T> extends MBaseAdapter {

	protected List<T> dataList;

	public MDataBaseAdapter(Context context, List<T> dataList) {
		super(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem depends on getCount for its valid range.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Subclasses implement the four-argument getView and receive the item already looked up.
		return getView(getItem(position), position, convertView, parent);
	}

	public abstract View getView(T data, int position, View convertView, ViewGroup parent);
}
