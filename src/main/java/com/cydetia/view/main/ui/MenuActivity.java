/*
 * Full-screen pop-up menu that reports which of three option rows was tapped to the launching
 * activity, through the result code OPTION_1 to OPTION_3, and then closes. Tapping the surrounding
 * area, or pressing Back or Menu, closes it without calling setResult. Every close path pairs
 * finish() with the same hold animation pair, which replaces the default exit transition.
 */
package com.cydetia.view.main.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.yqbang.R;

public class MenuActivity extends CydetiaBaseActivity implements
		AdapterView.OnItemClickListener {

	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final Integer CANCEL_VALUE = 0;
	private RelativeLayout outside;
	private LinearLayout option_1;
	private LinearLayout option_2;
	private LinearLayout option_3;
	
	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_menu);
		setCanLog(false);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout)findViewById(R.id.outside);
		option_1 = (LinearLayout)findViewById(R.id.option_1);
		option_2 = (LinearLayout)findViewById(R.id.option_2);
		option_3 = (LinearLayout)findViewById(R.id.option_3);
	}

	@Override
	protected void setListener() {
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		// The outside area gets its own listener instead of the shared onClickEvent, so its id
		// needs no case there; closing this way leaves the result at the platform default,
		// RESULT_CANCELED.
		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		// Each case sets the result before finish(), because the result must be set before
		// finishing to reach the caller; any other view id does nothing.
		switch (v.getId()) {
		case R.id.option_1:
			setResult(OPTION_1);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_2:
			setResult(OPTION_2);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.option_3:
			setResult(OPTION_3);
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic()
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and Menu are consumed by returning true and close the menu; every other key keeps
		// the superclass behaviour.
		boolean result = true;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
				break;

			default:
			{
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}

		return result;
	}
}
