/*
 * Vertical LinearLayout that builds an icon view above a gray text view in code and centers both.
 * The constructor fills them from the blankIcon and blankTxt attributes, or from default strings
 * when those are missing. The setters replace the icon or the text later.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

/**
 * 无内容时的提示：图标+文字
 */
public class BlankView extends LinearLayout {

	private IconView blankIcon;

	private TextView blankText;

	public BlankView(Context context) {
		this(context, null);
	}

	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		blankIcon = new IconView(context);
		// The icon is shown as text, so its size and color are set as text size and text color.
		blankIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
		blankIcon.setTextColor(getResources().getColor(R.color.color_cccccc));
		blankIcon.setGravity(Gravity.CENTER);
		blankText = new TextView(context);
		blankText.setTextColor(getResources().getColor(R.color.color_999999));
		blankText.setGravity(Gravity.CENTER);
		addView(blankIcon);
		addView(blankText);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.blankView);
		String icon = a.getString(R.styleable.blankView_blankIcon);
		String text = a.getString(R.styleable.blankView_blankTxt);
		a.recycle();
		// getString returns null for an attribute that was not set, which selects the default
		// string.
		blankIcon.setText(icon != null ? icon : getResources().getString(R.string.icon_feed_empty));
		blankText.setText(text != null ? text : getResources().getString(R.string.blank_text_default));
	}

	/**
	 * Both arguments are string resource IDs, because the icon is shown as text as well.
	 */
	public void setBlankImageAndText(int iconRes, int textRes) {
		blankIcon.setText(iconRes);
		blankText.setText(textRes);
	}

	public void setBlankIcon(int iconRes) {
		blankIcon.setText(iconRes);
	}

	public void setBlankText(int textRes) {
		blankText.setText(textRes);
	}

	public void setBlankText(String text) {
		blankText.setText(text);
	}
}
