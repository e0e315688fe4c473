/*
 * Topic and navigation-menu operations, each run in an MAsyncTask bound to the caller's handler.
 * receive fetches menus from the server, carries over unread data from the locally stored copies,
 * and replaces the local store with the merged list. loadPresetMenuByID tries the server first and
 * falls back to the local store. The preset, hot and search calls pass straight through to the
 * topic provider.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题与导航菜单的业务实现
 */
public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void receive(final String communityID, DataCallbackHandler<Void, Void, List<PresetMenu>> handler) {
		new MAsyncTask<Void, Void, List<PresetMenu>>(handler) {
			@Override
			protected List<PresetMenu> doBackground(Void... params) {
				List<MPresetMenuMini> minis = ProviderFactory.getTopicProvider(mContext).receive();
				// A null server result ends the task with null and leaves the local store
				// untouched.
				if (minis == null) {
					return null;
				}
				TopicReceiveProvider db = ProviderFactory.getTopicReceiveProviderDB(mContext);
				List<PresetMenu> old = db.list(communityID);
				List<PresetMenu> list = new ArrayList<PresetMenu>();
				for (MPresetMenuMini mini : minis) {
					// The JSON round trip copies the same-named fields of the server menu into a
					// PresetMenu.
					PresetMenu menu = JSONUtil.parseJSON(JSONUtil.toJSON(mini), PresetMenu.class);
					// Every menu starts at zero so that it does not keep an unread value from the
					// server JSON; a local match below replaces it.
					menu.setUnReadNum(0);
					if (old != null) {
						for (PresetMenu o : old) {
							// Matches on mID, and a local entry with a null mID never matches.
							// Example: local menu a has 3 unread and the server sends a and b; a
							// keeps 3 along with its unreadUpdateTime and isNew, and b gets 0.
							if (o.getmID() != null && o.getmID().equals(menu.getmID())) {
								menu.setUnReadNum(o.getUnReadNum());
								menu.setUnreadUpdateTime(o.getUnreadUpdateTime());
								menu.setIsNew(o.getIsNew());
								break;
							}
						}
					}
					list.add(menu);
				}
				// The merged list, in server order, is stored for the community and returned;
				// local menus missing from the server list are not in it.
				db.deleteAndSave(communityID, list);
				return list;
			}
		}.execute();
	}

	@Override
	public void loadPresetMenuByID(final String communityID, final String mID,
			DataCallbackHandler<Void, Void, PresetMenu> handler) {
		new MAsyncTask<Void, Void, PresetMenu>(handler) {
			@Override
			protected PresetMenu doBackground(Void... params) {
				PresetMenu menu = null;
				// A failed server call is swallowed so the local copy can be tried; a null server
				// result falls through to the same lookup.
				try {
					menu = ProviderFactory.getTopicProvider(mContext).loadPresetMenuByID(communityID, mID);
				} catch (AppException e) {
					// 取本地
				}
				if (menu == null) {
					// The local lookup is not guarded, so its own exception leaves the task, and
					// its result may still be null.
					menu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(communityID, mID);
				}
				return menu;
			}
		}.execute();
	}

	@Override
	public void getTopicPresetAll(final String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler) {
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler) {
			@Override
			protected List<TopicPreset> doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID);
			}
		}.execute();
	}

	@Override
	public void hot(final String communityID, final String groupID, final int count,
			DataCallbackHandler<Void, Void, List<MTopic>> handler) {
		new MAsyncTask<Void, Void, List<MTopic>>(handler) {
			@Override
			protected List<MTopic> doBackground(Void... params) {
				// Passes only groupID and count to the topic provider and returns its list as is.
				return ProviderFactory.getTopicProvider(mContext).hot(groupID, count);
			}
		}.execute();
	}

	@Override
	public void search(final String communityID, final String groupID, final String term,
			DataCallbackHandler<Void, Void, List<MTopic>> handler) {
		new MAsyncTask<Void, Void, List<MTopic>>(handler) {
			@Override
			protected List<MTopic> doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).search(groupID, term);
			}
		}.execute();
	}
}
