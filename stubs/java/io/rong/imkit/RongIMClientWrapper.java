/*
 * Stand-in for the RongCloud IM kit's RongIMClientWrapper: the client of the connected user
 * (connection status, conversation list, sending, the messages kept, pin to top, notification status,
 * clearing) over RongIM's state, and the receive and connection status listeners.
 */
package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class RongIMClientWrapper {

	private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
	private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;

	private final RongIM rongIM;

	RongIMClientWrapper(RongIM rongIM) {
		this.rongIM = rongIM;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		sReceiveMessageListener = listener;
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		sConnectionStatusListener = listener;
	}

	static void notifyStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		if (sConnectionStatusListener != null) {
			sConnectionStatusListener.onChanged(status);
		}
	}

	public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return rongIM.getStatus();
	}

	/** 会话列表，最近的在前 */
	public List<Conversation> getConversationList() {
		return rongIM.getConversationList();
	}

	/**
	 * pushContent and pushData are ignored. The SDK uses them for the offline recipient's push
	 * notification, which this stub never sends.
	 */
	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.ResultCallback<Message> callback) {
		rongIM.send(type, targetId, content, callback);
	}

	/** 没有文件服务器：图片以本地文件为其远程地址 */
	public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
			String pushContent, String pushData, RongIMClient.ResultCallback<Message> callback) {
		Uri local = content.getLocalUri();
		content.setRemoteUri(local);
		rongIM.send(type, targetId, content, callback);
	}

	/** 会话中最近的 count 条消息(本地存储)，早的在前 */
	public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
		return rongIM.getMessages(type, targetId, count);
	}

	/** 会话，没有时为 null */
	public Conversation getConversation(Conversation.ConversationType type, String targetId) {
		for (Conversation conversation : rongIM.getConversationList()) {
			if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
				return conversation;
			}
		}
		return null;
	}

	public boolean clearMessages(Conversation.ConversationType type, String targetId) {
		return rongIM.clearMessages(type, targetId);
	}

	public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
		Conversation conversation = rongIM.openConversation(type, targetId);
		synchronized (rongIM) {
			conversation.setTop(isTop);
		}
		return true;
	}

	/**
	 * The callback fires at once, inside this call. The SDK only answers after a round trip to the
	 * server.
	 */
	public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			Conversation.ConversationNotificationStatus status, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		Conversation conversation = rongIM.openConversation(type, targetId);
		synchronized (rongIM) {
			conversation.setNotificationStatus(status);
		}
		if (callback != null) {
			callback.onSuccess(status);
		}
	}
}
