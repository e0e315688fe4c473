/*
 * Lists groups with an avatar, name and description per row, reusing recycled rows through a
 * ViewHolder stored as the row's tag. The community id is used only to build each avatar URL, and
 * the group list is kept by reference.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class GroupListAdapter extends MBaseAdapter {

	private List<MGroup> mGroups;
	private String mCommunityID;
	private String mAccessToken;

	public GroupListAdapter(Context context, String accessToken, String communityID, List<MGroup> groups) {
		super(context);
		mGroups = groups;
		mAccessToken = accessToken;
		mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		final MGroup mGroup = mGroups.get(position);

		ViewHolder holder = null;
		// Views are inflated and looked up only for a fresh row; a recycled row already carries
		// its holder in its tag.
		if (v == null) {
			holder = new ViewHolder();
			v = View.inflate(mContext, R.layout.adapter_list_group, null);
			holder.adapter_group_icon = (ImageView) v.findViewById(R.id.group_icon);
			holder.adapter_group_name = (TextView) v.findViewById(R.id.group_name);
			holder.adapter_group_desc = (TextView) v.findViewById(R.id.group_desc);
			v.setTag(holder);
		}

		holder = (ViewHolder) v.getTag();
		// The default avatar is set first, so a recycled row never keeps the previous group's
		// image. A remote load follows only when the group id is non-empty.
		holder.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
		if (!StringUtil.isEmpty(mGroup.getgID())) {
			ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, mGroup.getgID(), "1"),
					holder.adapter_group_icon);
		}
		
		holder.adapter_group_name.setText(StringUtil.filterNull(mGroup.getgName()));
		holder.adapter_group_desc.setText(StringUtil.filterNull(mGroup.getDesc()));

		return v;
	}

	class ViewHolder {
		ImageView adapter_group_icon;
		TextView adapter_group_name, adapter_group_desc;
	}
}
