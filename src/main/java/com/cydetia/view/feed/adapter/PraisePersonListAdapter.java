/*
 * Lists the people who acted on a feed item, each with an avatar and name, and opens that person's
 * PersonActivity on tap unless the user is a visitor. Rows are inflated once and then rebound
 * through the ViewHolder in the view's tag.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class PraisePersonListAdapter extends MBaseAdapter {

	private List<MActionPerson>	personList;

	public PraisePersonListAdapter(Context context, List<MActionPerson> personList) {
		super(context);

		this.personList = personList;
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

		// Read before the recycle check because both the bind and the click listener need it.
		final MActionPerson mUser = personList.get(position);

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The default head is set first so a recycled row drops its old avatar; the remote image
		// loads only when a person ID exists.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.getPersonID())) {
			
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getPersonID(), "1"),
					holder.adapter_user_icon);
			
		}

		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getPersonName()));

		// The listener is set again on each bind so it uses the person now in this row, not the
		// one from the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!VisitorCommunityUtil.isVisitor(mContext)){
					Intent personIntent = new Intent(mContext, PersonActivity.class);
					personIntent.putExtra("personID", mUser.getPersonID());
					mContext.startActivity(personIntent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView	adapter_user_name;
		ImageView	adapter_user_icon;

	}
}
