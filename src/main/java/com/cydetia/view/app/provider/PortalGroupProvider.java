package com.cydetia.view.app.provider;

import com.cydetia.view.app.model.MPortalGroup;

import java.util.List;

/**
 * 本地缓存的首页小组
 */
public interface PortalGroupProvider {

	/**
	 * 以非空属性为条件查询
	 */
	List<MPortalGroup> list(MPortalGroup query);

	/**
	 * 删除符合条件的记录后保存新的列表
	 */
	void saveGroup(MPortalGroup query, List<MPortalGroup> groups);

	/**
	 * 更新小组的未读信息及最新动态，unreadCount为空时在原值上加一
	 */
	void updateGroup(String communityID, String groupID, String unreadUpdateTime, Integer unreadCount, String author,
			String content);
}
