/*
 * Adapts a mixed list for the plaza and hot screens. Feed entries become BaseFeedView rows as in
 * the feed list, while heads, tails, person and group rankings and picture rows are built by one
 * shared HotListViewBuilder. getItemViewType and getView test the item's class in the same order,
 * so each recycled convertView comes back to the branch that made it. Feed rows use ViewType
 * ordinals and the other rows use HotViewType values. An item of any other class gets the empty
 * view.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.HotListViewBuilder;
import com.cydetia.view.feed.view.HotListViewBuilder.HotViewType;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * 广场及热门列表的适配器：标题、尾部、排行、图文行和动态
 */
public class HotAdapter extends MBaseAdapter {

	private GlobalApplication mApplication;
	private List<?> dataList;
	private HotListViewBuilder builder;

	public HotAdapter(GlobalApplication application, Context context, List<?> dataList) {
		super(context);
		this.mApplication = application;
		this.dataList = dataList;
		// One builder per adapter, shared by every non-feed row.
		this.builder = new HotListViewBuilder(context, 0);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns ViewTypeGroup's value plus one. Every value from getItemViewType must stay below
	 * this, which holds only while ViewTypeGroup has the largest HotViewType value in use.
	 */
	@Override
	public int getViewTypeCount() {
		// 动态视图占用 0~3，其余使用 HotViewType 的取值
		return HotViewType.ViewTypeGroup.viewType() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The instanceof order here must match getView, so that a recycled view of a given type
		// reaches the branch that expects it.
		Object item = getItem(position);
		if (item instanceof MViewFeed) {
			return FeedViewUtils.viewTypeWithFeed(((MViewFeed) item).getFeed()).ordinal();
		} else if (item instanceof PlazaHead) {
			return HotViewType.ViewTypeHead.viewType();
		} else if (item instanceof PlazaTail) {
			return HotViewType.ViewTypeTail.viewType();
		} else if (item instanceof MRankPersonView) {
			return HotViewType.ViewTypeHotPerson.viewType();
		} else if (item instanceof MRankGroupView) {
			return HotViewType.ViewTypeGroup.viewType();
		} else if (item instanceof MHotPicFeedRow) {
			// Type "3" selects the weekly picture layout. Any other value, null included, gives
			// the ordinary picture row.
			return "3".equals(((MHotPicFeedRow) item).getType()) ? HotViewType.ViewTypeHotWeekPic.viewType()
					: HotViewType.ViewTypeHotPic.viewType();
		}
		// Items of any other class share the no-data type, which matches the buildEmptyView
		// fallback in getView.
		return HotViewType.ViewTypeNoData.viewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof MViewFeed) {
			MViewFeed viewFeed = (MViewFeed) item;
			// Relies on type bucketing to cast convertView. Unlike FeedAdapter, the list type is
			// fixed to FEED_VIEW_PLAZA and no sub type is set.
			BaseFeedView feedView = (BaseFeedView) convertView;
			if (feedView == null) {
				ViewType viewType = FeedViewUtils.viewTypeWithFeed(viewFeed.getFeed());
				try {
					feedView = viewType.viewClass().getConstructor(Context.class, GlobalApplication.class, Integer.class)
							.newInstance(mContext, mApplication, BaseFeedView.FEED_VIEW_PLAZA);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				// buildView runs only for a new view; a recycled one is only rebound with setFeed.
				feedView.buildView();
			}
			feedView.setFeed(position, viewFeed);
			return feedView;
		} else if (item instanceof PlazaHead) {
			// convertView is passed to the builder. Because of the view type mapping, it is either
			// null or a view from the same type bucket.
			return builder.buildHeadView((PlazaHead) item, convertView);
		} else if (item instanceof PlazaTail) {
			return builder.buildTailView((PlazaTail) item, convertView);
		} else if (item instanceof MRankPersonView) {
			return builder.buildHotPersonView((MRankPersonView) item, convertView);
		} else if (item instanceof MRankGroupView) {
			return builder.buildHotGroupView((MRankGroupView) item, convertView);
		} else if (item instanceof MHotPicFeedRow) {
			return builder.buildHotPicView((MHotPicFeedRow) item, convertView);
		}
		// Fallback for any unrecognised item, so an unexpected element shows an empty row instead
		// of throwing.
		return builder.buildEmptyView(convertView);
	}
}
