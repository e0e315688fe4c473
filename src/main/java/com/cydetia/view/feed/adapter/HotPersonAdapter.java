/*
 * Shows a ranking of people with name, level, position and avatar, marks the first three rows with
 * a rank badge, and opens PersonActivity for the tapped person unless the user is a visitor.
 * getView inflates a row only when no recycled one is given; otherwise it rebinds the ViewHolder
 * found in the tag.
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
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.widget.TrackBackGroundView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class HotPersonAdapter extends MBaseAdapter {

	/**
	 * Ranked list. Its order is the displayed rank, since the badge depends on position alone.
	 */
	private List<MRankingPerson>	list;

	public HotPersonAdapter(Context context, List<MRankingPerson> list) {
		super(context);
		this.list = list;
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
		final MRankingPerson rankPerson = list.get(position);
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_hotperson, null);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_position = (TextView) convertView.findViewById(R.id.user_position);
			holder.user_level = (TrackBackGroundView) convertView.findViewById(R.id.user_level);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.top_number = (ImageView) convertView.findViewById(R.id.top_number);
			convertView.setTag(holder);
		}

		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.user_name.setText(rankPerson.getpName());
		holder.user_level.setText(rankPerson.getLevel());
		holder.user_position.setText(rankPerson.getPos());
		// The default head is set before loading so a recycled row never shows the previous
		// person's avatar. With an empty person ID the default stays.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(rankPerson.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(rankPerson.getpID(), "1"), holder.adapter_user_icon);
		}
		// Positions 0 to 2 get the drawables head_ranking1 to head_ranking3, looked up by name.
		// Later rows hide the badge with INVISIBLE, which keeps its space so the layout does not
		// shift.
		if(position<3){
			holder.top_number.setVisibility(View.VISIBLE);
			holder.top_number.setImageResource(mContext.getResources().getIdentifier("head_ranking"+(position+1), "drawable", mContext.getPackageName()));
		}else{
			holder.top_number.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on each bind so it captures the person now in this row.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!VisitorCommunityUtil.isVisitor(mContext)){
					Intent intent = new Intent(mContext,PersonActivity.class);
					intent.putExtra("personID",rankPerson.getpID());
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView	user_name;
		TextView	user_position;
		TrackBackGroundView	user_level;
		ImageView adapter_user_icon;
		ImageView top_number;
	}
}
