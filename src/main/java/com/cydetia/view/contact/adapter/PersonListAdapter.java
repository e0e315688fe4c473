/*
 * Shows people as rows of an avatar and a name, built from key/value pairs. The key is used as the
 * person ID and the value as the displayed name. Rows are recycled through a ViewHolder kept in
 * the view's tag. Tapping a row opens PersonActivity for that ID, using mContext inherited from
 * MBaseAdapter.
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
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class PersonListAdapter extends MBaseAdapter {
	private String mAccessToken;
	private String mCommunityID;
	private List<KeyValue<String, String>> personList = null;

	public PersonListAdapter(Context context, String access_token, String communityID, List<KeyValue<String, String>> personList) {
		super(context);
		this.personList = personList;
		this.mAccessToken = access_token;
		this.mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final KeyValue<String, String> mUser = personList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);

			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);

			convertView.setTag(holder);
		}

		// Reading the tag after the null check covers both a newly inflated row and a recycled
		// one.
		holder = (ViewHolder) convertView.getTag();
		// The default head is set first so a recycled row never keeps the previous person's
		// avatar, whether the key is empty or the image is still loading.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.key)) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.key, "1"), holder.adapter_user_icon);
		}
		// The name goes through StringUtil.filterNull before being shown.
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.value));
		// The listener is attached again on every bind so it captures this position's mUser, not
		// the person the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent personIntent = new Intent(mContext, PersonActivity.class);
				personIntent.putExtra("personID", mUser.key);
				mContext.startActivity(personIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView adapter_user_name;// 名字
		private ImageView adapter_user_icon;// 头像
	}

}
