/*
 * Shows a three-option menu for an image and returns the user's pick to the caller as the activity
 * result code. The url and filepath extras it receives are echoed back: filepath with OPTION_1,
 * url with OPTION_2, and nothing with OPTION_3. Tapping outside the menu, or pressing back or
 * menu, closes it without setting a result.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.yqbang.R;

/**
 * 图片菜单页面
 * 
 */
public class ImageMenuActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	/**
	 * Zero, the same value as the platform's canceled result code.
	 */
	public static final Integer CANCEL_VALUE = 0;

	private LinearLayout option_1, option_2, option_3;
	private RelativeLayout outside;

	private String url;
	private String filepath;

	/**
	 * 加载页面布局
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_image_menu);
		setCanLog(false);
		url = getIntent().getStringExtra("url");
		filepath = getIntent().getStringExtra("filepath");
	}

	/**
	 * 视图查找
	 */
	@Override
	protected void findView() {
		outside = (RelativeLayout) findViewById(R.id.outside);
		option_1 = (LinearLayout) findViewById(R.id.option_1);
		option_2 = (LinearLayout) findViewById(R.id.option_2);
		option_3 = (LinearLayout) findViewById(R.id.option_3);
	}

	/**
	 * 设置页面监听器
	 */
	@Override
	protected void setListener() {
		option_1.setOnClickListener(this);
		option_2.setOnClickListener(this);
		option_3.setOnClickListener(this);
		// Closing here sets no result, so the caller receives the canceled result.
		outside.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			}
		});
	}

	/**
	 * 按钮事件接口重写
	 */
	@Override
	protected void onClickEvent(View view) {
		// Every option finishes the menu with the same hold animation on both sides.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.option_1:
				intent.putExtra("filepath", filepath);
				setResult(OPTION_1, intent);
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
				break;
			case R.id.option_2:
				intent.putExtra("url", url);
				setResult(OPTION_2, intent);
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

	/**
	 * 过程逻辑处理
	 */
	@Override
	protected void processLogic() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
			// Back and menu both dismiss without a result; other keys go to the base class.
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
				bRet = true;
				break;
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
		return bRet;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public String getPageID() {
		return null;
	}

}
