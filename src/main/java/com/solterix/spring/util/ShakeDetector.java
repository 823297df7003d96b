/*
 * Watches the accelerometer and sends message 20008 to the given Handler when any axis goes past a
 * threshold. start registers the listener only when the cached shake setting allows it, and stop
 * unregisters using the flag stored by the last start, so call start before stop.
 */
package com.solterix.spring.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.solterix.spring.AppContext;
import com.solterix.spring.beta.content.settings.CacheFactory;

public class ShakeDetector {
	private SensorManager sensorManager = null;
	private ShakeEventListener listener = null;
	private Context context = null;
	private Handler handler=null;
	/**
	 * Holds the setting read in start. When it is false, both start and stop do nothing.
	 */
	private boolean isCanExit=true;
	
	public ShakeDetector(SensorManager sManager,Handler shakeHandler){
		this.initialize(sManager,shakeHandler);
	}
	
	private void initialize(SensorManager sManager,Handler shakeHandler){
		sensorManager = sManager;
		listener = new ShakeEventListener();
		handler = shakeHandler;
	}

	public void start() {
		isCanExit= CacheFactory.getSettingCache().isShakeCloseGameStream();
		if(!isCanExit)return;
		if (sensorManager != null) {
			sensorManager.registerListener(listener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if(!isCanExit)return;
		if (sensorManager != null) {
			sensorManager.unregisterListener(listener);
		}
	}

	class ShakeEventListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;

			float x = values[0];
			float y = values[1];
			float z = values[2];
			float value = 19;
			// Accelerometer values are in m/s², so a magnitude above 19 on any single axis counts
			// as a shake, about twice the value gravity alone gives.
			if (Math.abs(x) > value || Math.abs(y) > value || Math.abs(z) > value) {
			   // The "isSharkExit" preference, true when absent, can turn off the reaction even
			   // while the listener is registered.
			   boolean enabled = PrefUtils.getPrefBoolean(AppContext.getInstance(), "isSharkExit", true);
			   if(!enabled){
				   return;
			   }
			   // The context field is only set in its declaration, so feedback runs only if it is
			   // assigned.
			   if(context!=null){
					ShakeFeedback.perform(context);
				}
			   if(handler!=null){
				   handler.sendEmptyMessage(20008);
			   }
			}
		}

	}
}
