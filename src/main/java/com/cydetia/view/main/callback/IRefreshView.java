/*
 * Single-method contract: callers invoke refreshView to make a view redraw itself.
 */
package com.cydetia.view.main.callback;

/**
 * 换肤等需要刷新的视图
 */
public interface IRefreshView {

	void refreshView();
}
