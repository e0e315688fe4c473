/*
 * Pages through local image paths, creating a zoomable PhotoView for a page when the pager asks
 * for it and removing that view when the page is destroyed.
 */
package com.cydetia.view.other.component.multimage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.widget.photoview.PhotoView;

import java.util.List;

/**
 * 本地图片的翻页浏览
 */
public class ImagePagerAdapter extends PagerAdapter {

	private List<String> mDataList;

	public ImagePagerAdapter(List<String> dataList) {
		mDataList = dataList;
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// The list holds plain file paths, so the file scheme is prefixed for the image loader.
		ImageLoader.displayImage("file://" + mDataList.get(position), photoView);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
