/*
 * Adds a location button to the chat input panel. A click stores a callback in the shared
 * DjIMContext and then opens the map picker. Whenever that stored callback's onSuccess is later
 * invoked with a LocationMessage, the message is sent to the conversation captured at click time.
 * The callback is stored before the map opens so it is already in place when a pick comes back.
 */
package com.cydetia.view.im.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

/**
 * 聊天输入扩展：在地图上选择位置后发送位置消息(MapSelectActivity 选好后回调)
 */
public class LocationInputDIYProvider extends InputProvider.ExtendProvider {

	public LocationInputDIYProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.rc_ic_location);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getString(R.string.rc_plugins_location);
	}

	@Override
	public void onPluginClick(View view) {
		// The conversation is captured as final so the later callback still targets the one open
		// at click time; if no conversation is open, the map is not shown.
		final Conversation conversation = getCurrentConversation();
		if (conversation == null) {
			return;
		}
		// This replaces any earlier stored callback, so only the latest click's conversation
		// receives a picked location.
		DjIMContext.getInstance().setLastLocationCallback(new RongIM.LocationProvider.LocationCallback() {

			@Override
			public void onSuccess(LocationMessage locationMessage) {
				RongIM.getInstance().getRongIMClient().sendMessage(conversation.getConversationType(),
						conversation.getTargetId(), locationMessage, null, null, null);
			}

			// A failed pick sends nothing.
			@Override
			public void onFailure(String msg) {
			}
		});
		Intent intent = new Intent(view.getContext(), MapSelectActivity.class);
		view.getContext().startActivity(intent);
	}
}
