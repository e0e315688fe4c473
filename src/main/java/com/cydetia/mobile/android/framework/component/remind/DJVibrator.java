/*
 * Shared instance that vibrates the device for a given number of milliseconds, using the system
 * vibrator of the DJUtil Application.
 */
package com.cydetia.mobile.android.framework.component.remind;

import android.content.Context;
import android.os.Vibrator;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * 振动提示
 */
public class DJVibrator {

	private static DJVibrator vibrator;

	public static synchronized DJVibrator vibrator() {
		if (vibrator == null) {
			vibrator = new DJVibrator();
		}
		return vibrator;
	}

	/**
	 * @param milliseconds 振动时长
	 */
	public void remind(long milliseconds) {
		Vibrator v = (Vibrator) DJUtil.application().getSystemService(Context.VIBRATOR_SERVICE);
		// Does nothing when the vibrator service is unavailable.
		if (v != null) {
			v.vibrate(milliseconds);
		}
	}
}
