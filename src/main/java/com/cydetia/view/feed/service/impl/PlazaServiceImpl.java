/*
 * Builds the community plaza as one flat list of row objects for a single adapter.
 * getCommunityPiazaConfig can refresh from the network, caching the widget list and each widget's
 * first page as JSON through WidgetsReceiveProvider. It then always rebuilds the list from that
 * cache, so fresh and cached data come out in the same shape. Each widget adds its head, then
 * content rows chosen by widget type, then a tail for feed widgets that show more. The three
 * paging methods forward a single page request to the matching provider.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.ObjUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场业务实现
 */
public class PlazaServiceImpl extends BaseService implements PlazaService {

	/** 组件列表在缓存中的键 */
	private static final String CONFIG_KEY = "";

	public PlazaServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getCommunityPiazaConfig(final String communityID, final boolean useLocal, final boolean useNet,
			DataCallbackHandler<Void, Void, List<Object>> handler) {
		new MAsyncTask<Void, Void, List<Object>>(handler) {
			@Override
			protected List<Object> doBackground(Void... params) {
				WidgetsReceiveProvider cache = ProviderFactory.getWidgetsReceiveProvider(mContext);
				// A refresh makes one request for the widget list and one per widget, and writes
				// everything before the list is read back. A null widget list leaves the old cache
				// untouched.
				if (useNet) {
					List<PlazaHead> widgets = ProviderFactory.getPlazaProvider(mContext).getCommunityPiazaConfig(communityID);
					if (widgets != null) {
						// The widget list shares the cache with per-widget rows, stored under
						// CONFIG_KEY, so no real widget ID may equal that key.
						cache.save(communityID, CONFIG_KEY, JSONUtil.toJSON(widgets));
						for (PlazaHead widget : widgets) {
							// Content is stored as a bare JSON array of the page items;
							// buildFromCache parses it back using the element type chosen by
							// widget type.
							cache.save(communityID, widget.getWidgetId(), JSONUtil.toJSON(loadContent(communityID, widget)));
						}
					}
				}
				// With both flags false the task returns null. With only useLocal set, it returns
				// whatever is cached, which can be an empty list.
				if (!useLocal && !useNet) {
					return null;
				}
				// Even after a network refresh, the result is read back from the cache rather than
				// built from the fetched objects.
				return buildFromCache(communityID, cache);
			}
		}.execute();
	}

	/** 从服务器取组件的首页内容 */
	private List<?> loadContent(String communityID, PlazaHead widget) {
		String type = widget.getWidgetType();
		// A non-positive page count falls back to five items: pageCount 0 requests items 1 to 5,
		// while pageCount 8 requests 8 items.
		int count = widget.getPageCount() > 0 ? widget.getPageCount() : 5;
		MPageObject<?> page;
		// Type "1" goes to the person ranking provider and "6" to the group ranking provider;
		// every other type is fetched as feeds.
		if ("1".equals(type)) {
			page = ProviderFactory.getRankPersonProvider(mContext).getRankPerson(1, count, communityID, widget.getWidgetId(), type);
		} else if ("6".equals(type)) {
			page = ProviderFactory.getRankGroupProvider(mContext).getRankGroup(1, count, communityID, widget.getWidgetId(), type);
		} else {
			page = ProviderFactory.getPlazaProvider(mContext).getCommunityPiazaFeed(1, count, communityID, widget.getWidgetId(), type);
		}
		// A null page or null content becomes an empty list, so an empty array is cached.
		return page == null || page.getContent() == null ? new ArrayList<Object>() : page.getContent();
	}

	/** 按缓存的组件及其内容组装列表 */
	private List<Object> buildFromCache(String communityID, WidgetsReceiveProvider cache) {
		List<Object> list = new ArrayList<Object>();
		// Without a cached widget list nothing can be built, so an empty list is returned.
		String config = cache.find(communityID, CONFIG_KEY);
		if (config == null) {
			return list;
		}
		List<PlazaHead> widgets = JSONUtil.parseJSON(config, new TypeToken<List<PlazaHead>>() {}.getType());
		for (PlazaHead widget : widgets) {
			String type = widget.getWidgetType();
			String json = cache.find(communityID, widget.getWidgetId());
			// A widget with no cached content still gets its head, followed by an empty body.
			if (json == null) {
				json = "[]";
			}
			// The head goes in before its content, so rows follow widget order.
			list.add(widget);
			// Ranking widgets collapse into a single view row holding the whole list, and they get
			// no tail.
			if ("1".equals(type)) {
				MRankPersonView personView = new MRankPersonView();
				personView.setPersons(JSONUtil.<List<MRankingPerson>> parseJSON(json,
						new TypeToken<List<MRankingPerson>>() {}.getType()));
				list.add(personView);
			} else if ("6".equals(type)) {
				MRankGroupView groupView = new MRankGroupView();
				groupView.setGroups(JSONUtil.<List<MGroupMini>> parseJSON(json, new TypeToken<List<MGroupMini>>() {}.getType()));
				list.add(groupView);
			} else {
				Type feedList = new TypeToken<List<MFeed>>() {}.getType();
				List<MFeed> feeds = JSONUtil.parseJSON(json, feedList);
				// Types "2" and "3" add one MHotPicFeedRow per feed, each tagged with its widget
				// type.
				if ("2".equals(type) || "3".equals(type)) {
					for (MFeed feed : feeds) {
						MHotPicFeedRow row = new MHotPicFeedRow();
						row.setType(type);
						row.setmFeed(feed);
						list.add(row);
					}
				} else {
					list.addAll(ObjUtil.convertFeedToViewFeed(feeds));
				}
				// Only feed widgets reach this tail. Its widget ID, type and page count match the
				// arguments that getCommunityPiazaFeedString takes.
				if (widget.getShowMore()) {
					PlazaTail tail = new PlazaTail();
					tail.setWidgetId(widget.getWidgetId());
					tail.setWidgetName(widget.getWidgetName());
					tail.setWidgetType(type);
					tail.setPageCount(widget.getPageCount());
					list.add(tail);
				}
			}
		}
		return list;
	}

	@Override
	public void getCommunityPiazaFeedString(final int page, final int count, final String communityID,
			final String widgetID, final String widgetType, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				// Unlike loadContent, page and count are forwarded as given, with no default for a
				// zero count.
				return ProviderFactory.getPlazaProvider(mContext).getCommunityPiazaFeed(page, count, communityID, widgetID,
						widgetType);
			}
		}.execute();
	}

	@Override
	public void getCommunityPiazaPerson(final int page, final int count, final String communityID,
			final String widgetID, final String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MRankingPerson>>(handler) {
			@Override
			protected MPageObject<MRankingPerson> doBackground(Void... params) {
				return ProviderFactory.getRankPersonProvider(mContext).getRankPerson(page, count, communityID, widgetID,
						widgetType);
			}
		}.execute();
	}

	@Override
	public void getCommunityPlazaGroup(final int page, final int count, final String communityID,
			final String widgetID, final String widgetType,
			DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupMini>>(handler) {
			@Override
			protected MPageObject<MGroupMini> doBackground(Void... params) {
				return ProviderFactory.getRankGroupProvider(mContext).getRankGroup(page, count, communityID, widgetID,
						widgetType);
			}
		}.execute();
	}
}
