/*
 * Shows a list of groups as rows with an avatar, name, description, a line of member and share
 * counts, and a join-state control, and opens GroupActivity when a row is tapped. getView fills a
 * recycled row through ViewHolder and passes the join control to setupGroupStatus, which picks one
 * of four looks from the group's user status and join type. Joins go through GroupService, and on
 * success the callback writes the new status into the MGroupMini itself and reruns
 * setupGroupStatus, so the list item and its row stay in step. Taps from a visitor account do
 * nothing.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class HotGroupAdapter extends MBaseAdapter {

	/**
	 * Backing list, held by reference; getCount, getItem and getView read it directly, so changes
	 * to it appear once the adapter is refreshed.
	 */
	private List<MGroupMini>	list;
	private String				mAccessToken;
	/**
	 * Community ID read from the cache once, at construction, and used for avatar URLs and join
	 * requests; it is not reread if the cached value changes later.
	 */
	private String				mCommunityID;
	private GroupService		groupService;

	public HotGroupAdapter(Context context, List<MGroupMini> list, ITaskHandler errorHandler) {
		super(context);
		this.list = list;
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MGroupMini group = list.get(position);
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// ViewHolder kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_hotgroup, null);

			holder.group_head = (ImageView) convertView.findViewById(R.id.group_head);

			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);

			holder.group_msg = (TextView) convertView.findViewById(R.id.group_msg);

			holder.group_desc = (TextView) convertView.findViewById(R.id.group_desc);

			holder.group_state_ll = (LinearLayout) convertView.findViewById(R.id.group_state_ll);

			holder.group_state = (IconView) convertView.findViewById(R.id.group_state);
			holder.group_state_tv = (TextView) convertView.findViewById(R.id.group_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The logo field only decides whether to load; the image comes from a URL built from the
		// community and group IDs. With no logo the default head is set, which also clears an
		// image left over from a recycled row.
		if (!StringUtil.isEmpty(group.getLogo())) {
			ImageLoader.displayImage(
					UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"),
					holder.group_head);
		} else {
			holder.group_head.setImageResource(R.drawable.group_head_def_big);
		}

		// Empty names and descriptions are set to "" rather than skipped, so a recycled row does
		// not keep the previous group's text.
		if (!StringUtil.isEmpty(group.getgName())) {
			holder.group_name.setText(group.getgName());
		} else {
			holder.group_name.setText("");
		}

		if (!StringUtil.isEmpty(group.getDesc())) {
			holder.group_desc.setText(group.getDesc());
		} else {
			holder.group_desc.setText("");
		}

		// Builds the stats line from nonzero counts only: 12 people and 5 shares give "12" +
		// comment_person + "," + "5" + comment_to_share; 0 people and 5 shares give just the share
		// part; null or zero for both leaves the line empty.
		StringBuilder sb = new StringBuilder();
		if (group.getPersonNum() != null && group.getPersonNum() != 0) {
			sb.append(group.getPersonNum()).append(mContext.getResources().getString(R.string.comment_person));
		}
		if (group.getFeedNum() != null && group.getFeedNum() != 0) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(group.getFeedNum()).append(mContext.getResources().getString(R.string.comment_to_share));
		}

		if (sb.length() > 0) {
			holder.group_msg.setText(sb.toString());
		} else {
			holder.group_msg.setText("");
		}
		
		setupGroupStatus(group,holder);

		// A new listener is set on every bind so it opens the group now bound to this row, tagged
		// with Constants.GROUP_FROM_PLAZA as its source.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!VisitorCommunityUtil.isVisitor(mContext)){
					Intent intent = new Intent(mContext, GroupActivity.class);
					intent.putExtra("groupID", group.getgID());
					intent.putExtra("from", Constants.GROUP_FROM_PLAZA);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	// User status 1008: application under review; 1009/1010: already a member.
	// Join type 25 allows joining directly, otherwise an application is sent.
	private void setupGroupStatus(final MGroupMini group,final ViewHolder holder){
		// Removes any join listener left from the row's earlier use, so pending and joined rows
		// are not clickable. Stores the group in the tag so the callbacks below can check it.
		holder.group_state_ll.setOnClickListener(null);
		holder.group_state_ll.setTag(group);
		// Branches are checked in order: a pending application first, then membership or a pending
		// quit, then the join type. Only the last two branches install a click handler.
		if(group.getUserStatus()!=null&&group.getUserStatus()==Constants.APPLY_JOIN_GROUP){
			
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_exclamatory", "string",
					mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		}else if(group.getUserStatus()!=null&&(group.getUserStatus()==Constants.HAVEN_JOIN_GROUP||group.getUserStatus()==Constants.APPLY_QUIT_GROUP)){
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_yes", "string",
					mContext.getPackageName()));
			holder.group_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
			holder.group_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		}else if(group.getJoinType()!=null&&group.getJoinType()==Constants.USERGROUP_JOINTYPE_FREEDOM){
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string",
					mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!VisitorCommunityUtil.isVisitor(mContext)){
						progressShow(mContext.getResources().getString(R.string.processing_joining), false);
						groupService.joinGroup(mCommunityID, group.getgID(), "2",new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

									@Override
									public void onSuccess(Void result) {
										// The model is updated first, so any later rebind of a row
										// showing this group draws it as joined.
										group.setUserStatus(Constants.HAVEN_JOIN_GROUP);
										// Rows are recycled while the request runs. The tag check
										// redraws only if this holder still shows the same group
										// object; otherwise the new state appears at that group's
										// next getView.
										if(holder.group_state_ll.getTag()==group){
											setupGroupStatus(group,holder);
										}
										super.onSuccess(result);
									}
								});
						
					}
				}
			});
		}else{

			// Every other case, including a null join type, gets an apply button. On success the
			// group is marked as awaiting review, not joined.
			holder.group_state.setText(mContext.getResources().getIdentifier("icon_attent_no", "string",
					mContext.getPackageName()));
			holder.group_state.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_tv.setText(mContext.getResources().getString(R.string.btn_join_apply));
			holder.group_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			holder.group_state_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!VisitorCommunityUtil.isVisitor(mContext)){
						progressShow(mContext.getResources().getString(R.string.processing_join_applying), false);
						groupService.joinGroup(mCommunityID, group.getgID(), "1",
								new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

									@Override
									public void onSuccess(Void result) {
										group.setUserStatus(Constants.APPLY_JOIN_GROUP);
										if(holder.group_state_ll.getTag()==group){
											setupGroupStatus(group,holder);
										}
										super.onSuccess(result);
									}
								});
						
					}
				}
			});
		}
	}
	
	/**
	 * Null messages are dropped; any other message shows as a short toast with the error icon.
	 */
	protected void showErrorToast(String msg) {
		if (msg != null) {
			DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}

	private class ViewHolder {
		ImageView	group_head;
		TextView	group_name;
		TextView	group_msg;
		TextView	group_desc;
		LinearLayout group_state_ll;
		IconView	group_state;
		TextView	group_state_tv;
	}
}
