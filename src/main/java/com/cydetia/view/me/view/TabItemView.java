/*
 * Tab header with a title, a detail line and bottom and right dividers, set up from tabView layout
 * attributes. The bottom divider also marks selection: setSelected colours the text and divider
 * with the theme colour when selected and greys them out otherwise. A tab built with
 * showBottomLine false is greyed once in the constructor and ignores later selection changes.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.yqbang.R;

public class TabItemView extends RelativeLayout {

	private TextView tab_name;

	private TextView tab_detail;

	private View tab_bottom_divider;

	private View tab_right_divider;

	private boolean showBottomLine = true;

	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The children are inflated before the attributes are read, because setTitle and the
		// visibility rules write to them.
		inflate(context, R.layout.view_tab, this);
		tab_name = (TextView) findViewById(R.id.tab_name);
		tab_detail = (TextView) findViewById(R.id.tab_detail);
		tab_bottom_divider = findViewById(R.id.tab_bottom_divider);
		tab_right_divider = findViewById(R.id.tab_right_divider);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tabView, defStyle, 0);
		if (typedArray.hasValue(R.styleable.tabView_tabTitle)) {
			String tabTitle = typedArray.getString(R.styleable.tabView_tabTitle);
			setTitle(tabTitle);
		}
		if (typedArray.hasValue(R.styleable.tabView_tabVisibility)) {
			int visibility = typedArray.getInt(R.styleable.tabView_tabVisibility, 0);
			// Any non-zero tabVisibility hides the detail with GONE, so it takes no space; 0, or
			// no value at all, leaves it visible.
			if (visibility != 0) {
				tab_detail.setVisibility(View.GONE);
			}
		}
		if (typedArray.hasValue(R.styleable.tabView_showBottomLine)) {
			// Defaults to true when missing; false hides the divider and fixes both texts at
			// color_666666.
			showBottomLine = typedArray.getBoolean(R.styleable.tabView_showBottomLine, true);
			if (!showBottomLine) {
				tab_bottom_divider.setVisibility(View.GONE);
				tab_name.setTextColor(getResources().getColor(R.color.color_666666));
				tab_detail.setTextColor(getResources().getColor(R.color.color_666666));
			}
		}
		typedArray.recycle();
	}

	public TabItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabItemView(Context context) {
		this(context, null, 0);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Skipped for tabs without a bottom line, so the grey styling set in the constructor
		// stays.
		if (showBottomLine) {
			if (selected) {
				tab_name.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_detail.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_bottom_divider.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
				tab_bottom_divider.setVisibility(View.VISIBLE);
			} else {
				tab_name.setTextColor(getResources().getColor(R.color.color_666666));
				tab_detail.setTextColor(getResources().getColor(R.color.color_666666));
				tab_bottom_divider.setVisibility(View.GONE);
			}
		}
	}

	public void setTitleAndDetail(String title, String detail) {
		setTitle(title);
		setDetail(detail);
	}

	public TextView getTabName() {
		return tab_name;
	}

	public void setTitle(String title) {
		tab_name.setText(title);
	}

	public void setDetail(String detail) {
		tab_detail.setText(detail);
	}

	public View getTab_right_divider() {
		return tab_right_divider;
	}

}
