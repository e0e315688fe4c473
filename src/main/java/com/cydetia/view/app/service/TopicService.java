package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;

/**
 * 话题与导航菜单
 */
public interface TopicService {

	/**
	 * 从服务器取接收的导航菜单并保存到本地（保留本地的未读数）
	 */
	void receive(String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> handler);

	/**
	 * 取单个导航菜单，服务器不可用时取本地
	 */
	void loadPresetMenuByID(String communityID, String mID, DataCallbackHandler<Void, Void, PresetMenu> handler);

	/**
	 * 可发布的主题模板
	 */
	void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler);

	/**
	 * 热门话题
	 */
	void hot(String communityID, String groupID, int count, DataCallbackHandler<Void, Void, List<MTopic>> handler);

	/**
	 * 搜索话题
	 */
	void search(String communityID, String groupID, String term, DataCallbackHandler<Void, Void, List<MTopic>> handler);
}
