/*
 * Hosts a chat screen whose target comes entirely from the launching intent's data Uri. The title
 * query parameter fills the top bar. The settings button rebuilds the conversation type from the
 * Uri's last path segment and takes the target from its targetId parameter, then opens the IM
 * kit's conversation settings.
 */
package com.cydetia.view.im.ui;

import android.net.Uri;
import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 聊天界面(融云的会话界面)
 * 
 *
 */
public class ConversationActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_im_conversation);
		// Expects the intent to carry a data Uri; a missing title parameter shows an empty title.
		String title = getIntent().getData().getQueryParameter("title");
		topbarView.setTitle(title == null ? "" : title);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.menu_setting);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.topbar_left:
				this.finish();
				break;
			case R.id.topbar_right:// 聊天设置
				Uri uri = getIntent().getData();
				// The last path segment is upper-cased before lookup, so "private" becomes
				// PRIVATE; valueOf throws if the segment matches no ConversationType constant.
				RongIM.getInstance().startConversationSetting(this,
						Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)), uri.getQueryParameter("targetId"));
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
