/*
 * Lists the members of a group with their avatar, name and role badge, and opens PersonActivity
 * with the member's personID when a row is tapped. Rows are recycled through ViewHolder tags, so
 * each bind resets the avatar, the badge visibility and the click listener for the current member.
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
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class GroupUserAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private List<MGroupPerson> mUsers;

	/**
	 * Cached child views of a row, kept in the row's tag so lookups happen only on inflation.
	 */
	class ViewHolder {
		TextView adapter_user_name;
		TextView adapter_user_position;
		TextView adapter_group_master_state;
		ImageView adapter_user_icon;
	}

	public GroupUserAdapter(Context mContext, String mAccessToken,
			String mUserID, String mCommunityID, List<MGroupPerson> mUsers) {
		super(mContext);
		this.mAccessToken = mAccessToken;
		this.mUserID = mUserID;
		this.mCommunityID = mCommunityID;
		this.mUsers = mUsers;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MGroupPerson mUser = mUsers.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mContext, R.layout.adapter_group_user, null);
			holder.adapter_user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.adapter_user_position = (TextView) convertView
					.findViewById(R.id.user_position);
			holder.adapter_group_master_state = (TextView) convertView
					.findViewById(R.id.group_master_state);
			holder.adapter_user_icon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// The default head is set first, so a recycled row never shows another member's avatar
		// while loading or when pID is empty.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.getpID())) {
			ImageLoader.displayImage(
					UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"),
					holder.adapter_user_icon);
		}
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser
				.getpName()));

		// The owner check comes first: only an isAdmin of exactly "1005" gets the owner badge;
		// anyone else falls through to the role check.
		if (!StringUtil.isEmpty(mUser.getIsAdmin())
				&& "1005".equals(mUser.getIsAdmin())) {// 群主
			holder.adapter_group_master_state.setVisibility(View.VISIBLE);
			holder.adapter_group_master_state
					.setText(mContext.getResources().getString(
							R.string.group_the_master));
			holder.adapter_group_master_state
					.setBackgroundResource(R.drawable.bg_groupowner);
		} else {// 管理员
			if (!StringUtil.isEmpty(mUser.getGroupRoles())) {
				// contains() is a substring test on the whole role string, so any occurrence of
				// one of these four codes shows the admin badge. No match, or empty roles, hides
				// the badge, so a recycled row loses one shown earlier.
				if (mUser.getGroupRoles().contains("1001")
						|| mUser.getGroupRoles().contains("1002")
						|| mUser.getGroupRoles().contains("1003")
						|| mUser.getGroupRoles().contains("1004")){
					holder.adapter_group_master_state
							.setVisibility(View.VISIBLE);
					holder.adapter_group_master_state
							.setBackgroundResource(R.drawable.bg_groupmanager);
					holder.adapter_group_master_state.setText(mContext.getResources()
							.getString(R.string.group_the_admin));
				}else{
					holder.adapter_group_master_state.setVisibility(View.GONE);
				}
			} else {
				holder.adapter_group_master_state.setVisibility(View.GONE);
			}
		}

		// A new listener is set on every bind, capturing this row's member and replacing the one
		// from the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent personIntent = new Intent(mContext, PersonActivity.class);
				personIntent.putExtra("personID", mUser.getpID());
				mContext.startActivity(personIntent);
			}
		});

		return convertView;
	}
}
