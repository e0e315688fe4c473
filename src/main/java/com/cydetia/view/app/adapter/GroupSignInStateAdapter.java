/*
 * List adapter that shows one row per MSignGroup: the group avatar, the name, and how many members
 * have signed in out of the total, drawn both as a circular percentage and as "signed/total" text.
 * Items come from the list passed to the constructor, so that list must not be null. Tapping a row
 * opens PersonSignInListActivity with that group as an extra.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.ui.PersonSignInListActivity;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.CircleImageView;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * 群签到状态
 */


public class GroupSignInStateAdapter extends MBaseAdapter{
	private List<MSignGroup> list;
	private String mAccessToken;
	/**
	 * The community ID is used together with the group ID to build the group avatar URL.
	 */
	private String mCommunityID;

	public GroupSignInStateAdapter(Context context, String accessToken,
			String communityID, List<MSignGroup> list) {
		super(context);
		this.list = list;
		mAccessToken = accessToken;
		mCommunityID = communityID;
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
		// The position serves as the ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final MSignGroup group = list.get(position);

		// New rows are inflated and their views cached in a ViewHolder tag, and recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_group_signin,
					null);
			holder.group_icon = (CircleImageView) convertView
					.findViewById(R.id.group_icon);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.sign_percent = (CirclePercentView) convertView
					.findViewById(R.id.sign_percent);
			holder.sign_status = (TextView) convertView
					.findViewById(R.id.sign_status);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// The avatar is requested only when the group has a non-empty ID.
		if (!StringUtil.isEmpty(group.getgID())) {
			ImageLoader.displayImage(
					UrlUtil.getGroupAvatarUrl(mCommunityID, group.getgID(), "1"), holder.group_icon);
		}
		// 设置群组名称
		holder.group_name.setText(StringUtil.filterNull(group.getgName()));
		if (group.getSignNum() != null && group.getPersonNum() != null) {
			// The total is passed first and the signed count second. For example, 8 signed out of
			// 20 members gives a 8/20 progress and the text "8/20".
			holder.sign_percent.setProgress(group.getPersonNum(),
					group.getSignNum(), Constants.CIRCLE_PERCENT_STATIC);
			holder.sign_status.setText(group.getSignNum() + "/"
					+ group.getPersonNum());
		} else {
			// If either count is null, the progress shows zero signed out of the total, or out of
			// 0 when the total is also null, and the status text is cleared.
			holder.sign_percent.setProgress(group.getPersonNum() != null ? group.getPersonNum() : 0, 0,
					Constants.CIRCLE_PERCENT_STATIC);
			holder.sign_status.setText("");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						PersonSignInListActivity.class);
				// The group object itself is put in the intent, so MSignGroup must be Serializable
				// or Parcelable for this putExtra overload to compile.
				intent.putExtra("signGroup", group);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		CircleImageView group_icon;
		TextView group_name;
		CirclePercentView sign_percent;
		TextView sign_status;
	}
}
