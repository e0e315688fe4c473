/*
 * Lists the groups of a person; each row shows avatar, name, owner, member count and a sign icon,
 * and tapping it opens GroupActivity with the group and its position. The join-state button
 * appears only when isOther is true; its text and colors come from the user's status and the
 * group's join type. Its click handlers call GroupService.joinGroup and, on success, store the new
 * status in the MGroup, touching the button only if it still shows that group. Rows are reused
 * through ViewHolder tags, so each bind resets the text, visibility and listeners it may have
 * changed before.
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
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class PersonGroupAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mCommunityID;
	/**
	 * When false, the join-state button is hidden on every row and no join action is offered.
	 */
	private boolean isOther;
	/**
	 * The caller's list is kept by reference and must not be null, as getCount reads its size
	 * directly.
	 */
	private List<MGroup> mGroups;
	/**
	 * Obtained once in the constructor and used by every row's join handler.
	 */
	private GroupService groupService;

	/**
	 * Holds a row's child views and is stored as its tag, so findViewById runs only on inflation.
	 */
	class ViewHolder {
		ImageView adapter_group_icon;
		TextView adapter_group_name;
		TextView adapter_group_master;
		TextView adapter_group_num;
		TrackBackGroundButton adapter_group_state;
		ImageView adapter_group_publiced;

	}

	public PersonGroupAdapter(Context mContext, String mAccessToken,
			String mCommunityID, List<MGroup> mGroups, boolean isOther) {
		super(mContext);
		this.mGroups = mGroups;
		this.mAccessToken = mAccessToken;
		this.mCommunityID = mCommunityID;
		this.isOther = isOther;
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
	 * Ids are positions and change when items move.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MGroup mGroup = mGroups.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group, null);
			holder.adapter_group_icon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			holder.adapter_group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.adapter_group_master = (TextView) convertView
					.findViewById(R.id.group_master);
			holder.adapter_group_num = (TextView) convertView
					.findViewById(R.id.group_num);
			holder.adapter_group_state = (TrackBackGroundButton) convertView
					.findViewById(R.id.group_state);
			holder.adapter_group_publiced = (ImageView) convertView
					.findViewById(R.id.group_publiced);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// Reset to the default icon first so a recycled row never keeps another group's avatar.
		holder.adapter_group_icon
				.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			ImageLoader.displayImage(
					UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(),
							"1"), holder.adapter_group_icon);
		}
		holder.adapter_group_name.setText(StringUtil.filterNull(mGroup
				.getgName()));
		// Both labels fall back to empty text, so a recycled row does not keep an earlier group's
		// owner or count.
		if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
			holder.adapter_group_master.setText(mContext.getResources()
					.getString(R.string.group_master)
					+ mGroup.getOwnerName());
		} else {
			holder.adapter_group_master.setText("");
		}
		if (mGroup.getPersonNum() != null) {
			holder.adapter_group_num.setText(mContext.getResources().getString(
					R.string.group_member)
					+ mGroup.getPersonNum());
		} else {
			holder.adapter_group_num.setText("");
		}
		// Hidden only when the status and the join type are both set and the join type is free;
		// otherwise the icon stays visible.
		if (mGroup.getStatus() != null && mGroup.getJoinType() != null
				&& mGroup.getJoinType() == Constants.USERGROUP_JOINTYPE_FREEDOM) {
			holder.adapter_group_publiced.setVisibility(View.GONE);
		} else {
			holder.adapter_group_publiced.setVisibility(View.VISIBLE);
		}

		if (isOther) {
			holder.adapter_group_state.setVisibility(View.VISIBLE);
			// recycled rows must not keep a join listener from another group
			holder.adapter_group_state.setOnClickListener(null);
			holder.adapter_group_state.setTag(mGroup);
			// User status wins over join type: pending application, then joined (including a
			// pending quit), then free join, otherwise apply.
			if (mGroup.getUserStatus() != null && mGroup.getUserStatus() == Constants.APPLY_JOIN_GROUP) {
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(
								R.string.processing_reviewing));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_999999));
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext
						.getResources().getColor(android.R.color.transparent));
			} else if (mGroup.getUserStatus() != null
					&& (mGroup.getUserStatus() == Constants.HAVEN_JOIN_GROUP || mGroup
							.getUserStatus() == Constants.APPLY_QUIT_GROUP)) {
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(R.string.btn_joined));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_999999));
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext
						.getResources().getColor(android.R.color.transparent));
			} else if (mGroup.getJoinType() != null && mGroup.getJoinType() == Constants.USERGROUP_JOINTYPE_FREEDOM) {
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(R.string.btn_join));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_333333));
				holder.adapter_group_state.setTrackSolid(false);
				holder.adapter_group_state.setBackgroundColor(mContext
						.getResources().getColor(R.color.color_999999));
				// Free join: shows a progress message and calls joinGroup with "2"; unlike the
				// search list, success sends no broadcast.
				holder.adapter_group_state
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								progressShow(mContext.getResources().getString(
										R.string.processing_joining), false);
								groupService
										.joinGroup(
												mCommunityID,
												mGroup.getgID(),
												"2",
												new DefaultDataCallbackHandler<Void, Void, Void>(
														errorHandler) {
													@Override
													public void onSuccess(
															Void resultObj) {
														// The status is written to the model first, so a
														// rebind shows "joined" even when the button now
														// belongs to another row.
														mGroup.setUserStatus(Constants.HAVEN_JOIN_GROUP);
														TrackBackGroundButton tv = (TrackBackGroundButton) v;
														// Identity check with the tag; a button already
														// rebound to a different group is not changed.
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
			} else {
				// Apply branch: white text on a solid track colored by the theme's "titleColor",
				// falling back to topbar_blue.
				holder.adapter_group_state.getLeftText().setText(
						mContext.getResources().getString(
								R.string.btn_join_apply));
				holder.adapter_group_state.getLeftText().setTextColor(
						mContext.getResources().getColor(R.color.color_white));
				holder.adapter_group_state.setTrackSolid(true);
				holder.adapter_group_state.setTrackColor(ThemeEngine
						.getInstance().getColor("titleColor",
								R.color.topbar_blue));
				holder.adapter_group_state
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								progressShow(
										mContext.getResources().getString(
												R.string.processing_join_applying),
										false);
								// Applies with "1"; on success the status becomes APPLY_JOIN_GROUP
								// and the button reads as under review with its listener removed.
								groupService
										.joinGroup(
												mCommunityID,
												mGroup.getgID(),
												"1",
												new DefaultDataCallbackHandler<Void, Void, Void>(
														errorHandler) {
													@Override
													public void onSuccess(
															Void resultObj) {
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

		} else {
			holder.adapter_group_state.setVisibility(View.GONE);
		}
		// Re-set on every bind, capturing this row's group and its position at bind time, which
		// GroupActivity receives as the "position" extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent groupIntent = new Intent(mContext, GroupActivity.class);
				groupIntent.putExtra("group", mGroup);
				groupIntent.putExtra("position", position);
				mContext.startActivity(groupIntent);
			}
		});
		return convertView;
	}

	/**
	 * Shows the message as an error toast; nothing is shown for null.
	 */
	protected void showErrorToast(String exception) {
		if (exception != null) {
			DJToastUtil.showImageToast(mContext, exception,
					R.drawable.prompt_error, 0);
		}
	}

}
