package com.cydetia.view.contact.listener;

/**
 * 列表项点击监听
 * 
 * @param <T>
 *            列表项数据
 */
public interface OnAdapterItemClickListener<T> {

	void onAdapterItemClick(T item);
}
