/*
 * Lists the user's IM conversations and opens private chats. processLogic picks one of two modes
 * from the experience-account state. A regular account gets ConversationAdapter and an item click
 * handler; an experience account gets a list built from up to five contacts through
 * ConversationListExampleAdapter. loadConversations runs on resume, on start and on a forced
 * refresh. It reads the conversations and resolves their display names on a background thread,
 * then replaces both parallel lists on the main thread. A click first asks the server whether
 * chatting is allowed before the private chat starts.
 */
package com.cydetia.view.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.im.adapter.ConversationListExampleAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息(IM)页：列出 IM 中的会话，点击后检查能否聊天再进入私聊。
 * 体验账户显示示例会话。
 */
public class MessageFragment extends BaseFragment {

	/** 示例会话数 */
	private static final int EXAMPLE_COUNT = 5;

	private TopbarView topbar;
	private ListView conversationLv;
	private View blankView;

	/**
	 * Kept index-aligned with titles: position i in both lists refers to the same conversation,
	 * and both are replaced together in onPostExecute.
	 */
	private List<Conversation> conversations = new ArrayList<Conversation>();
	/** 会话对方的名字 */
	private List<String> titles = new ArrayList<String>();
	/**
	 * Stays null in experience mode, which makes loadConversations return early there.
	 */
	private ConversationAdapter adapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void findView() {
		// 主界面没有顶部栏，消息页用自己的
		topbar = (TopbarView) findViewById(R.id.topbarView);
		topbar.setTitle(R.string.menu_message);
		topbar.setRightIC(R.string.icon_private_message);
		topbar.setLeftIC(R.string.icon_empty_email);
		conversationLv = (ListView) findViewById(R.id.rc_list);
		blankView = findViewById(R.id.blankTV);
		// The blank view is shown whenever the list's adapter reports zero items.
		conversationLv.setEmptyView(blankView);
	}

	@Override
	protected void setListener() {
		topbar.setRightClickListener(this);
		topbar.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Any state other than ExpStateNo counts as an experience account and gets the example
		// list instead of real conversations.
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
			loadExample();
		} else {
			adapter = new ConversationAdapter();
			conversationLv.setAdapter(adapter);
			conversationLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes both conversations and titles, so the two lists must be the
					// same size whenever a click arrives.
					openConversation(conversations.get(position), titles.get(position));
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so that unread counts and latest messages that changed while the
		// page was away are shown.
		loadConversations();
	}

	@Override
	public void onStartFragment() {
		loadConversations();
	}

	@Override
	public void onForceRefresh() {
		loadConversations();
	}

	/**
	 * 读取 IM 中的会话(在后台取对方的名字)
	 */
	private void loadConversations() {
		// Returns early in experience mode (where there is no adapter) or when the IM client is
		// not yet available.
		if (adapter == null || RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}
		new MAsyncTask<Void, Void, List<Conversation>>(null) {

			// Filled on the background thread in the same order as the conversation list, then
			// copied into titles; each task instance has its own list.
			private List<String> names = new ArrayList<String>();

			@Override
			protected List<Conversation> doBackground(Void... params) {
				List<Conversation> list = RongIM.getInstance().getRongIMClient().getConversationList();
				// A null list from the client is treated as empty, which clears the screen.
				if (list == null) {
					list = new ArrayList<Conversation>();
				}
				for (Conversation conversation : list) {
					String name = conversation.getConversationTitle();
					// Names are resolved in this order: the conversation's own title, then the
					// name from a person-info lookup, then the raw target ID; for example, an
					// untitled conversation whose lookup returns null shows its target ID.
					if (name == null || name.length() == 0) {
						// This lookup is synchronous, which is why the loop runs in doBackground;
						// each untitled conversation costs one lookup.
						UserInfo userInfo = ServiceFactory.getMIMInfoService(mContext).getIMPersonInfosSync(
								IMUserUtil.convertIMUserIDToPID(conversation.getTargetId()));
						name = userInfo == null ? conversation.getTargetId() : userInfo.getName();
					}
					names.add(name);
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<Conversation> result) {
				// The fragment may have been detached while loading; in that case the results are
				// dropped.
				if (!isAdded()) {
					return;
				}
				// Both lists are updated before notifyDataSetChanged, so the adapter never sees
				// mismatched sizes.
				conversations.clear();
				conversations.addAll(result);
				titles.clear();
				titles.addAll(names);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * 检查能否和对方聊天，可以则进入私聊
	 */
	private void openConversation(final Conversation conversation, final String title) {
		final Context context = mContext;
		// The server check uses the partner's person ID, converted from the IM target ID, together
		// with the current community ID.
		String pID = IMUserUtil.convertIMUserIDToPID(conversation.getTargetId());
		ServiceFactory.getPersonService(context).getIMChatCheck(pID, DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, MReturnData<Boolean>>() {

					@Override
					public boolean onPreExecute() {
						// Shows a loading indicator, which onHandleFinal hides.
						ProgressLoading.progressNoneBgShow(context, context.getResources().getString(R.string.refresh_loading), true);
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MReturnData<Boolean> result) {
						super.onSuccess(result);
						// A null result leaves the user on the list with no message.
						if (result == null) {
							return;
						}
						// On success the chat opens; failType 1 shows the friend_not message, and
						// any other failure shows send_messages_no.
						if (result.isSuccess()) {
							RongIM.getInstance().startPrivateChat(context, conversation.getTargetId(), title);
						} else if (result.getFailType() == 1) {
							ToastUtil.showMessage(context, context.getResources().getString(R.string.friend_not));
						} else {
							ToastUtil.showMessage(context, context.getResources().getString(R.string.send_messages_no));
						}
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
					}

					@Override
					public void onHandleFinal() {
						ProgressLoading.progressNoneBgHide();
						super.onHandleFinal();
					}
				});
	}

	/**
	 * 体验账户：用通讯录中的人显示示例会话
	 */
	private void loadExample() {
		// Requests page 1, holding EXAMPLE_COUNT entries, of the current community's contacts.
		ServiceFactory.getPersonService(mContext).list(1, EXAMPLE_COUNT, null, DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MContactPerson> result) {
						super.onSuccess(result);
						if (!isAdded()) {
							return;
						}
						List<MPersonBasic> persons = new ArrayList<MPersonBasic>();
						if (result != null && result.getContent() != null) {
							for (MContactPerson person : result.getContent()) {
								// Entries beyond EXAMPLE_COUNT are skipped if the page holds more.
								if (persons.size() < EXAMPLE_COUNT) {
									// Each contact is converted to MPersonBasic by a JSON round
									// trip, the type ConversationListExampleAdapter takes.
									persons.add(JSONUtil.parseJSON(JSONUtil.toJSON(person), MPersonBasic.class));
								}
							}
						}
						// Replaces the list's adapter; the conversations and titles lists are not
						// used in this mode.
						conversationLv.setAdapter(new ConversationListExampleAdapter(mContext, persons));
					}
				});
	}

	/**
	 * 最后一条消息的摘要
	 */
	private String getDigest(MessageContent content) {
		// Unknown content types and a null content both yield an empty digest, because instanceof
		// is false for null.
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		} else if (content instanceof ImageMessage) {
			return "[图片]";
		} else if (content instanceof VoiceMessage) {
			return "[语音]";
		} else if (content instanceof LocationMessage) {
			return "[位置]";
		}
		return "";
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:// 通知中心
			IntentUtil.openIntent(mContext, "notification");
			break;
		case R.id.topbar_right:// 发起聊天
			// Experience accounts cannot start a chat and see a prompt instead.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				ToastUtil.showMessage(mContext, getString(R.string.prompt_nologin));
			} else {
				startActivity(new Intent(mContext, InitiateChatListActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "Message";
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a new row only when there is no recycled row to reuse.
				convertView = View.inflate(mContext, R.layout.adapter_conversation_list, null);
			}
			Conversation conversation = conversations.get(position);
			// 置顶的会话底色不同
			convertView.setBackgroundResource(conversation.isTop() ? R.color.color_e1e2e6 : R.color.color_white);
			ImageView logo = (ImageView) convertView.findViewById(R.id.aiv_logo);
			// The avatar URL is built from the person ID derived from the conversation's target
			// ID.
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(IMUserUtil.convertIMUserIDToPID(conversation.getTargetId()), "1"), logo);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(titles.get(position));
			String content = getDigest(conversation.getLatestMessage());
			// The unread count is prefixed in brackets; for example, 3 unread messages with latest
			// text "hi" show as "[3]hi".
			if (conversation.getUnreadMessageCount() > 0) {
				content = "[" + conversation.getUnreadMessageCount() + "]" + content;
			}
			((TextView) convertView.findViewById(R.id.tv_content)).setText(content);
			// Uses the sent time if it is positive, otherwise the received time; if neither is
			// positive, the time field stays blank.
			long time = conversation.getSentTime() > 0 ? conversation.getSentTime() : conversation.getReceivedTime();
			((TextView) convertView.findViewById(R.id.tv_time)).setText(time > 0 ? new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)) : "");
			return convertView;
		}
	}
}
