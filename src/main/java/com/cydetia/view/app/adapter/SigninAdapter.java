/*
 * Feeds the image resource IDs in Expression.bigFaceIcons to a Gallery, one ImageView per entry,
 * so the row count is simply the length of that array.
 */
package com.cydetia.view.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cydetia.view.feed.util.Expression;

/**
 * 签到时可选的表情
 */
public class SigninAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return Expression.bigFaceIcons.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the drawable resource ID at that index, which getView passes straight to
		// setImageResource.
		return Expression.bigFaceIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(parent.getContext());
			// Gallery.LayoutParams are needed because these views are laid out by a Gallery; only
			// new views get them, and recycled ones keep theirs.
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		imageView.setImageResource(getItem(position));
		return imageView;
	}
}
