/*
 * Lists text options and highlights one selected position with the theme's title color and white
 * text; changeSelected moves the highlight and redraws the list.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class OptionAdapter extends MBaseAdapter {

	private List<String>	strs;

	/**
	 * Static, so the selected index is shared by every OptionAdapter and outlives any one adapter.
	 * It is a position, not a value, so it does not follow an item if the list is reordered.
	 */
	public static int selectedId = 0;

	public OptionAdapter(Context context, List<String> strs) {
		super(context);
		this.strs = strs;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_message_type, null);
			viewHolder = new ViewHolder();
			viewHolder.adapter_message_type_name = (TextView) convertView
					.findViewById(R.id.adapter_message_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Resets the background and text color before the branch so no style from the row's
		// previous position remains.
		viewHolder.adapter_message_type_name.setBackgroundDrawable(null);
		viewHolder.adapter_message_type_name.setTextColor(skinManager.getColorValue(R.color.color_666666));
		// With the starting value 0, the first option is the one highlighted.
		if (selectedId == position) {
			viewHolder.adapter_message_type_name.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
			viewHolder.adapter_message_type_name.setTextColor(skinManager
					.getColorValue(io.rong.imkit.R.color.color_white));
		} else {
			viewHolder.adapter_message_type_name.setBackgroundResource(io.rong.imkit.R.color.color_white);
			viewHolder.adapter_message_type_name.setTextColor(skinManager.getColorValue(R.color.color_666666));
		}

		viewHolder.adapter_message_type_name.setText(strs.get(position));

		return convertView;
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<String> getmList() {
		return strs;
	}

	/**
	 * Stores the new index and calls notifyDataSetChanged so visible rows rebind and the old
	 * highlight clears.
	 */
	public void changeSelected(int positon) {
		selectedId = positon;
		notifyDataSetChanged();
		
	}

	class ViewHolder {
		TextView	adapter_message_type_name;
	}

}
