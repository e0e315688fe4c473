/*
 * Stand-in for the RongCloud IM kit's conversation settings fragment: plain views built in code, for the
 * conversation its activity's address names (rong://<package>/conversationsetting/<type>?targetId=):
 * notifications on/off, pin to top and clearing the history, each through RongIM's state (which the app's
 * conversation list reads).
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationSettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		final Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		final String targetId = uri.getQueryParameter("targetId");
		final RongIMClientWrapper client = RongIM.getInstance().getRongIMClient();
		Conversation conversation = client.getConversation(type, targetId);
		final Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.color_white));
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		CheckBox notification = new CheckBox(context);
		notification.setId(R.id.rc_notification);
		notification.setText(R.string.rc_setting_conversation_notify);
		notification.setChecked(conversation != null
				&& conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
		notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				client.setConversationNotificationStatus(type, targetId, isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
						: Conversation.ConversationNotificationStatus.NOTIFY, null);
			}
		});
		root.addView(notification);

		CheckBox top = new CheckBox(context);
		top.setId(R.id.rc_top);
		top.setText(R.string.rc_setting_set_top);
		top.setChecked(conversation != null && conversation.isTop());
		top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				client.setConversationToTop(type, targetId, isChecked);
			}
		});
		root.addView(top);

		Button clear = new Button(context);
		clear.setId(R.id.rc_clear);
		clear.setText(R.string.rc_setting_clear_msg_name);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (client.clearMessages(type, targetId)) {
					Toast.makeText(context, R.string.rc_setting_clear_msg_success, Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(clear);
		return root;
	}
}
