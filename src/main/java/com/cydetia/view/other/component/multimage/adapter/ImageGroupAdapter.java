/*
 * Adapts a list of image directories for a list view, each row showing a cover image beside the
 * directory name and its image count. Rows are built in code on first use and reused later through
 * a ViewHolder kept as the row's tag. A null list shows no rows.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.util.List;

/**
 * 图片目录列表：封面、目录名和图片数
 */
public class ImageGroupAdapter extends BaseAdapter {

	private Context mContext;

	private List<ImageGroup> mDataList;

	public ImageGroupAdapter(Context context, List<ImageGroup> list, ListView listView) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ImageGroup getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The cover is 80dp square converted to pixels, and the padding is an eighth of that;
			// at density 2 this gives 160 px and 20 px.
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			int padding = size / 8;
			LinearLayout layout = new LinearLayout(mContext);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.cover = new ImageView(mContext);
			holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.name = new TextView(mContext);
			holder.name.setPadding(padding, 0, 0, 0);
			layout.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
			layout.addView(holder.name);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageGroup group = getItem(position);
		// The count is the number of paths in the group, so a folder holding 12 images shows its
		// name followed by （12）.
		holder.name.setText(group.getDirName() + "（" + group.getImages().size() + "）");
		// Groups store plain file paths, so the file scheme is added before the loader displays
		// the first image as the cover.
		ImageLoader.displayImage("file://" + group.getFirstImgPath(), holder.cover);
		return convertView;
	}

	private static class ViewHolder {
		ImageView cover;
		TextView name;
	}
}
