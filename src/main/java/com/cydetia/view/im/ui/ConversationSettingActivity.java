/*
 * Shows a static chat settings screen: loadLayout sets the layout and title, findView and
 * setListener wire the top bar's back image to this activity, and onClickEvent finishes the
 * activity when that image is tapped.
 */
package com.cydetia.view.im.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.yqbang.R;

/**
 * 聊天设置界面
 * 
 *
 */
public class ConversationSettingActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_im_conversation_setting);
		topbarView.setTitle(R.string.menu_setting);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	/**
	 * Nothing is loaded; the screen shows only what the layout declares.
	 */
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.topbar_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

}
