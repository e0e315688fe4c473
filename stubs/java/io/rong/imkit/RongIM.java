/*
 * Stand-in for the RongCloud IM kit's RongIM (there is no IM server here). It keeps the
 * connection state, the current user, the conversations opened and a user info cache, and calls
 * the app's listeners and providers as the SDK does: connect succeeds for a non-empty token
 * (a token "<userId>@<expiry in ms>" names its user and is refused once expired, any other token is
 * the user id itself) and reports onTokenIncorrect otherwise; startPrivateChat opens the conversation, asks the UserInfoProvider
 * about the other user (off the main thread) and starts the app's conversation screen if one
 * handles rong://<package>/conversation/private (its settings button, startConversationSetting, the
 * app's screen for rong://<package>/conversationsetting/<type>); a sent message goes through the send listener's
 * onSend, is sent only while connected (then kept in the conversation's messages, which the conversation
 * screen lists) and is reported through onSent and the callback. Pinned conversations come first in the list.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sea_monster.resource.ResourceHandler;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface LocationProvider {
		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

		boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

		boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

		boolean onConversationClick(Context context, View view, UIConversation uiConversation);
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
	}

	public enum SentMessageErrorCode {
		NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST
	}

	private static RongIM sInstance;

	private static UserInfoProvider sUserInfoProvider;
	private static boolean sCacheUserInfo;
	private static GroupInfoProvider sGroupInfoProvider;
	private static ConversationBehaviorListener sConversationBehaviorListener;
	private static LocationProvider sLocationProvider;
	private static ConversationListBehaviorListener sConversationListBehaviorListener;
	private static RongIMClient.OnReceivePushMessageListener sPushMessageListener;
	private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders = new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final RongIMClientWrapper client = new RongIMClientWrapper(this);
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	/** 本地存储的消息，按会话 */
	private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
	private Runnable messageObserver;
	private OnSendMessageListener sendMessageListener;
	private boolean messageAttachedUserInfo;
	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	private String currentUserId;
	private Conversation currentConversation;

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
		ResourceHandler.init(context);
		sInstance = new RongIM();
	}

	/** 未 init 时为 null */
	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIM im = sInstance;
		im.setStatus(ConnectionStatus.CONNECTING);
		im.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				int at = token == null ? -1 : token.indexOf('@');
				if (token == null || token.trim().length() == 0 || (at > 0 && expiry(token.substring(at + 1)) < System.currentTimeMillis())) {
					im.setStatus(ConnectionStatus.DISCONNECTED);
					if (callback != null) {
						callback.onTokenIncorrect();
					}
					return;
				}
				synchronized (im) {
					im.currentUserId = at > 0 ? token.substring(0, at) : token;
				}
				im.setStatus(ConnectionStatus.CONNECTED);
				if (callback != null) {
					callback.onSuccess(im.currentUserId);
				}
			}
		});
	}

	private static long expiry(String time) {
		try {
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		sUserInfoProvider = provider;
		sCacheUserInfo = isCacheUserInfo;
	}

	/**
	 * isCacheGroupInfo is ignored, and the stored provider is never asked anywhere in this class.
	 * The SDK asks it for group details and caches them when the flag is true.
	 */
	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		sGroupInfoProvider = provider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		sConversationBehaviorListener = listener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		sLocationProvider = provider;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		sConversationListBehaviorListener = listener;
	}

	/**
	 * This listener is stored but never called, since this stub receives no pushes. The SDK calls
	 * it when a push message arrives.
	 */
	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		sPushMessageListener = listener;
	}

	/** 会话界面输入栏的扩展功能 */
	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		sExtendProviders.put(type, providers);
	}

	/** 会话界面：点击消息等交给应用的监听器 */
	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return sConversationBehaviorListener;
	}

	/** 会话界面：应用为该类会话注册的输入扩展 */
	public static InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
		InputProvider.ExtendProvider[] providers = sExtendProviders.get(type);
		return providers == null ? new InputProvider.ExtendProvider[0] : providers;
	}

	/** 会话界面：消息存储有变化时(主线程)调用 */
	public synchronized void setMessageObserver(Runnable observer) {
		messageObserver = observer;
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		this.sendMessageListener = listener;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		this.messageAttachedUserInfo = attached;
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		if (userInfo != null) {
			userInfoCache.put(userInfo.getUserId(), userInfo);
		}
	}

	/** 打开(必要时新建)私聊会话，并问 UserInfoProvider 对方的信息 */
	public void startPrivateChat(Context context, final String targetId, String title) {
		final Conversation conversation = openConversation(Conversation.ConversationType.PRIVATE, targetId);
		synchronized (this) {
			if (title != null && title.length() > 0) {
				conversation.setConversationTitle(title);
			}
			conversation.setUnreadMessageCount(0);
			currentConversation = conversation;
		}
		new Thread() {
			@Override
			public void run() {
				UserInfo info = getUserInfo(targetId);
				synchronized (RongIM.this) {
					if (info != null && (conversation.getConversationTitle() == null || conversation.getConversationTitle().length() == 0)) {
						conversation.setConversationTitle(info.getName());
					}
				}
			}
		}.start();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title == null ? "" : title).build());
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/** 会话界面的设置按钮：打开应用里处理 rong://<package>/conversationsetting/<类型>?targetId= 的设置界面 */
	public void startConversationSetting(Context context, Conversation.ConversationType conversationType, String targetId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversationsetting").appendPath(conversationType.name().toLowerCase(java.util.Locale.US))
				.appendQueryParameter("targetId", targetId).build());
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * The SDK keeps its local conversation and message store across logout. This stub instead
	 * forgets every conversation and message kept in memory.
	 */
	public void logout() {
		synchronized (this) {
			currentUserId = null;
			currentConversation = null;
			conversations.clear();
			messages.clear();
		}
		setStatus(ConnectionStatus.DISCONNECTED);
	}

	/** 当前打开的会话(输入扩展用) */
	public synchronized Conversation getCurrentConversation() {
		return currentConversation;
	}

	/** 用户信息：先看缓存，再问 UserInfoProvider(不在主线程调用) */
	public UserInfo getUserInfo(String userId) {
		synchronized (this) {
			UserInfo cached = userInfoCache.get(userId);
			if (cached != null && sCacheUserInfo) {
				return cached;
			}
		}
		UserInfo info = sUserInfoProvider != null ? sUserInfoProvider.getUserInfo(userId) : null;
		refreshUserInfoCache(info);
		return info;
	}

	synchronized ConnectionStatus getStatus() {
		return status;
	}

	private void setStatus(ConnectionStatus newStatus) {
		synchronized (this) {
			if (status == newStatus) {
				return;
			}
			status = newStatus;
		}
		RongIMClientWrapper.notifyStatus(newStatus);
	}

	synchronized Conversation openConversation(Conversation.ConversationType type, String targetId) {
		String key = type + ":" + targetId;
		Conversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new Conversation(type, targetId);
			conversations.put(key, conversation);
		}
		return conversation;
	}

	synchronized List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<Conversation>(conversations.values());
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				long ta = Math.max(a.getSentTime(), a.getReceivedTime());
				long tb = Math.max(b.getSentTime(), b.getReceivedTime());
				return ta < tb ? 1 : (ta == tb ? 0 : -1);
			}
		});
		return list;
	}

	/** 会话中最近的 count 条消息，早的在前 */
	synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId, int count) {
		List<Message> list = messages.get(type + ":" + targetId);
		return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list.subList(Math.max(0, list.size() - count), list.size()));
	}

	/** 清空会话的消息 */
	boolean clearMessages(Conversation.ConversationType type, String targetId) {
		Runnable observer;
		synchronized (this) {
			messages.remove(type + ":" + targetId);
			Conversation conversation = conversations.get(type + ":" + targetId);
			if (conversation != null) {
				conversation.setLatestMessage(null);
			}
			observer = messageObserver;
		}
		if (observer != null) {
			observer.run();
		}
		return true;
	}

	/**
	 * 发送：先经 onSend(可改写或返回 null 取消)，连接时发出，再回调 onSent 和 callback
	 */
	void send(Conversation.ConversationType type, String targetId, MessageContent content,
			final RongIMClient.ResultCallback<Message> callback) {
		Message message = new Message(type, targetId, content);
		synchronized (this) {
			message.setSenderUserId(currentUserId);
		}
		if (sendMessageListener != null) {
			message = sendMessageListener.onSend(message);
			if (message == null) {
				return;
			}
		}
		final Message toSend = message;
		new Thread() {
			@Override
			public void run() {
				String userId = toSend.getSenderUserId();
				if (messageAttachedUserInfo && userId != null && toSend.getContent() != null) {
					toSend.getContent().setUserInfo(getUserInfo(userId));
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean connected = getStatus() == ConnectionStatus.CONNECTED;
						toSend.setSentTime(System.currentTimeMillis());
						toSend.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
						Runnable observer = null;
						if (connected) {
							Conversation conversation = openConversation(toSend.getConversationType(), toSend.getTargetId());
							synchronized (RongIM.this) {
								conversation.setLatestMessage(toSend.getContent());
								conversation.setSentTime(toSend.getSentTime());
								String key = toSend.getConversationType() + ":" + toSend.getTargetId();
								if (!messages.containsKey(key)) {
									messages.put(key, new ArrayList<Message>());
								}
								messages.get(key).add(toSend);
								observer = messageObserver;
							}
						}
						if (observer != null) {
							observer.run();
						}
						if (sendMessageListener != null) {
							sendMessageListener.onSent(toSend, null);
						}
						if (callback != null) {
							if (connected) {
								callback.onSuccess(toSend);
							} else {
								callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
							}
						}
					}
				});
			}
		}.start();
	}
}
