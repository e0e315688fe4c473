/*
 * Shared instance that plays a sound given as a URI string through RingtoneManager, using the
 * Application from DJUtil, so DJUtil.init must have run first.
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 提示音
 */
public class DJRingtone {

	private static DJRingtone ringtone;

	public static synchronized DJRingtone ringtone() {
		if (ringtone == null) {
			ringtone = new DJRingtone();
		}
		return ringtone;
	}

	/**
	 * 播放指定的声音
	 * 
	 * @param uri 声音地址，如 android.resource://包名/资源ID
	 */
	public void remind(String uri) {
		Ringtone r = RingtoneManager.getRingtone(DJUtil.application(), Uri.parse(uri));
		// getRingtone can return null for an unusable URI, and then nothing plays.
		if (r != null) {
			r.play();
		}
	}
}
