/*
 * Footer row of a plaza widget. It carries the widget id, name, type and page count, the same
 * fields as PlazaHead minus the show-more flag, and HotAdapter renders it as the tail view type.
 */
package com.cydetia.view.feed.model;

/**
 * 广场组件的尾部（查看更多）
 */
public class PlazaTail {

	private String widgetId;
	private String widgetName;
	private String widgetType;
	private int pageCount;

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
