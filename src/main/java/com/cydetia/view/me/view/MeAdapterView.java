/*
 * Row view for the me-screen list. It inflates adapter_me into itself and exposes the icon, name,
 * recommend badge, arrow and two count labels through getters so that an adapter can fill them.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.yqbang.R;

public class MeAdapterView extends MRelativeLayout {

	private RecCircleView meIcon;

	private TextView nameTV;

	private ImageView newRecommend;

	private IconView arrowRight;

	private TextView sendNum;

	private TextView feedNum;

	public MeAdapterView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.adapter_me, this);
		meIcon = (RecCircleView) findViewById(R.id.meIcon);
		nameTV = (TextView) findViewById(R.id.nameTV);
		newRecommend = (ImageView) findViewById(R.id.newRecommend);
		arrowRight = (IconView) findViewById(R.id.arrowRight);
		sendNum = (TextView) findViewById(R.id.sendNum);
		feedNum = (TextView) findViewById(R.id.feedNum);
		// The fields are assigned before delegating to super.initView, so they are already set
		// when it runs.
		super.initView();
	}

	public RecCircleView getMeIcon() {
		return meIcon;
	}

	public TextView getNameTV() {
		return nameTV;
	}

	public ImageView getNewRecommend() {
		return newRecommend;
	}

	public IconView getArrowRight() {
		return arrowRight;
	}

	public TextView getSendNum() {
		return sendNum;
	}

	public TextView getFeedNum() {
		return feedNum;
	}

}
