/*
 * Stand-in for the RongCloud IM SDK's Message: a message of a conversation with its sender,
 * content, send status and extra.
 */
package io.rong.imlib.model;

public class Message {

	public enum SentStatus {
		SENDING, FAILED, SENT
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private String senderUserId;
	private SentStatus sentStatus = SentStatus.SENDING;
	private long sentTime;
	private String extra;

	public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
