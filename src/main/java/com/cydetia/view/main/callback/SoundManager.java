/*
 * Reads the proximity sensor while registered and switches audio routing on each reading. A
 * covered sensor sends sound to the earpiece in call mode; an uncovered one sends it to the
 * loudspeaker in normal mode. Callers pair registerListener with unregisterListener, which also
 * puts the loudspeaker back.
 */
package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * 播放语音时根据距离传感器切换听筒与扬声器：贴近耳朵用听筒，离开用扬声器
 */
public class SoundManager implements SensorEventListener {

	private AudioManager audioManager;
	private SensorManager sensorManager;
	private Sensor proximity;

	public SoundManager(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// Stays null on devices without a proximity sensor. registerListener then does
			// nothing, so onSensorChanged never runs with it null.
			proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}

	public void registerListener() {
		if (proximity != null) {
			sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregisterListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Speaker and normal mode are restored even if no reading ever arrived.
		useSpeaker(true);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Far readings usually equal the maximum range. With a 5.0 range, a reading of 5.0 picks
		// the speaker and 0.0 picks the earpiece.
		useSpeaker(event.values[0] >= proximity.getMaximumRange());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void useSpeaker(boolean speaker) {
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(speaker);
		audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
	}
}
