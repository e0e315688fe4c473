/*
 * Title row of a plaza widget: its id, name and type, a show-more flag and a page count.
 * HotAdapter renders it as the head view type.
 */
package com.cydetia.view.feed.model;

/**
 * 广场组件的标题行
 */
public class PlazaHead {

	private String widgetId;
	private String widgetName;
	private String widgetType;
	/**
	 * Has a getter but no setter, so it reads false unless something writes the field directly.
	 */
	private boolean showMore;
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

	public boolean getShowMore() {
		return showMore;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
