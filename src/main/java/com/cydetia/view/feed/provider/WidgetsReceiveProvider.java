/*
 * Caches raw widget JSON keyed by community and widget ID; find returns it unparsed.
 */
package com.cydetia.view.feed.provider;

/**
 * 本地缓存的广场组件配置及其内容（JSON）
 */
public interface WidgetsReceiveProvider {

	/**
	 * 保存组件的JSON，widgetID为空串时表示组件列表本身
	 */
	void save(String communityID, String widgetID, String json);

	String find(String communityID, String widgetID);
}
