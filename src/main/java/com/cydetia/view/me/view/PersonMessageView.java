/*
 * Profile header view. It inflates view_personmessage into itself and keeps references to the
 * background, spacer, avatar, name, sex badge, level, description, edit button and IntegralView.
 * Callers fill and wire these through the getters; the class itself sets no data on them.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.yqbang.R;

/**
 * 用户信息
 *
 */
public class PersonMessageView extends MRelativeLayout {

	private ImageView bgView;

	private View spaceView;

	private CircleWithCirqueImageView headView;

	private TextView nameView;
	
	private RecCircleView sexView;

	private IconView levelView;

	private TextView descView;
	
	private IconView editButton;
	
	private IntegralView integralView;

	public PersonMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PersonMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonMessageView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Inflating with this as the root returns this, so view.findViewById and the plain
		// findViewById calls below search the same tree.
		View view = inflate(mContext, R.layout.view_personmessage, this);
		bgView = (ImageView) view.findViewById(R.id.layout_header_image);
		spaceView = view.findViewById(R.id.space_rl);
		headView = (CircleWithCirqueImageView) view.findViewById(R.id.person_userhead);
		nameView = (TextView) view.findViewById(R.id.person_username);
		sexView = (RecCircleView) view.findViewById(R.id.person_sex);
		levelView = (IconView) view.findViewById(R.id.card_level);
		descView = (TextView) view.findViewById(R.id.person_description);
		editButton = (IconView) findViewById(R.id.button_edit);
		// The integralView id must name an IntegralView in the layout, or this cast throws
		// ClassCastException.
		integralView = (IntegralView) findViewById(R.id.integralView);
	}

	public View getSpaceView() {
		return spaceView;
	}

	public ImageView getBgView() {
		return bgView;
	}

	public CircleWithCirqueImageView getHeadView() {
		return headView;
	}

	public TextView getNameView() {
		return nameView;
	}

	public RecCircleView getSexView() {
		return sexView;
	}

	public IconView getLevelView() {
		return levelView;
	}

	public TextView getDescView() {
		return descView;
	}

	public IconView getEditButton() {
		return editButton;
	}

	public IntegralView getIntegralView() {
		return integralView;
	}
	
}
