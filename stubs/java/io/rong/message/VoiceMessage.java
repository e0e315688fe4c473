/*
 * Stand-in for the RongCloud IM SDK's VoiceMessage: a voice message body (the recording's uri).
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

	private final Uri uri;

	private VoiceMessage(Uri uri) {
		this.uri = uri;
	}

	public static VoiceMessage obtain(Uri uri) {
		return new VoiceMessage(uri);
	}

	public Uri getUri() {
		return uri;
	}
}
