/*
 * Stand-in for the RongCloud IM kit's InputProvider: the base of the conversation input's
 * plugins (ExtendProvider: an icon and title in the "+" panel and a click action). A plugin acts
 * on the conversation RongIM has open; activities it starts for a result are started by the conversation
 * fragment it is attached to, which hands it their results (with none attached, they run in a new task).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

	private final RongContext context;
	private Fragment fragment;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public Conversation getCurrentConversation() {
		return RongIM.getInstance() == null ? null : RongIM.getInstance().getCurrentConversation();
	}

	/** 会话界面显示此扩展时调用 */
	public void onAttached(Fragment fragment) {
		this.fragment = fragment;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (fragment != null && fragment.isAdded()) {
			fragment.startActivityForResult(intent, requestCode);
			return;
		}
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
