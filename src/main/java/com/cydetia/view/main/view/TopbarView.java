/*
 * A top bar split into left, center and right zones, each holding preset image, icon and text
 * children looked up by id after inflation. Setters that supply content first make their child
 * visible, so children hidden in the layout appear once given content. The matching visibility
 * setters hide them again. Callers can also append their own views or click listeners to a whole
 * zone. setRightEnable both enables the right zone and recolors its text and icon.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

public class TopbarView extends MRelativeLayout {

	private TextView topTitleTV;

	private TextView topRightTV;

	private IconView topLeftIC, topRightIC;

	private RelativeLayout topbar_left;

	private LinearLayout topbar_center;

	private RelativeLayout topbar_right;

	private TopCenterScopeView topCenterScopeView;

	private ImageView topLeftIV;

	private ImageView topRightIV;

	private TopCenterNewView topCenterNewView;

	public TopbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopbarView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onFinishInflate() {
		// Every setter below uses these fields, so none may be called before inflation completes.
		super.onFinishInflate();
		//left
		topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
		topLeftIV = (ImageView) findViewById(R.id.topLeftIV);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);

		//center
		topbar_center = (LinearLayout) findViewById(R.id.topbar_center);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topCenterScopeView = (TopCenterScopeView) findViewById(R.id.topCenterScopeView);

		//right
		topbar_right = (RelativeLayout) findViewById(R.id.topbar_right);
		topRightIV = (ImageView) findViewById(R.id.topRightIV);
		topRightIC = (IconView) findViewById(R.id.topRightIC);
		topRightTV = (TextView) findViewById(R.id.topRightTV);

		//new 
		topCenterNewView = (TopCenterNewView) findViewById(R.id.topCenterNewView);
	}

	public void setLeftView(View v) {
		// addView appends and nothing removes earlier views, so calling this twice leaves two
		// extra views in the left zone.
		topbar_left.addView(v);
	}

	public void setLeftClickListener(OnClickListener l) {
		topbar_left.setOnClickListener(l);
	}

	public void setCenterView(View v) {
		topbar_center.addView(v);
	}

	public void setCenterClickListener(OnClickListener l) {
		topbar_center.setOnClickListener(l);
	}

	public void setCenterScopeDetail(int text) {
		// Visibility is set before the text, so the scope view appears even if the layout hid it.
		topCenterScopeView.setVisibility(VISIBLE);
		topCenterScopeView.setDetail(text);
	}

	public void setCenterScopeDetail(String text) {
		topCenterScopeView.setVisibility(VISIBLE);
		topCenterScopeView.setDetail(text);
	}

	public void setRightView(View v) {
		topbar_right.addView(v);
	}

	public void setRightClickListener(OnClickListener l) {
		topbar_right.setOnClickListener(l);
	}

	public void setLeftImage(int res) {
		topLeftIV.setVisibility(VISIBLE);
		topLeftIV.setImageResource(res);
	}

	/**
	 * Takes a View constant such as VISIBLE, INVISIBLE or GONE.
	 */
	public void setLeftImageVisibility(int visibility) {
		topLeftIV.setVisibility(visibility);
	}

	public void setRightImage(int res) {
		topRightIV.setVisibility(VISIBLE);
		topRightIV.setImageResource(res);
	}

	public void setRightImageVisibility(int visibility) {
		topRightIV.setVisibility(visibility);
	}

	/**
	 * This only toggles the right zone's enabled state. Unlike setRightEnable, it leaves the text
	 * and icon colors unchanged.
	 */
	public void setRightClickEnable(boolean enable) {
		topbar_right.setEnabled(enable);
	}

	public void setRightTV(String text) {
		topRightTV.setVisibility(VISIBLE);
		topRightTV.setText(text);
	}

	public void setRightTV(int text) {
		topRightTV.setVisibility(VISIBLE);
		topRightTV.setText(text);
	}

	public void setRightIC(int code) {
		topRightIC.setVisibility(VISIBLE);
		topRightIC.setText(code);
	}

	public void setLeftIC(int code) {
		topLeftIC.setVisibility(VISIBLE);
		topLeftIC.setText(code);
	}

	public void setLeftICVisibility(int visibility) {
		topLeftIC.setVisibility(visibility);
	}

	/**
	 * When enabled, the right icon and text use the white color from the imkit library's
	 * resources. When disabled, they use the app's color_7fffffff resource, so the zone also looks
	 * different while it does not respond.
	 */
	public void setRightEnable(boolean enabled) {
		topbar_right.setEnabled(enabled);
		if (enabled) {
			topRightIC.setTextColor(getResources().getColor(io.rong.imkit.R.color.color_white));
			topRightTV.setTextColor(getResources().getColor(io.rong.imkit.R.color.color_white));
		} else {
			topRightTV.setTextColor(getResources().getColor(R.color.color_7fffffff));
			topRightIC.setTextColor(getResources().getColor(R.color.color_7fffffff));
		}
	}

	public void setRightICVisibility(int visibility) {
		topRightIC.setVisibility(visibility);
	}

	public void setRightTVVisibility(int visibility) {
		topRightTV.setVisibility(visibility);
	}

	/**
	 * The listener sits on the text view itself, separate from the listener set on the whole right
	 * zone.
	 */
	public void setRightTVClickListener(OnClickListener l) {
		topRightTV.setOnClickListener(l);
	}

	public void setTitle(int rid) {
		topTitleTV.setVisibility(VISIBLE);
		topTitleTV.setText(rid);
	}

	public void setTitle(String title) {
		topTitleTV.setVisibility(VISIBLE);
		topTitleTV.setText(title);
	}

	public String getTitle() {
		// Returns an empty string if no title was ever set and the layout text is empty.
		return topTitleTV.getText().toString();
	}

	public void setNewTitle(String title) {
		// This shows the newer center view but does not hide topTitleTV, so both can be visible
		// when both title setters are used.
		topCenterNewView.setVisibility(VISIBLE);
		topCenterNewView.setTitle(title);
	}

	public void setNewTitle(int rid) {
		topCenterNewView.setVisibility(VISIBLE);
		topCenterNewView.setTitle(rid);
	}

	public void setNewScope(String title) {
		topCenterNewView.setVisibility(VISIBLE);
		topCenterNewView.setScope(title);
	}

	public void setNewScope(int rid) {
		topCenterNewView.setVisibility(VISIBLE);
		topCenterNewView.setScope(rid);
	}

}
