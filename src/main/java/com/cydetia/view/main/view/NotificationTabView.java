/*
 * A tab view that inflates its own layout into itself and takes an optional tabTitle attribute as
 * its label. Selection switches the label colour and shows or hides the bottom divider. The right
 * divider is handed out for callers to adjust.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

public class NotificationTabView extends RelativeLayout {

	private TextView tab_name;

	private View tab_bottom_divider;
	private View tab_right_divider;
	
	public NotificationTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationTabView(Context context) {
		this(context, null);
	}

	public NotificationTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The layout is attached to this view, so the findViewById calls below find its children.
		inflate(context, R.layout.view_notification_tab, this);
		tab_name = (TextView) findViewById(R.id.tab_name);
		tab_bottom_divider = findViewById(R.id.tab_bottom_divider);
		tab_right_divider = findViewById(R.id.tab_right_divider);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.tabView, defStyle, 0);
		if (typedArray.hasValue(R.styleable.tabView_tabTitle)) {
			String tabTitle = typedArray.getString(R.styleable.tabView_tabTitle);
			setTitle(tabTitle);
		}

		// The TypedArray is recycled once the title has been read, and is not used afterwards.
		typedArray.recycle();

	}

	@Override
	public void setSelected(boolean selected) {
		// The superclass keeps the selected state, and the lines below only change the look.
		super.setSelected(selected);
		if (selected) {
			tab_name.setTextColor(Color.WHITE);
			tab_bottom_divider.setVisibility(View.VISIBLE);
		} else {
			tab_name.setTextColor(getResources().getColor(R.color.color_aaffffff));
			// INVISIBLE keeps the divider's space, so the tab's height stays the same whether or
			// not it is selected.
			tab_bottom_divider.setVisibility(View.INVISIBLE);
		}

	}

	public void setTitleAndDetail(String title, String detail) {
		setTitle(title);
	}

	public void setTitle(String title) {
		tab_name.setText(title);
	}
	
	public View getTab_right_divider(){
		return tab_right_divider;
	}

}
