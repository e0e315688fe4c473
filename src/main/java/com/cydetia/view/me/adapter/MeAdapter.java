/*
 * Binds a list of MeAdapterModel entries to MeAdapterView rows that are built in code rather than
 * inflated. Each bind copies the model's view id, icon color and code, name, "new" marker, two
 * counters and click listener onto the row. Every field is overwritten or hidden on each bind, so
 * recycled rows carry nothing from their previous entry.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.model.MeAdapterModel;
import com.cydetia.view.me.view.MeAdapterView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class MeAdapter extends MBaseAdapter {

	List<MeAdapterModel> meAdapterModels;

	public MeAdapter(Context context, List<MeAdapterModel> meAdapterModels) {
		super(context);
		this.meAdapterModels = meAdapterModels;
	}

	public int getCount() {
		return meAdapterModels.size();
	}

	public Object getItem(int position) {
		return meAdapterModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Any recycled view is assumed to be a MeAdapterView, since this adapter only ever
			// creates that type.
			convertView = new MeAdapterView(mContext);
		}
		MeAdapterView adapterView = (MeAdapterView) convertView;
		MeAdapterModel mAdapterModel = meAdapterModels.get(position);
		// The row's view id is replaced with the model's id on every bind.
		adapterView.setId(mAdapterModel.getId());
		// The model gives a color resource id, or null to fall back to the color_00ace6 resource.
		if (mAdapterModel.getIconBgColor() != null) {
			adapterView.getMeIcon().setCirclePaintColor(
					mContext.getResources().getColor(mAdapterModel.getIconBgColor()));
		} else {
			adapterView.getMeIcon().setCirclePaintColor(mContext.getResources().getColor(R.color.color_00ace6));
		}
		adapterView.getMeIcon().setText(mAdapterModel.getIconCode());
		adapterView.getNameTV().setText(mAdapterModel.getName());
		// The null check comes first, so a null Boolean counts as false instead of failing when
		// unboxed.
		if (mAdapterModel.getIsNew() != null && mAdapterModel.getIsNew()) {
			adapterView.getNewRecommend().setVisibility(View.VISIBLE);
		} else {
			adapterView.getNewRecommend().setVisibility(View.INVISIBLE);
		}
		Integer num = mAdapterModel.getSendNum();
		TextView textView = adapterView.getSendNum();
		// Null, zero or negative counts hide the badge with INVISIBLE, which keeps its space. For
		// example, 3 shows "3" and 0 shows nothing.
		if (num != null && num > 0) {
			textView.setVisibility(View.VISIBLE);
			// The count is turned into a string, because setText(int) would treat the number as a
			// string resource id.
			textView.setText("" + num);
		} else {
			textView.setVisibility(View.INVISIBLE);
		}
		num = mAdapterModel.getFeedNum();
		textView = adapterView.getFeedNum();
		if (num != null && num > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("" + num);
		} else {
			textView.setVisibility(View.INVISIBLE);
		}
		// A null listener from the model replaces whatever listener the recycled row had before.
		adapterView.setOnClickListener(mAdapterModel.getOnClickListener());
		return convertView;
	}

}
