/*
 * Lists group search results, binding each MGroup to a recycled row that shows its avatar, name,
 * owner and member count, creation day, optional description, a sign icon and a join-state button.
 * Rows are reused through ViewHolder tags, so every bind resets each field an earlier group may
 * have changed. The button's look comes from the current user's status and the group's join type.
 * Its click handlers call GroupService.joinGroup and, on success, write the new status back into
 * the shared MGroup so that later binds show it. A successful free join also broadcasts a "group"
 * intent carrying the group.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class GroupSearchAdapter extends MBaseAdapter {

	/**
	 * The caller's list reference is kept as given, so getCount and getView always read its
	 * current contents; it must not be null.
	 */
	private List<MGroup> mGroups;
	/**
	 * Fetched once in the constructor and shared by every row's join click handler.
	 */
	private GroupService groupService;
	/**
	 * Used both to build group avatar URLs and as the community argument of joinGroup.
	 */
	private String mCommunityID;

	/**
	 * Caches a row's child views; it is stored as the row's tag so findViewById runs only when a
	 * row is first inflated.
	 */
	class ViewHolder {
		ImageView group_icon;
		TextView group_name;
		TextView group_desc;
		TrackBackGroundButton group_state;
		ImageView group_sign;
		TextView group_master_member;
		TextView group_create_time;

	}

	public GroupSearchAdapter(Context context, String communityID,
			List<MGroup> groups, ITaskHandler errorHandler) {
		super(context);
		this.mGroups = groups;
		this.mCommunityID = communityID;
		groupService = ServiceFactory.getGroupService(mContext);
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	/**
	 * Ids are plain positions, so they shift when items are inserted or removed and do not
	 * identify a group.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MGroup mGroup = mGroups.get(position);
		ViewHolder holder = null;

		// Only a brand-new row is inflated and has its children looked up; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_search, null);
			holder.group_icon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_desc = (TextView) convertView
					.findViewById(R.id.group_desc);
			holder.group_state = (TrackBackGroundButton) convertView
					.findViewById(R.id.group_state);
			holder.group_sign = (ImageView) convertView
					.findViewById(R.id.group_sign);
			holder.group_master_member = (TextView) convertView
					.findViewById(R.id.group_master_member);
			holder.group_create_time = (TextView) convertView
					.findViewById(R.id.group_create_time);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// The placeholder is set first so a recycled row never keeps the previous group's avatar
		// while the new one loads, or when this group has no ID.
		holder.group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			ImageLoader.displayImage(
					UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(),
							"1"), holder.group_icon);
		}
		holder.group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		// Builds one line: the owner label, then the name plus three spaces (or five spaces when
		// there is no owner), then the member label and count if known. For example, owner "X"
		// with 12 members gives owner label + "X   " + member label + "12".
		StringBuilder sb = new StringBuilder();
		sb.append(mContext.getResources().getString(R.string.group_master));
		if (StringUtil.isEmpty(mGroup.getOwnerName())) {
			sb.append("     ");
		} else {
			sb.append(mGroup.getOwnerName() + "   ");
		}
		if (mGroup.getPersonNum() != null)
			sb.append(mContext.getResources().getString(R.string.group_member)
					+ mGroup.getPersonNum());
		holder.group_master_member.setText(sb.toString());
		// Only the text before the first space is shown; a time with no space is shown whole, and
		// an empty time clears the text left by an earlier row.
		if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
			holder.group_create_time.setText(mContext.getResources().getString(
					R.string.group_creation_time)
					+ mGroup.getCreateTime().split(" ")[0]);
		} else {
			holder.group_create_time.setText("");
		}
		// GONE rather than INVISIBLE, so an empty description takes no space in the row.
		if (!StringUtil.isEmpty(mGroup.getDesc())) {
			holder.group_desc.setVisibility(View.VISIBLE);
			holder.group_desc.setText(mGroup.getDesc());
		} else {
			holder.group_desc.setVisibility(View.GONE);
		}

		// The sign icon is hidden only when the status and the join type are both set and the join
		// type is free; a null status keeps it visible even for a free group.
		if (mGroup.getStatus() != null && mGroup.getJoinType() != null
				&& mGroup.getJoinType() == Constants.USERGROUP_JOINTYPE_FREEDOM) {
			holder.group_sign.setVisibility(View.GONE);
		} else {
			holder.group_sign.setVisibility(View.VISIBLE);
		}
		// A recycled button may still hold a handler bound to another group, so it is cleared
		// here; only the two joinable branches set a new one. The tag records which group the
		// button now shows, for the async callbacks to check.
		holder.group_state.setOnClickListener(null);
		holder.group_state.setTag(mGroup);
		// User status is checked before join type: pending application, then joined (including a
		// pending quit), then free join, otherwise apply.
		if (mGroup.getUserStatus() != null && mGroup.getUserStatus() == Constants.APPLY_JOIN_GROUP) {
			holder.group_state.getLeftText().setText(
					mContext.getResources().getString(
							R.string.processing_reviewing));
			holder.group_state.getLeftText().setTextColor(
					mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources()
					.getColor(android.R.color.transparent));
		} else if (mGroup.getUserStatus() != null
				&& (mGroup.getUserStatus() == Constants.HAVEN_JOIN_GROUP || mGroup.getUserStatus() == Constants.APPLY_QUIT_GROUP)) {
			holder.group_state.getLeftText().setText(
					mContext.getResources().getString(R.string.btn_joined));
			holder.group_state.getLeftText().setTextColor(
					mContext.getResources().getColor(R.color.color_999999));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources()
					.getColor(android.R.color.transparent));
		} else if (mGroup.getJoinType() != null && mGroup.getJoinType() == Constants.USERGROUP_JOINTYPE_FREEDOM) {
			holder.group_state.getLeftText().setText(
					mContext.getResources().getString(R.string.btn_join));
			holder.group_state.getLeftText().setTextColor(
					mContext.getResources().getColor(R.color.color_333333));
			holder.group_state.setTrackSolid(false);
			holder.group_state.setBackgroundColor(mContext.getResources()
					.getColor(R.color.color_999999));
			// Free join: shows a progress message, then calls joinGroup with "2".
			holder.group_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(
							R.string.processing_joining), false);
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "2",
							new DefaultDataCallbackHandler<Void, Void, Void>(
									errorHandler) {
								@Override
								public void onSuccess(Void resultObj) {
									// The model is updated before the view check, so a later
									// rebind shows "joined" even if this button has been reused
									// meanwhile.
									mGroup.setUserStatus(Constants.HAVEN_JOIN_GROUP);
									TrackBackGroundButton tv = (TrackBackGroundButton) v;
									// Identity check against the tag: if the button was rebound to
									// another group while the request ran, it is left as it is.
									if (tv.getTag() == mGroup) {
									tv.getLeftText()
											.setText(
													mContext.getResources()
															.getString(
																	R.string.btn_joined));
									tv.getLeftText()
											.setTextColor(
													mContext.getResources()
															.getColor(
																	R.color.color_999999));
									tv.setBackgroundColor(mContext.getResources()
											.getColor(
													android.R.color.transparent));
									tv.setOnClickListener(null);
									}

									// Sent on every successful join, whether or not the button
									// still matched, with action "group", type "group_join" and
									// the group as an extra.
									Intent msgIntent = new Intent();
									msgIntent.setAction("group");
									msgIntent.putExtra("type", "group_join");
									msgIntent.putExtra("group", mGroup);
									mContext.sendBroadcast(msgIntent);
									super.onSuccess(resultObj);
								}
							});
				}
			});
		} else {
			// Apply branch: white text on a solid track and background in the theme's
			// "titleColor", falling back to topbar_blue.
			holder.group_state.getLeftText().setText(
					mContext.getResources()
							.getString(R.string.btn_join_apply));
			holder.group_state.getLeftText().setTextColor(
					mContext.getResources().getColor(R.color.color_white));
			holder.group_state.setTrackSolid(true);
			holder.group_state.setBackgroundColor(ThemeEngine.getInstance()
					.getColor("titleColor", R.color.topbar_blue));
			holder.group_state.setTrackColor(ThemeEngine.getInstance()
					.getColor("titleColor", R.color.topbar_blue));
			holder.group_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					progressShow(mContext.getResources().getString(
							R.string.processing_join_applying), false);
					// Applies with "1"; on success the status becomes APPLY_JOIN_GROUP so the
					// button reads as under review. This path sends no broadcast.
					groupService.joinGroup(mCommunityID, mGroup.getgID(), "1",
							new DefaultDataCallbackHandler<Void, Void, Void>(
									errorHandler) {
								@Override
								public void onSuccess(Void resultObj) {
									mGroup.setUserStatus(Constants.APPLY_JOIN_GROUP);
									TrackBackGroundButton tv = (TrackBackGroundButton) v;
									if (tv.getTag() == mGroup) {
									tv.getLeftText()
											.setText(
													mContext.getResources()
															.getString(
																	R.string.processing_reviewing));
									tv.getLeftText()
											.setTextColor(
													mContext.getResources()
															.getColor(
																	R.color.color_999999));
									tv.setTrackSolid(false);
									tv.setBackgroundColor(mContext
											.getResources()
											.getColor(
													android.R.color.transparent));
									tv.setOnClickListener(null);
									}
									super.onSuccess(resultObj);
								}
							});
				}
			});
		}

		return convertView;
	}

	/**
	 * Shows the message as an error toast; a null message shows nothing.
	 */
	protected void showErrorToast(String exception) {
		if (exception != null) {
			DJToastUtil.showImageToast(mContext, exception,
					R.drawable.prompt_error, 0);
		}
	}
}
