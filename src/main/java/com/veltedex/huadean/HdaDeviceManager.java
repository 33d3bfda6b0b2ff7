/*
 * Drives device hardware through three channels: integer reads and writes on sysfs nodes via
 * SysfsFile, broadcast intents for other components to act on, and Android platform services for
 * GPS and the camera torch. Each DeviceControl method maps a small set of argument values onto one
 * of these actions and ignores other values, except setMode, which writes any value. GPS output
 * flows from the location manager through NmeaForwarder into the DataCallback held in gpsCallback.
 * The camera opened by setSpeed(1) stays in a field until setSpeed(0) turns the torch off and
 * releases it.
 */
package com.veltedex.huadean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.veltedex.huadean.hardware.DataCallback;
import com.veltedex.huadean.hardware.DeviceControl;
import com.veltedex.huadean.receiver.HeadsetPlugReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class HdaDeviceManager implements DeviceControl {
	private LocationManager locationManager;
	private Context context;
	/**
	 * Extra-command name sent to the GPS provider each time tracking is turned on, asking it to
	 * delete its aiding data.
	 */
	private static String deleteAidingDataCmd = "delete_aiding_data";
	private static String forceTimeInjectionCmd = "force_time_injection";
	private static String forceXtraInjectionCmd = "force_xtra_injection";
	/**
	 * Zero-length array used only as the monitor that serialises setEnabled's read-modify-write of
	 * the sbatteryNode file.
	 */
	private byte[] lock = new byte[0];
	private Camera camera;
	private Camera.Parameters parameters;
	private GpsStatus.NmeaListener nmeaListener;
	/**
	 * Package-private so NmeaForwarder can read it for each sentence; enableGps replaces it on
	 * every call, on or off.
	 */
	DataCallback gpsCallback;
	private HeadsetPlugReceiver receiver;

	/**
	 * construct
	 *
	 * @param context context
	 */
	public HdaDeviceManager(Context context) {
		this.context = context;
		registerHeadsetReceiver();
	}

	private void registerHeadsetReceiver() {
		receiver = new HeadsetPlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * The callbacks are empty: this listener keeps GPS updates requested, and data reaches the
	 * caller only through the NMEA listener.
	 */
	public final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	public int getBrightness() {

		// Returned unchanged when reading vbatAdcNode throws any exception.
		int ret = -1;
		try {
			ret = com.veltedex.huadean.sysfs.SysfsFile.readInt(com.veltedex.huadean.sysfs.SysfsPaths.vbatAdcNode);
		} catch (Exception e) {

		}
		return ret;
	}

	@Override
	public void setBrightness(int value) {
		// Only 0 and 1 are written to laserNode; any other value leaves it unchanged.
		if (value == 0) {
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.laserNode, 0);

		} else if (value == 1) {
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.laserNode, 1);
		}
	}

	@Override
	public void setChannel(int lighttype, boolean istrue) {
		Log.d("hdalog", "------>lighttype" + lighttype);
		// On maps to 255 and off to 0 for every LED node. Example: setChannel(12, true) writes 255
		// to ledGreenNode only; lighttype 0 writes the value to all six nodes, and codes other
		// than 0, 11, 12, 21, 31, 32 and 33 do nothing.
		int ispole = istrue ? 255 : 0;
		switch (lighttype) {
		case 0:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledRedNode, ispole);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledGreenNode, ispole);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledBlueNode, ispole);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledRed2Node, ispole);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledGreen2Node, ispole);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledYellowNode, ispole);
			break;

		case 11:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledRedNode, ispole);
			break;

		case 12:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledGreenNode, ispole);
			break;

		case 21:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledBlueNode, ispole);
			break;

		case 31:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledRed2Node, ispole);
			break;

		case 32:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledGreen2Node, ispole);
			break;

		case 33:
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ledYellowNode, ispole);
			break;

		}

	}

	@SuppressLint({ "MissingPermission", "WrongConstant" })
	public void enableGps(DataCallback callBack, boolean on, long loactionTime) {
		// Set on both branches, so the callback passed last is the one NmeaForwarder uses.
		gpsCallback = callBack;
		if (on) {
			Intent intent = new Intent("com.hda.gps.turnOn");
			context.sendBroadcast(intent);
			// The manager is fetched only when turning on, so the off branch touches the location
			// manager only after an earlier on call.
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Bundle bundle = new Bundle();
			locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, deleteAidingDataCmd, bundle);
			if (locationManager != null) {
				// One forwarder is created and reused across on/off cycles, so the off branch
				// removes the same object that was added.
				if (nmeaListener == null) {
					nmeaListener = new NmeaForwarder(this);
				}
				// loactionTime is the minimum interval in milliseconds between updates, and
				// distance 0 requests updates regardless of movement.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, loactionTime, 0,
						locationListener);
				locationManager.addNmeaListener(nmeaListener);

			}
		} else {
			Intent intent = new Intent("com.hda.gps.turnOff");
			context.sendBroadcast(intent);
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
				if (nmeaListener != null) {
					locationManager.removeNmeaListener(nmeaListener);
				}
			}
		}
	}

	@Override
	public void setDevicePath(String fileName) {
		// fileName is sent unchanged as the "deviceid" extra; HdaSdkClient checks its length
		// before calling.
		Intent intent = new Intent("com.hda.write.deviceid");
		intent.putExtra("deviceid", fileName);
		context.sendBroadcast(intent);
	}

	@Override
	public void writeNode(String date, String time) {
		// Date and time travel as separate extras of one broadcast.
		Intent intent = new Intent("com.hda.watermark");
		intent.putExtra("watermarkdata", date);
		intent.putExtra("watermarktime", time);
		context.sendBroadcast(intent);
	}

	@Override
	public void setEnabled(boolean enabled) {
		synchronized (lock) {
			String currentNodeValue = null;

			try {
				BufferedReader bufferedReader = new BufferedReader(
						new FileReader(com.veltedex.huadean.sysfs.SysfsPaths.sbatteryNode));
				// Only the first line of sbatteryNode is used.
				currentNodeValue = bufferedReader.readLine();
				bufferedReader.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();
				// A failed read returns without writing anything.
				return;
			}

			// The first comma-separated field becomes 1 or 0 and the rest of the line is kept.
			// Example: a line "0,5" with enabled true is written back as "1,5".
			String currentNodeValueArray[] = currentNodeValue.split(",");
			String expectedNodeValue = currentNodeValue;
			if (currentNodeValueArray.length > 0) {
				expectedNodeValue = currentNodeValue.replaceFirst(currentNodeValueArray[0],
						(enabled == true ? 1 : 0) + "");
			}
			File file = new File(com.veltedex.huadean.sysfs.SysfsPaths.sbatteryNode);
			FileWriter fileWriter = null;
			try {
				fileWriter = new FileWriter(file);
				fileWriter.write(expectedNodeValue);
				fileWriter.flush();
				fileWriter.close();

			} catch (Exception fileWriterException) {
				fileWriterException.printStackTrace();
				// Closes the writer again when write or flush threw, so it is not left open.
				if (fileWriter != null) {
					try {
						fileWriter.close();
					} catch (IOException fileWriterCloseException) {
						fileWriterCloseException.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public int getMode() {

		// Returned unchanged when reading alsAdcNode throws any exception.
		int ret = -1;
		try {
			ret = com.veltedex.huadean.sysfs.SysfsFile.readInt(com.veltedex.huadean.sysfs.SysfsPaths.alsAdcNode);
		} catch (Exception e) {

		}
		return ret;
	}

	@Override
	public void setMode(int mode) {
		// Both branches write the argument as given, so any mode value reaches irdaNode.
		if (mode == 0) {
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.irdaNode, 0);

		} else {
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.irdaNode, mode);

		}
	}

	@Override
	public void setLevel(int level) {
		// Only 0 and 1 reach ircutNode; other levels are ignored.
		if (level == 0) {

			Log.d("hdalog", "------>ircut" + level);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ircutNode, 0);

		} else if (level == 1) {

			Log.d("hdalog", "------>ircut1" + level);
			com.veltedex.huadean.sysfs.SysfsFile.writeInt(com.veltedex.huadean.sysfs.SysfsPaths.ircutNode, 1);

		}
	}

	@Override
	public boolean isActive() {
		// Defaults to "1", so the method reports true when the node cannot be read.
		String flagValue = "1";

		try {
			BufferedReader bufferedReader = new BufferedReader(
					new FileReader(com.veltedex.huadean.sysfs.SysfsPaths.batteryStatusNode));
			String currentNodeValue = bufferedReader.readLine();
			flagValue = currentNodeValue;
			bufferedReader.close();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		// Any positive integer on the first line counts as active; "0" gives false.
		return Integer.parseInt(flagValue) > 0;
	}

	@Override
	public void setSpeed(int speed) {
		// Speed 0 turns off and releases the camera opened by an earlier speed 1 call; exceptions,
		// including the case where no camera was opened, are swallowed. Values other than 0 and 1
		// do nothing.
		if (speed == 0) {
			try {
				parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.release();
			} catch (Exception e) {
			}

		} else if (speed == 1) {
			try {
				// Camera.open() takes the first back-facing camera; the handle stays in the field
				// for the later off call.
				camera = Camera.open();
				Camera.Parameters param = camera.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(param);
			} catch (Exception e) {

			}

		}

	}

	@Override
	public void setColor(int color) {
		// 0 and 1 each send one of two broadcasts; other values do nothing and no result comes
		// back.
		if (color == 0) {
			Intent intent = new Intent("com.android.setting.charge");
			context.sendBroadcast(intent);
		} else if (color == 1) {
			Intent intent = new Intent("com.android.setting.filetransfer");
			context.sendBroadcast(intent);

		}
	}

	@Override
	public void setBlink(int level) {
		// level travels as the "numb" extra of a read-deviceid broadcast; nothing here reads a
		// reply.
		Intent intent = new Intent("com.hda.read.deviceid");
		intent.putExtra("numb",level);
		context.sendBroadcast(intent);

	}

}
