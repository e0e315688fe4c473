/*
 * Stand-in for the RongCloud IM SDK's RongIMClient: the listener and callback types the app
 * implements (receiving, connection status, push, connect and send results).
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			NETWORK_UNAVAILABLE("Network is unavailable."),
			CONNECTED("Connect Success."),
			CONNECTING("Connecting..."),
			DISCONNECTED("Disconnected"),
			KICKED_OFFLINE_BY_OTHER_CLIENT("Login on the other device, and be kicked offline.");

			private final String message;

			ConnectionStatus(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}

		void onChanged(ConnectionStatus status);
	}

	public enum ErrorCode {
		/** 未连接 */
		NOT_CONNECTED
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		/** Token 无效 */
		public abstract void onTokenIncorrect();
	}
}
