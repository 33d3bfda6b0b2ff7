/*
 * Passes each NMEA sentence to the DataCallback the owning HdaDeviceManager holds at that moment,
 * dropping sentences while none is set.
 */
package com.veltedex.huadean;

import android.location.GpsStatus;

public class NmeaForwarder implements GpsStatus.NmeaListener {
	final HdaDeviceManager deviceManager;

	public NmeaForwarder(HdaDeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	@Override
	public void onNmeaReceived(long timenms, String nmeaDate) {
		if (deviceManager.gpsCallback != null) {
			deviceManager.gpsCallback.onEvent(timenms, nmeaDate);
		}
	}
}
