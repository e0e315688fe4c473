/*
 * Builds the row views of a ranked "hot" list. The kinds of row are a titled head with an optional
 * "more" link, a tail link, an empty placeholder, a picture-feed card, a horizontally paged group
 * strip and a five-slot person strip. The head, tail and picture builders reuse a recycled view by
 * storing a holder of child views in its tag, inflating only when handed null. The group and
 * person builders look up their children on every call. Praise taps go through POnClickListener:
 * it changes the feed model at once, broadcasts it and redraws through setPraise, then calls
 * FeedService and restores the earlier state if the server call fails.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.FeedReadActionActivity;
import com.cydetia.view.feed.ui.HotFeedActivity;
import com.cydetia.view.feed.ui.HotGroupActivity;
import com.cydetia.view.feed.ui.HotPersonActivity;
import com.cydetia.view.feed.ui.HotPicsActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.main.view.ViewBuilder;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MViewPager;
import com.cydetia.view.other.widget.RoundImageView;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each public build method takes a recycled view, which may be null, and returns a bound view; the
 * caller decides which method fits a row.
 */
public class HotListViewBuilder extends ViewBuilder {

	// 数据类型
	private int viewType;

	// 社区id
	private String mCommunityID;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public HotListViewBuilder(Context context, int viewType) {
		super(context);
		this.viewType = viewType;
		// The community ID is read once, so image URLs built later by this instance keep using the
		// value cached at construction.
		mCommunityID = DJCacheUtil.readCommunityID();
	}

	@Override
	public View buildView(View convertView) {
		if (viewType == HotViewType.ViewTypeHotPerson.viewType()) {

		}
		return null;

	}

	/**
	 * 本周最热的标题布局
	 * 
	 * @param head
	 * @param headView
	 * @return
	 */
	public View buildHeadView(final PlazaHead head, View headView) {
		// A non-null headView must come from an earlier call to this method, because its tag is
		// cast to HeadViewHolder below.
		if (headView == null) {
			HeadViewHolder holder = new HeadViewHolder();

			headView = View.inflate(mContext, R.layout.view_hot_title, null);
			holder.tv = (TextView) headView.findViewById(R.id.hot_title);
			holder.hot_more = (LinearLayout) headView
					.findViewById(R.id.hot_more);
			headView.setTag(holder);
		}

		HeadViewHolder holder = (HeadViewHolder) headView.getTag();

		// 设置主题
		holder.tv.setText(head.getWidgetName());

		// 判断是否需要显示更多
		if (head.getShowMore()) {
			holder.hot_more.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so a recycled row opens the screen for the
			// head it now shows, not the one it first showed.
			holder.hot_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 该类型
					String widgetType = head.getWidgetType();
					// 对应的主题
					String widgetName = head.getWidgetName();
					// 排行榜id
					String widgetId = head.getWidgetId();
					// 页数
					int pageCount = head.getPageCount();

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The head and tail links put the same four extras into the bundle, so every
					// target activity receives the same keys.
					bundle.putString("widgetType", widgetType);
					bundle.putString("widgetName", widgetName);
					bundle.putString("widgetId", widgetId);
					bundle.putInt("pageCount", pageCount);
					intent.putExtras(bundle);

					// The literal goes first in each equals call, so a null widgetType matches no
					// branch instead of throwing; "2"/"3" open HotPicsActivity, "4"/"5"
					// HotFeedActivity, "1" HotPersonActivity and "6" HotGroupActivity.
					if ("2".equals(widgetType) || "3".equals(widgetType)) {
						intent.setClass(mContext, HotPicsActivity.class);
					} else if ("4".equals(widgetType) || "5".equals(widgetType)) {
						intent.setClass(mContext, HotFeedActivity.class);
					} else if ("1".equals(widgetType)) {
						intent.setClass(mContext, HotPersonActivity.class);
					} else if ("6".equals(widgetType)) {
						intent.setClass(mContext, HotGroupActivity.class);
					}
					mContext.startActivity(intent);
				}
			});
		} else {
			// GONE takes the link out of the layout, so the title can use its space.
			holder.hot_more.setVisibility(View.GONE);
		}
		return headView;
	}

	/**
	 * 加载更多数据和查看更多的布局
	 * 
	 * @param tail
	 * @param tailView
	 * @return
	 */
	public View buildTailView(final PlazaTail tail, View tailView) {

		if (tailView == null) {
			TailViewHolder holder = new TailViewHolder();

			// The holder here has the same tag-reuse rule as the head row: a recycled tailView
			// must have been inflated by this method.
			tailView = View.inflate(mContext, R.layout.view_tail_more, null);
			holder.message_more_bt = tailView.findViewById(R.id.message_more);
			holder.content = (LinearLayout) tailView.findViewById(R.id.content);
			tailView.setTag(holder);
		}
		TailViewHolder holder = (TailViewHolder) tailView.getTag();

		// 微图内容加载
		if ("3".equals(tail.getWidgetType()) || "2".equals(tail.getWidgetType())) {
			holder.content.setPadding(0, PhoneUtil.dip2px(mContext, 10.0F), 0, 0);
		}

		// The whole tail view is clickable; its type mapping covers "2" to "5" only, unlike the
		// head link, which also handles "1" and "6".
		tailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 该类型
				String widgetType = tail.getWidgetType();
				// 对应的主题
				String widgetName = tail.getWidgetName();
				// 排行榜id
				String widgetId = tail.getWidgetId();
				// 页数
				int pageCount = tail.getPageCount();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("widgetType", widgetType);
				bundle.putString("widgetName", widgetName);
				bundle.putString("widgetId", widgetId);
				bundle.putInt("pageCount", pageCount);
				intent.putExtras(bundle);
				if ("2".equals(widgetType) || "3".equals(widgetType)) {
					intent.setClass(mContext, HotPicsActivity.class);
				} else if ("4".equals(widgetType) || "5".equals(widgetType)) {
					intent.setClass(mContext, HotFeedActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		return tailView;
	}

	/**
	 * 没有数据的布局
	 * 
	 * @param emptyView
	 * @return
	 */
	public View buildEmptyView(View emptyView) {

		// The empty row carries no data, so a recycled view is returned unchanged and only a null
		// one is inflated.
		if (emptyView == null) {
			emptyView = View.inflate(mContext, R.layout.view_hot_empty, null);
			return emptyView;
		}

		return emptyView;
	}

	/**
	 * 图文微数据处理
	 * 
	 * @param mHotFeedRow
	 * @param hotPicAll
	 * @return
	 */
	public View buildHotPicView(final MHotPicFeedRow mHotFeedRow, View hotPicAll) {
		if (hotPicAll == null) {

			HotPicViewHolder holder = new HotPicViewHolder();

			// All child lookups happen once per inflated view; later binds read them from the
			// holder.
			hotPicAll = View.inflate(mContext, R.layout.view_hot_pics_all, null);

			holder.pic_feed = hotPicAll.findViewById(R.id.pic_feed);
			holder.Feedicon = (ImageView) hotPicAll.findViewById(R.id.feed_icon);
			holder.Userhead = (RoundImageView) hotPicAll
					.findViewById(R.id.user_icon);
			holder.user_name = (TextView) hotPicAll.findViewById(R.id.user_name);
			holder.feed_time = (TextView) hotPicAll.findViewById(R.id.feed_time);
			holder.comment_ll = (LinearLayout) hotPicAll
					.findViewById(R.id.comment_ll);
			holder.timeline_comments_num = (TextView) hotPicAll
					.findViewById(R.id.timeline_comments_num);
			holder.praise_ll = (LinearLayout) hotPicAll
					.findViewById(R.id.praise_ll);
			holder.praise_statue = (IconView) hotPicAll
					.findViewById(R.id.praise_statue);
			holder.praise_num = (TextView) hotPicAll
					.findViewById(R.id.praise_num);
			holder.read_ll = (LinearLayout) hotPicAll
					.findViewById(R.id.read_ll);
			holder.read_num = (TextView) hotPicAll
					.findViewById(R.id.read_num);

			hotPicAll.setTag(holder);
		}

		final HotPicViewHolder holder = (HotPicViewHolder) hotPicAll.getTag();

		// Without a feed the card is made INVISIBLE rather than GONE, so the row keeps its height
		// in the list.
		if (mHotFeedRow.getmFeed() != null) {

			holder.pic_feed.setVisibility(View.VISIBLE);
			// 用户名
			holder.user_name.setText(mHotFeedRow.getmFeed().getAuthor()
					.getAuthName());

			// An empty publish time clears the text, so a recycled row never shows the previous
			// feed's time.
			if (!StringUtil.isEmpty(mHotFeedRow.getmFeed().getPublishTime())) {
				holder.feed_time.setText(DateUtil.getDateFot(new Date(),
						mHotFeedRow.getmFeed().getPublishTime()));
			}else{
				holder.feed_time.setText("");
			}
			// The placeholder is set before the asynchronous load, so a recycled row does not show
			// the old picture while the new one loads.
			holder.Feedicon
					.setImageResource(R.drawable.pic_default);

			// The first own picture wins, else the first forwarded picture; for example, empty
			// pics and picsFwd [A, B] give A's file ID. With neither, picID stays null and the
			// placeholder remains.
			String picID = null;
			if (mHotFeedRow.getmFeed().getPics() != null
					&& mHotFeedRow.getmFeed().getPics().size() > 0) {
				picID = mHotFeedRow.getmFeed().getPics().get(0).getFileID();

			} else if (mHotFeedRow.getmFeed().getPicsFwd() != null
					&& mHotFeedRow.getmFeed().getPicsFwd().size() > 0) {
				picID = mHotFeedRow.getmFeed().getPicsFwd().get(0).getFileID();
			}

			if (picID != null) {
				ImageLoader.displayImage(
						UrlUtil.getPictureDownloadUrl(mCommunityID, picID, 3),
						holder.Feedicon);
			} 

			// The default head is set first for the same reason as the feed picture: the avatar
			// arrives asynchronously.
			holder.Userhead.setImageResource(R.drawable.user_head_def);

			// 加载头像
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mHotFeedRow
					.getmFeed().getAuthor().getAuthID(), "1"), holder.Userhead);

			// 设置点赞按钮
			setPraise(mHotFeedRow.getmFeed(), holder.praise_ll,
					holder.praise_statue, holder.praise_num);

			// 设置评论按钮
			holder.timeline_comments_num.setVisibility(View.VISIBLE);

			// A null or zero count shows the btn_recommend label instead of a number: 0 shows the
			// label and 12 shows "12".
			if (mHotFeedRow.getmFeed().getCommentsNum() == null
					|| mHotFeedRow.getmFeed().getCommentsNum() == 0) {
				holder.timeline_comments_num.setText(mContext.getResources()
						.getString(R.string.btn_recommend));
			} else {
				holder.timeline_comments_num.setText(mHotFeedRow.getmFeed()
						.getCommentsNum() + "");
			}
			// A new listener is attached on each bind, so it always holds the feed now shown in
			// this row.
			holder.comment_ll
					.setOnClickListener(new CommentOnClickListener(
							mHotFeedRow.getmFeed(), mContext));

			// 阅读
			if (mHotFeedRow.getmFeed().getRead() != null) {
				holder.read_num.setText(mHotFeedRow.getmFeed().getRead().getCount()+"");
			}else{
				holder.read_num.setText(1+"");
			}
			
			holder.read_ll
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, FeedReadActionActivity.class);
							// The feed object goes into the intent as an extra, which requires it
							// to be Serializable or Parcelable.
							intent.putExtra("feed", mHotFeedRow.getmFeed());
							mContext.startActivity(intent);	
						}
					});
			
			// 点击图文进入详情
			holder.pic_feed.setOnClickListener(new BaseFeedOnClickListener(
					mHotFeedRow.getmFeed(), mContext) {

				@Override
				public void processClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					intent.putExtra("mFeed", feed);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.pic_feed.setVisibility(View.INVISIBLE);
		}
		return hotPicAll;
	}

	/**
	 * 设置点赞
	 * 
	 * @param mFeed
	 *            feed
	 * @param praise_ll
	 *            按钮的背景
	 * @param praise_statue
	 * @param praise_num
	 */
	private void setPraise(final MFeed mFeed, final LinearLayout praise_ll,
			final IconView praise_statue, final TextView praise_num) {
		// Nothing changes when the feed has no praise action; otherwise the listener, colours and
		// label are set together so they stay consistent.
		MFeedAction praise = mFeed.getPraise();
		if (praise != null) {
			praise_ll.setOnClickListener(new POnClickListener(mContext, mFeed,
					praise_ll, praise_statue, praise_num));

			// Operated praise is drawn in the color_ff8d8d skin colour and unoperated praise in
			// color_999999, both read through skinManager.
			if (praise.isOperated()) {
				praise_statue.setTextColor(skinManager.getColorValue(R.color.color_ff8d8d));
				praise_num.setTextColor(skinManager
						.getColorValue(R.color.color_ff8d8d));
			} else {
				praise_statue.setTextColor(skinManager.getColorValue(R.color.color_999999));
				praise_num.setTextColor(skinManager
						.getColorValue(R.color.color_999999));
			}

			Integer count = praise.getCount();
			// A null or zero count shows the btn_praise label; 1 to 99 show the number, and 100 or
			// more show "99+", so 150 becomes "99+".
			if (count == null || count == 0) {
				praise_num.setText(mContext.getResources().getString(
						R.string.btn_praise));
			} else {
				praise_num
						.setText(count > 99 ? "99+" : "" + count);
			}
		}
	}

	/**
	 * 处理本周最热群组的视图
	 * @param mgv
	 * @param hotGroupAll
	 * @return
	 */
	public View buildHotGroupView(MRankGroupView mgv, View hotGroupAll) {
		if (hotGroupAll == null) {
			// Only the container is reused; a new adapter is built and set on every call, so the
			// pages are always created from the current mgv.
			hotGroupAll = View.inflate(mContext, R.layout.view_hot_group_all, null);
		}
		MViewPager hot_group_vp = (MViewPager)hotGroupAll.findViewById(R.id.hot_group_vp);
		HotGroupAdapter adapter = new HotGroupAdapter(mContext, mgv);
		hot_group_vp.setAdapter(adapter);

		return hotGroupAll;
	} 

	/**
	 * 处理本周最热个人的视图
	 * @param mpv
	 * @param hotPersonAll
	 * @return
	 */
	public View buildHotPersonView(MRankPersonView mpv, View hotPersonAll) {
		if (hotPersonAll == null) {
			hotPersonAll = View.inflate(mContext, R.layout.view_hot_person_all, null);
		}
		// pList must be non-null, since its size is read for every slot.
		final List<MRankingPerson> pList = mpv.getPersons();
		LinearLayout hotpersoncontent = (LinearLayout)hotPersonAll.findViewById(R.id.hotpersoncontent);
		// The layout supplies the slots as children; at most the first five are filled, whatever
		// the child count.
		for(int i = 0 ; i < hotpersoncontent.getChildCount() ; i++){
			View child = hotpersoncontent.getChildAt(i);
			if(i >= 5){
				break;
			}
			View have_person = child.findViewById(R.id.have_person);
			View no_person = child.findViewById(R.id.no_person);
			ImageView topnumber = (ImageView)child.findViewById(R.id.topnumber);
			RoundImageView head = (RoundImageView)child.findViewById(R.id.user_icon);
			
			// With two persons, slots 0 and 1 show heads with badges 1 and 2, and slots 2 to 4
			// show the no_person placeholder.
			if(i < pList.size()){
				have_person.setVisibility(View.VISIBLE);
				no_person.setVisibility(View.INVISIBLE);
				final MRankingPerson mUser = pList.get(i);
				if(i < 3){
					topnumber.setVisibility(View.VISIBLE);
					// Only the first three slots get a badge; the drawable is looked up by the
					// name head_ranking1, head_ranking2 or head_ranking3.
					topnumber.setImageResource(mContext.getResources().getIdentifier("head_ranking" + (i + 1), "drawable", mContext.getPackageName()));
				}else{
					topnumber.setVisibility(View.INVISIBLE);
				}
				head.setImageResource(R.drawable.user_head_def);
				if(!StringUtil.isEmpty(mUser.getpID())){
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "2"), head);
				}
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The profile opens only when VisitorCommunityUtil.isVisitor reports
						// false; otherwise the tap does nothing.
						if(!VisitorCommunityUtil.isVisitor(mContext)){
							Intent intent = new Intent(mContext, PersonActivity.class);
							intent.putExtra("personID", mUser.getpID());
							mContext.startActivity(intent);
						} 
					}
				});
			}else{
				have_person.setVisibility(View.INVISIBLE);
				no_person.setVisibility(View.VISIBLE);
				// Clearing the listener stops a recycled empty slot from opening the person it
				// showed before.
				child.setOnClickListener(null);
			}
			
		}
		return hotPersonAll;
	} 

	/**
	 * 群组浏览的分页适配器
	 * 
	 * 
	 */
	class HotGroupAdapter extends MPagerAdapter {

		private List<MGroupMini> groups;
		private List<View> viewList;

		public HotGroupAdapter(Context context,	MRankGroupView mgv) {
			super(context);
			// The page count comes straight from this list, so the mgv passed in must hold a
			// non-null group list.
			groups = mgv.getGroups();
			viewList = new ArrayList<View>();
		}


		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, because instantiateItem returns the inflated view
			// itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Every page is inflated fresh, so no page carries text or images from an earlier
			// group.
			View contentView = View.inflate(mContext, R.layout.view_hot_group, null);

			LinearLayout item_normal_ll = (LinearLayout) contentView
					.findViewById(R.id.item_normal_ll);
			final MGroupMini mGroup = groups.get(position);

			// 设置正常布局可见性
			item_normal_ll.setVisibility(View.VISIBLE);

			TextView group_name = (TextView) contentView.findViewById(R.id.group_name);
			TextView group_msg = (TextView) contentView.findViewById(R.id.group_msg);
			ImageView group_head = (ImageView) contentView.findViewById(R.id.group_head);
			TextView group_desc = (TextView) contentView.findViewById(R.id.group_desc);
			
			
			// The summary joins the member count and the feed count with a comma and leaves out
			// any that is null or zero. For example, 30 and 5 give "30" plus the persons label,
			// then ",5" plus the shares label; 30 and 0 give only the first part.
			StringBuilder sb = new StringBuilder();
			// 设置群组名称
			if (!StringUtil.isEmpty(mGroup.getgName())) {
				group_name.setText(mGroup.getgName());
			} 
			
			// 设置成员数量
			if(mGroup.getPersonNum() != null && mGroup.getPersonNum() != 0){

				sb.append(mGroup.getPersonNum()).append(mContext.getResources().getString(R.string.hot_list_view_persons));
			}
			// 设置feed数量
			if(mGroup.getFeedNum() != null && mGroup.getFeedNum() != 0){
				if(sb.length() > 0){
					sb.append(",");
				}
				sb.append(mGroup.getFeedNum()).append(mContext.getResources().getString(R.string.hot_list_view_shares));
			}
			if(sb.length() > 0){
				group_msg.setText(sb.toString());
			} 
			if (!StringUtil.isEmpty(mGroup.getDesc())) {
				group_desc.setVisibility(View.VISIBLE);
				group_desc.setText(mGroup.getDesc());
			} else {
				group_desc.setVisibility(View.GONE);
			}
			// The logo field only decides whether to load an image; the URL itself is built from
			// the community ID and the group ID.
			if (!StringUtil.isEmpty(mGroup.getLogo())) {
				// 设置群组头像
				ImageLoader.displayImage(
						UrlUtil.getGroupAvatarUrl(mCommunityID,
								mGroup.getgID(), "1"), group_head);
			}

			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// As with people, visitors stay on the list; other users open GroupActivity
					// with the plaza origin constant.
					if(!VisitorCommunityUtil.isVisitor(mContext)){
						Intent intent = new Intent(mContext, GroupActivity.class);
						intent.putExtra("groupID", mGroup.getgID());
						intent.putExtra("from", Constants.GROUP_FROM_PLAZA);
						mContext.startActivity(intent);
					} 
				}
			});

			container.addView(contentView);
			viewList.add(contentView);
			return contentView;
		}

		@Override
		public float getPageWidth(int position) {
			// Every page except the last takes 0.9 of the width, so the next page shows at the
			// edge; with 3 groups the widths are 0.9, 0.9 and 1.
			return position == groups.size() - 1 ? 1f : 0.9f;
		}
	}

	// 点赞的单击事件
	class POnClickListener extends BaseFeedOnClickListener {

		/**
		 * These row views are kept so that both the click and the failure rollback can redraw the
		 * praise state through setPraise.
		 */
		LinearLayout praise_ll;
		IconView praise_statue;
		TextView praise_num;

		public POnClickListener(Context context, MFeed feed,
				LinearLayout praise_ll, IconView praise_statue,
				TextView praise_num) {
			super(feed, context, false);
			this.praise_ll = praise_ll;
			this.praise_statue = praise_statue;
			this.praise_num = praise_num;
			this.setValidVisitor(true);
		}

		/**
		 * 赞或取消赞失败：还原赞的状态、人数和赞人列表，并通知列表
		 */
		private void undoPraise(boolean isPraise, int praiseCount,
				List<MActionPerson> personList, Intent intent) {
			// The state goes back to the pre-click values: operated becomes the opposite of the
			// attempted action, and the count becomes the count seen at click time, with null read
			// as 0. The person list is refilled from the snapshot taken before the change.
			feed.getPraise().setOperated(!isPraise);
			feed.getPraise().setCount(praiseCount);
			if (personList != null) {
				feed.getPraise().getPersonList().clear();
				feed.getPraise().getPersonList().addAll(personList);
			}
			// The same broadcast is sent again after the rollback, so listeners of "feed" receive
			// the restored state.
			mContext.sendBroadcast(intent);
			setPraise(feed, praise_ll, praise_statue, praise_num);
		}

		@Override
		public void processClick(View v) {
			if (feed.getPraise() == null) {
				// 提示没有赞的权限
				DJToastUtil.showMessage(mContext, mContext.getResources()
						.getString(R.string.hot_list_view_no_praise));
			} else {
				// The action is the opposite of the current state: tapping an unpraised feed
				// praises it, and tapping again takes the praise back.
				final boolean isPraise = !feed.getPraise().isOperated();// 点赞是否为true
				// The copy is taken before any change so that undoPraise can restore the exact
				// earlier list.
				final List<MActionPerson> personList = feed.getPraise().getPersonList() == null ? null
						: new ArrayList<MActionPerson>(feed.getPraise().getPersonList());

				feed.getPraise().setOperated(isPraise);

				// 更改赞人数
				Integer oldCount = feed.getPraise().getCount();
				// A null count is read as 0, and the new count is one more or one less; for
				// example, 5 unpraised becomes 6, and a failed request puts back 5.
				final int praiseCount = oldCount == null ? 0 : oldCount;
				feed.getPraise().setCount(
						isPraise ? praiseCount + 1 : praiseCount - 1);

				// 设置赞人列表
				if (isPraise) {
					MActionPerson actionPerson = new MActionPerson();
					// mUserID comes from ViewBuilder; the current user is put at the front of the
					// list, named from the cached personName.
					actionPerson.setPersonID(HotListViewBuilder.this.mUserID);
					actionPerson.setPersonName(DJCacheUtil
							.read("personName"));
					if (feed.getPraise().getPersonList() != null) {
						feed.getPraise().getPersonList().add(0, actionPerson);
					}
				} else {
					if (feed.getPraise().getPersonList() != null) {
						// Only the first entry with the current user's ID is removed, and mUserID
						// must be non-null for this comparison.
						for (int i = 0; i < feed.getPraise().getPersonList()
								.size(); i++) {
							MActionPerson actionPerson = feed.getPraise()
									.getPersonList().get(i);
							if (actionPerson != null
									&& HotListViewBuilder.this.mUserID.equals(actionPerson
											.getPersonID())) {
								feed.getPraise().getPersonList().remove(i);
								break;
							}
						}
					}
				}

				// The model change is broadcast with action "feed" and a type list of
				// "feed_praise" before the server answers, so other screens show the new state at
				// once.
				final Intent intent = new Intent();
				intent.setAction("feed");
				List<String> broadcastTypeList = new ArrayList<String>();
				broadcastTypeList.add("feed_praise");
				intent.putExtra("type", (Serializable) broadcastTypeList);
				intent.putExtra("feed", feed);
				mContext.sendBroadcast(intent);
				// 设置点赞视图
				setPraise(feed, praise_ll, praise_statue, praise_num);

				FeedService feedService = ServiceFactory
						.getFeedService(mContext);
				// Both requests have the same shape: on success the local copy of the feed is
				// saved with its new state, and on error the change is undone and a failure toast
				// is shown.
				if (isPraise) {
					feedService.insertPraise(feed.getFeedID(),
							DJCacheUtil.readCommunityID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void aVoid) {
									super.onSuccess(aVoid);
									// 同步进行本地数据更新
									ServiceFactory.getFeedService(mContext)
											.updateFeed(
													DJCacheUtil
															.readCommunityID(),
													feed);
								}

								@Override
								public void onError(AppException e) {
									super.onError(e);
									// The callback uses the final values captured at click time,
									// not the feed's current values, to restore the state.
									undoPraise(isPraise, praiseCount, personList, intent);
									DJToastUtil
											.showMessage(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.hot_list_view_praise_failed));
								}
							});
				} else {
					feedService.deletePraise(feed.getFeedID(),
							DJCacheUtil.readCommunityID(),
							new DataCallbackHandler<Void, Void, Void>() {
								@Override
								public void onSuccess(Void aVoid) {
									super.onSuccess(aVoid);
									// 同步进行本地数据更新
									ServiceFactory.getFeedService(mContext)
											.updateFeed(
													DJCacheUtil
															.readCommunityID(),
													feed);
								}

								@Override
								public void onError(AppException e) {
									super.onError(e);
									undoPraise(isPraise, praiseCount, personList, intent);
									DJToastUtil
											.showMessage(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.hot_list_view_praise_failed));
								}
							});
				}
			}
		}
	}

	/**
	 * 每周最热的布局
	 * 
	 * 
	 */
	class HeadViewHolder {

		/**
		 * 标题
		 */
		TextView tv;

		/**
		 * 更多
		 */
		LinearLayout hot_more;
	}

	/**
	 * 分页的布局
	 * 
	 * 
	 */
	class TailViewHolder {

		/**
		 * 进入更多按钮
		 */
		View message_more_bt;
		/**
		 * content is the container that gets the extra top gap for the "2" and "3" widget types.
		 */
		LinearLayout content;

	}

	/**
	 * 图文
	 * 
	 * 
	 */
	private class HotPicViewHolder {

		/**
		 * 正常动态的视图
		 */
		View pic_feed; // 正常动态的视图
		LinearLayout praise_ll; // 点赞按钮
		IconView praise_statue;
		TextView praise_num;
		ImageView Feedicon; // 动态图片
		RoundImageView Userhead; // 用户头像
		TextView user_name; // 用户昵称
		TextView feed_time; // 创建时间
		TextView timeline_comments_num; // 白色评论按钮上的评论数
		/**
		 * The comment and read rows get new listeners on every bind, bound to the feed that is
		 * shown.
		 */
		public LinearLayout comment_ll; // 评论按钮
		public LinearLayout read_ll; // 阅读按钮
		public TextView read_num;
	}

	/**
	 * 动态的枚举
	 * 
	 * 
	 */
	public static enum HotViewType {
		/**
		 * 热门人物
		 */
		ViewTypeHotPerson(4),
		/**
		 * 热门动态
		 */
		ViewTypeHotFeed(5),
		/**
		 * 热门图文
		 */
		ViewTypeHotPic(6),
		/**
		 * 本周最热动态
		 */
		ViewTypeHotWeekFeed(7),
		/**
		 * 本周最热图文
		 */
		ViewTypeHotWeekPic(8),
		/**
		 * 没有数据
		 */
		ViewTypeNoData(9),
		/**
		 * 头布局
		 */
		ViewTypeHead(10),
		/**
		 * 分页布局
		 */
		ViewTypeTail(11),
		/**
		 * 本周最热群组
		 */
		ViewTypeGroup(12);

		/**
		 * 动态类型
		 */
		int viewType;

		/**
		 * Each constant stores its number, and viewType() returns it; buildView compares its own
		 * viewType against ViewTypeHotPerson's number.
		 */
		HotViewType(int viewType) {
			this.viewType = viewType;
		}

		/**
		 * 获取信息类型的数值
		 * 
		 * @return int
		 */
		public int viewType() {
			return this.viewType;
		}
	}
}
