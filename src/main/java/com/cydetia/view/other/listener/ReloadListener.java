/*
 * Abstract listener whose reloadData does nothing by default; subclasses override it to reload
 * data.
 */
package com.cydetia.view.other.listener;

/**
 * 加载失败后点击重新加载
 */
public abstract class ReloadListener {

	public void reloadData() {
	}
}
