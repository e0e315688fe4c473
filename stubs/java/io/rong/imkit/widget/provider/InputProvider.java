/*
 * Stand-in for the RongCloud IM kit's InputProvider: the base of the conversation input's
 * plugins (ExtendProvider: an icon and title in the "+" panel and a click action). A plugin acts
 * on the conversation RongIM has open; activities it starts run in a new task.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

	private final RongContext context;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public Conversation getCurrentConversation() {
		return RongIM.getInstance() == null ? null : RongIM.getInstance().getCurrentConversation();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 由会话界面转来的 startActivityForResult 结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static abstract class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);
	}
}
