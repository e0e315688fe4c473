/*
 * A single operation entry with an icon glyph and a label, taken from the operateIcon and
 * operateText layout attributes when it is built from XML. refreshView recolours the icon from the
 * current theme.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

public class MeOperateItemView extends MRelativeLayout {

	private IconView iconView;

	private TextView textView;

	private String operateIcon;

	private String operateText;

	/**
	 * No attributes are read on this path, so callers set the icon and text through the getters.
	 */
	public MeOperateItemView(Context context) {
		super(context);
	}

	public MeOperateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.operateItem);
		operateIcon = mTypedArray.getString(R.styleable.operateItem_operateIcon);
		operateText = mTypedArray.getString(R.styleable.operateItem_operateText);
		// Uses iconView and textView right after the super constructor, which relies on initView
		// having assigned them by then.
		iconView.setText(operateIcon);
		textView.setText(operateText);
		mTypedArray.recycle();
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.view_me_operate_item, this);
		iconView = (IconView) findViewById(R.id.iconView);
		textView = (TextView) findViewById(R.id.textView);
		super.initView();
	}

	public IconView getIconView() {
		return iconView;
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public void refreshView() {
		// Uses the theme colour titleColor, with topbar_blue given as the fallback resource.
		iconView.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		super.refreshView();
	}
}
