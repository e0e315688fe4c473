/*
 * Declares the plaza calls that deliver their results through a DataCallbackHandler: the assembled
 * widget list, plus one further page for each content kind.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

import java.util.List;

/**
 * 社区广场
 */
public interface PlazaService {

	/**
	 * 广场列表：每个组件依次为标题(PlazaHead)、内容行、尾部(PlazaTail)
	 * 
	 * @param useLocal
	 *            先取本地缓存
	 * @param useNet
	 *            从服务器刷新并缓存
	 */
	void getCommunityPiazaConfig(String communityID, boolean useLocal, boolean useNet,
			DataCallbackHandler<Void, Void, List<Object>> handler);

	/**
	 * Loads one page of feeds for a single widget, keyed by the widget's ID and type.
	 */
	void getCommunityPiazaFeedString(int page, int count, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler);

	/**
	 * Loads one page of the person ranking for a widget, with the same page, count and widget
	 * arguments.
	 */
	void getCommunityPiazaPerson(int page, int count, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler);

	/**
	 * Loads one page of the group ranking for a widget.
	 */
	void getCommunityPlazaGroup(int page, int count, String communityID, String widgetID, String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler);
}
