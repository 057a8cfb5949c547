package net.dalravo.mobile;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * Switches audio between the loudspeaker and the earpiece with the proximity sensor while topic
 * recordings can be played: held to the ear, sound goes to the earpiece; away from it, to the
 * loudspeaker. onStart starts listening and onStop stops it and restores the loudspeaker.
 */
public class SensorHandler implements SensorEventListener {

	/**
	 * One instance per process, holding the application context so no activity is kept alive by
	 * it.
	 */
	private static SensorHandler instance = null;

	private final SensorManager sensorManager;
	private final Sensor proximity;
	private final AudioManager audioManager;
	private boolean listening = false;

	private SensorHandler(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// proximity is null on devices without the sensor. onStart then never registers and audio
		// stays on the loudspeaker.
		proximity = sensorManager == null ? null : sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * One handler for the process, holding the application context.
	 */
	public static synchronized SensorHandler getInstance(Context context) {
		if (instance == null) {
			instance = new SensorHandler(context.getApplicationContext());
		}
		return instance;
	}

	public void onStart() {
		// The listening flag stops repeated onStart calls from registering the listener twice.
		if (!listening && proximity != null) {
			sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
			listening = true;
		}
	}

	public void onStop() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
		// The loudspeaker is restored even when nothing was listening, so onStop always leaves
		// normal routing.
		useSpeaker(true);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Proximity sensors report less than their maximum range when something is near.
		boolean near = event.values[0] < proximity.getMaximumRange();
		useSpeaker(!near);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void useSpeaker(boolean speaker) {
		if (audioManager == null) {
			return;
		}
		// Earpiece output needs communication mode with speakerphone off. The loudspeaker gets
		// normal mode with speakerphone on.
		audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(speaker);
	}

}
