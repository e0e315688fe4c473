/*
 * Stand-in for the RongCloud IM kit's ConversationFragment: the conversation screen, plain views built in
 * code, for the conversation its activity's address names (rong://<package>/conversation/<type>?targetId=).
 * It lists the conversation's messages kept by RongIM (text, image, location, each under its sender's name
 * from the app's UserInfoProvider), sends a typed text through RongIM (so the app's OnSendMessageListener
 * sees it), offers in its "+" panel the input plugins the app registered for the conversation type and hands
 * them the results of the activities they start, and passes a message's click to the app's
 * ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationFragment extends Fragment implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Message> messages = new ArrayList<Message>();
	/** 发送者的名字(UserInfoProvider 提供) */
	private final Map<String, String> names = new ConcurrentHashMap<String, String>();
	private Conversation.ConversationType type;
	private String targetId;
	private InputProvider.ExtendProvider[] providers;
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		providers = RongIM.getExtendProviders(type);
		final Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		ListView list = new ListView(context);
		list.setId(R.id.rc_list);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
		// Only onMessageClick reaches the app, and its return value is ignored. The SDK's screen
		// also reports long clicks, portrait clicks and link clicks, and skips its own default
		// handling when the listener returns true.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (RongIM.getConversationBehaviorListener() != null) {
					RongIM.getConversationBehaviorListener().onMessageClick(context, view, messages.get(position));
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// 输入栏：扩展开关、文字、发送
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(getResources().getColor(R.color.color_e1e2e6));
		final LinearLayout plugins = new LinearLayout(context);
		Button toggle = new Button(context);
		toggle.setId(R.id.rc_plugin_toggle);
		toggle.setText("+");
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plugins.setVisibility(plugins.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		bar.addView(toggle);
		final EditText input = new EditText(context);
		input.setId(R.id.rc_edit_text);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setId(R.id.rc_send);
		send.setText(R.string.rc_input_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					RongIM.getInstance().getRongIMClient().sendMessage(type, targetId, TextMessage.obtain(text), null, null, null);
					input.setText("");
				}
			}
		});
		bar.addView(send);
		root.addView(bar);

		// "+" 面板：应用注册的输入扩展
		plugins.setId(R.id.rc_plugins);
		plugins.setVisibility(View.GONE);
		plugins.setBackgroundColor(getResources().getColor(R.color.color_white));
		int pad = dp(12);
		for (final InputProvider.ExtendProvider provider : providers) {
			TextView plugin = new TextView(context);
			Drawable icon = provider.obtainPluginDrawable(context);
			icon.setBounds(0, 0, dp(48), dp(48));
			plugin.setCompoundDrawables(null, icon, null, null);
			plugin.setText(provider.obtainPluginTitle(context));
			plugin.setGravity(Gravity.CENTER);
			plugin.setPadding(pad, pad, pad, pad);
			plugin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					provider.onPluginClick(v);
				}
			});
			plugins.addView(plugin);
		}
		root.addView(plugins);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		for (InputProvider.ExtendProvider provider : providers) {
			provider.onAttached(this);
		}
		RongIM.getInstance().setMessageObserver(this);
		run();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (InputProvider.ExtendProvider provider : providers) {
			provider.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 重新读取会话的消息，并在后台问 UserInfoProvider 发送者的名字 */
	@Override
	public void run() {
		final List<Message> list = RongIM.getInstance().getRongIMClient().getLatestMessages(type, targetId, Integer.MAX_VALUE);
		messages.clear();
		messages.addAll(list);
		adapter.notifyDataSetChanged();
		new Thread() {
			@Override
			public void run() {
				for (Message message : list) {
					String userId = message.getSenderUserId();
					if (userId != null && !names.containsKey(userId)) {
						UserInfo info = RongIM.getInstance().getUserInfo(userId);
						names.put(userId, info == null ? userId : info.getName());
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Message message = messages.get(position);
			MessageContent content = message.getContent();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(dp(12), dp(8), dp(12), dp(8));
			TextView name = new TextView(context);
			String userId = message.getSenderUserId();
			name.setText(userId == null || names.get(userId) == null ? "" : names.get(userId));
			name.setTextColor(0xFF999999);
			row.addView(name);
			if (content instanceof ImageMessage) {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 没有文件服务器：缩略图是本地文件
				Uri thumb = ((ImageMessage) content).getThumUri();
				image.setImageBitmap(thumb == null ? null : BitmapFactory.decodeFile(thumb.getPath()));
				row.addView(image, new LinearLayout.LayoutParams(dp(120), dp(120)));
			} else {
				TextView text = new TextView(context);
				text.setTextColor(0xFF333333);
				if (content instanceof TextMessage) {
					text.setText(((TextMessage) content).getContent());
				} else if (content instanceof LocationMessage) {
					text.setText(getString(R.string.rc_message_content_location) + " " + ((LocationMessage) content).getPoi());
				}
				row.addView(text);
			}
			return row;
		}
	}
}
