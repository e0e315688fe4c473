/*
 * Stand-in for the RongCloud IM SDK's PushNotificationMessage: a push about a message (sender,
 * text).
 */
package io.rong.notification;

public class PushNotificationMessage {

	private final String senderName;
	private final String pushContent;

	public PushNotificationMessage(String senderName, String pushContent) {
		this.senderName = senderName;
		this.pushContent = pushContent;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getPushContent() {
		return pushContent;
	}
}
