/*
 * Binds online feed search results into list rows. Each row is inflated once, its header and text
 * views are cached in a ViewHolder kept as the view tag, and every bind resets and then refills
 * the author, avatar, tag, time, visibility scope and title/content from one MSearchFeed. Tapping
 * a row opens DetailActivity for that feed. Because rows are recycled, each field is overwritten
 * or cleared on every bind so nothing from the previously shown item remains.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.yqbang.R;

import java.util.Date;
import java.util.List;

/**
 * 动态搜索结果适配
 * 
 */

public class FeedOnlineSearchAdapter extends MDataBaseAdapter<MSearchFeed> {

	/**
	 * The inherited mContext and skinManager used in getView come from MDataBaseAdapter.
	 */
	public FeedOnlineSearchAdapter(Context context, List<MSearchFeed> dataList) {
		super(context, dataList);
	}

	/**
	 * Receives the row's MSearchFeed together with its position and returns the bound row view.
	 */
	@Override
	public View getView(final MSearchFeed mSearchFeed, int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflating and calling findViewById only for a new row; recycled rows already carry their
		// holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_feed_online_search, null);
			holder.publishView = (FeedHeaderView) convertView.findViewById(R.id.publishView);
			holder.feedTitle = (TextView) convertView.findViewById(R.id.feedTitle);
			holder.feedContent = (TextView) convertView.findViewById(R.id.feedContent);

			convertView.setTag(holder);
		}

		// The holder is read back from the tag on both paths, so the binding below has a single
		// code path.
		holder = (ViewHolder) convertView.getTag();
		// Avatar, avatar click listener and author text are reset first, so a missing author or
		// author ID leaves the default head and empty name instead of the previous row's values.
		holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);
		holder.publishView.getUserHead().setOnClickListener(null);
		holder.publishView.getPublishAuthor().setText("");

		// The tag is shown only when it exists and its name is not blank. Otherwise it becomes
		// INVISIBLE, which keeps its layout space unlike GONE, and its text is cleared.
		if (mSearchFeed.getTag() != null && StringUtil.isNotBlank(mSearchFeed.getTag().getName())) {
			holder.publishView.getTagName().setTrackColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.publishView.getTagName().setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.publishView.getTagName().setText(mSearchFeed.getTag().getName());
			holder.publishView.getTagName().setVisibility(View.VISIBLE);
		} else {
			holder.publishView.getTagName().setVisibility(View.INVISIBLE);
			holder.publishView.getTagName().setText("");
		}

		final MFeedAuth author = mSearchFeed.getAuthor();
		if (author != null) {
			holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(author.getAuthName()));

			if (!StringUtil.isEmpty(author.getAuthID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(author.getAuthID(), "1"), holder.publishView.getUserHead());
			}
		}

		// The time is formatted against the current date by DateUtil.getDateFot. An empty time
		// clears the text so a recycled row shows no stale time.
		if (!StringUtil.isEmpty(mSearchFeed.getPublishTime())) {
			holder.publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mSearchFeed.getPublishTime()));
		} else {
			holder.publishView.getPublishTime().setText("");
		}

		// 范围显示逻辑
		MFeedRange range = mSearchFeed.getRange();
		// The persons are read only when a range exists, so a null range cannot cause a null
		// dereference here.
		List<MActionPerson> rangePerson = range != null ? range.getPersons() : null;
		// 0:全公司，1:多个特定人，2:一个组
		if (range != null && range.getType() != null) {

			// 多人
			if (1 == range.getType().intValue()) {
				// For specific people the label is the person count followed by the
				// base_feed_view_person string. For example, three persons give "3" plus that
				// suffix. With no persons the scope row is hidden.
				if (rangePerson != null && rangePerson.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
					holder.publishView.getScopeIV().setText(R.string.icon_limit);
					holder.publishView.getScopeName().setText(rangePerson.size() + mContext.getResources().getString(R.string.base_feed_view_person));
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}
				// 单组
			} else if (2 == range.getType().intValue()) {
				if (rangePerson != null && rangePerson.size() > 0) {
					holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
					// For a group range, the name of the first person entry is shown as the scope
					// label.
					holder.publishView.getScopeName().setText(rangePerson.get(0).getPersonName());
					holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
					holder.publishView.getScopeIV().setText(R.string.icon_group);
				} else {
					holder.publishView.getScopeLL().setVisibility(View.GONE);
				}

				// 全公司
			} else {
				// Any type other than 1 or 2, including 0 and unknown values, is shown as public.
				// Only this branch clears the scope row's click listener.
				holder.publishView.getScopeLL().setVisibility(View.VISIBLE);
				holder.publishView.getScopeName().setText(mContext.getResources().getString(R.string.base_feed_view_public));
				holder.publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
				holder.publishView.getScopeIV().setText(R.string.icon_public_new);
				holder.publishView.getScopeLL().setOnClickListener(null);
			}
		} else {
			// A null range or a null type hides the scope row.
			holder.publishView.getScopeLL().setVisibility(View.GONE);
		}

		// 动态内容
		holder.feedContent.setText(null);
		holder.feedTitle.setText(null);
		// With a title, the title goes to feedTitle and the content to a visible feedContent.
		// Without one, the content moves up into feedTitle and feedContent is GONE. Both are
		// cleared first, so empty strings leave no old text. Html.fromHtml renders any markup in
		// the text.
		if (StringUtil.isNotEmpty(mSearchFeed.getTitle())) {
			holder.feedContent.setVisibility(View.VISIBLE);
			holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getTitle()));
			if (StringUtil.isNotEmpty(mSearchFeed.getContent())) {
				holder.feedContent.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
		} else {
			if (StringUtil.isNotEmpty(mSearchFeed.getContent())) {
				holder.feedTitle.setText(Html.fromHtml(mSearchFeed.getContent()));
			}
			holder.feedContent.setVisibility(View.GONE);
		}

		// A new listener is set on each bind and captures this bind's mSearchFeed, so a recycled
		// row opens the feed it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到详情页面
				Intent intent = new Intent(mContext, DetailActivity.class);
				// The feed ID is passed to DetailActivity under the extra key "feedID".
				intent.putExtra("feedID", mSearchFeed.getFeedID());
				mContext.startActivity(intent);
			};
		});

		return convertView;
	}

	class ViewHolder {
		FeedHeaderView publishView;
		TextView feedTitle;
		TextView feedContent;
	}
}
