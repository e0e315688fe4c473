/*
 * Supplies feed rows to a list. For each position it picks the BaseFeedView subclass named by the
 * feed's ViewType and binds the MViewFeed to it. New views are created by reflection through a
 * (Context, GlobalApplication, Integer) constructor, built once with buildView, and then reused
 * through convertView. The list type and sub type held here are passed to every view.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * 动态列表适配器，按动态的显示类型选择视图
 */
public class FeedAdapter extends MBaseAdapter {

	private GlobalApplication mApplication;
	private List<MViewFeed> feedList;
	/** 列表所在页面的类型，见BaseFeedView.FEED_VIEW_* */
	private Integer adapterType;
	/**
	 * Starts at 0 and is pushed to the view on every getView call, so a new value takes effect as
	 * rows are rebound.
	 */
	private Integer subAdapterType = 0;

	public FeedAdapter(GlobalApplication application, Context context, List<MViewFeed> feedList, Integer adapterType) {
		super(context);
		this.mApplication = application;
		this.feedList = feedList;
		this.adapterType = adapterType;
	}

	public void setSubAdapterType(Integer subAdapterType) {
		this.subAdapterType = subAdapterType;
	}

	@Override
	public int getCount() {
		return feedList == null ? 0 : feedList.size();
	}

	@Override
	public MViewFeed getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One recycling bucket per ViewType constant. getItemViewType returns an ordinal, which
		// always lies between 0 and this count minus one.
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return FeedViewUtils.viewTypeWithFeed(getItem(position).getFeed()).ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewFeed viewFeed = getItem(position);
		// The cast depends on getItemViewType: the list hands back only views from the same type
		// bucket, so convertView is already an instance of the matching subclass.
		BaseFeedView feedView = (BaseFeedView) convertView;
		if (feedView == null) {
			ViewType viewType = FeedViewUtils.viewTypeWithFeed(viewFeed.getFeed());
			try {
				feedView = viewType.viewClass().getConstructor(Context.class, GlobalApplication.class, Integer.class)
						.newInstance(mContext, mApplication, adapterType);
			} catch (Exception e) {
				// Any reflection failure, such as a missing constructor or an exception inside it,
				// is rethrown unchecked. A view class without this constructor therefore fails on
				// first display.
				throw new IllegalStateException(e);
			}
			// buildView runs only for freshly created views. Recycled views keep their built
			// layout and are only rebound below.
			feedView.buildView();
		}
		feedView.setSubAdapterType(subAdapterType);
		feedView.setFeed(position, viewFeed);
		return feedView;
	}
}
