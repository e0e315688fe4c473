/*
 * Shows a grid of images, one per entry in faceStrs, each drawn from the faceIcons resource at the
 * same index. getItem returns the string at that index.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.view.yqbang.R;

public class GridAdapter extends BaseAdapter{

	
	private String[] faceStrs;
	/**
	 * Read by the same index as faceStrs, so it needs at least as many entries as faceStrs.
	 */
	private int[] faceIcons;
	private Context mContext;
	

	public GridAdapter(Context context,  String[] faceStrs, int[] faceIcons){
		mContext = context;
		
		this.faceStrs = faceStrs;
		this.faceIcons = faceIcons;
	}
	public int getCount() {
		return faceStrs.length;
	}


	public Object getItem(int position) {
		return faceStrs[position];
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A new item view is inflated on every call, and the recycled view passed in is ignored.
		view = View.inflate(mContext, R.layout.adapter_face, null);
		ImageView adapter_face_iv = (ImageView) view.findViewById(R.id.adapter_face_iv);
		adapter_face_iv.setImageResource(faceIcons[position]);
		return view;
	}

}
