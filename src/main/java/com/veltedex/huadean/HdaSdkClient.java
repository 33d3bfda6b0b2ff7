/*
 * Gives apps one shared entry point to the device: getInstance returns a single instance, and
 * initHda must run first. initHda checks the license and, only when it passes, seeds the timestamp
 * system properties, registers the key-event receiver and creates the HdaDeviceManager. Hardware
 * calls forward to that manager and do nothing, or return -1 or false, while it is null. Watermark
 * and USB calls write Android system properties through a SystemProperties.set method found by
 * reflection, and do nothing until that lookup has succeeded.
 */
package com.veltedex.huadean;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class HdaSdkClient {
	/**
	 * These codes match the cases in HdaDeviceManager.setChannel; ALL_LED drives all six LED nodes
	 * at once.
	 */
	public final static int ONE_RED = 11;
	public final static int ONE_GREEN = 12;
	public final static int TWO_BLUE = 21;
	public final static int THREE_RED = 31;
	public final static int THREE_GREEN = 32;
	public final static int THREE_YELLOW = 33;

	public final static int ALL_LED = 0;

	/**
	 * Each button has three codes: ending in 1 for down, 2 for up and 3 for long press.
	 */
	public static final int PTT_DOWN = 331;
	public static final int PTT_UP = 332;
	public static final int PTT_LONGPRESS = 333; // long press

	public static final int SOS_DOWN = 221;
	public static final int SOS_UP = 222;
	public static final int SOS_LONGPRESS = 223; // long press

	public static final int TAG_DOWN = 771; 
	public static final int TAG_UP = 772;
	public static final int TAG_LONGPRESS = 773; // long press

	public static final int VIDEO_DOWN = 661;
	public static final int VIDEO_UP = 662;
	public static final int VIDEO_LONGPRESS = 663; // long press

	public static final int PHOTO_DOWN = 551;
	public static final int PHOTO_UP = 552;
	public static final int PHOTO_LONGPRESS = 553; // long press

	public static final int RECORD_DOWN = 441;
	public static final int RECORD_UP = 442;
	public static final int RECORD_LONGPRESS = 443; // long press

	public static final int POWER_DOWN = 111;
	public static final int POWER_UP = 112;
	public static final int POWER_LONGPRESS = 113; // long press

	public static final int SHUT_DOWN = 1001;
	public static final int REBOOT = 1002;
	public static final int READ_DEVICE_ID = 881;
	public static final int WRITE_DEVICE_ID = 882;
	
	
	

	// License
	public static final int LICENSE_NOT_EXIST = -1;
	public static final int LICENSE_OUT_TIME = -2;

	private Context mContext;

	private com.veltedex.huadean.key.KeyEventReceiver keyEventReceiver;
	private Class systemPropertiesClass;
	/**
	 * Filled by initSystemProper; while it is null the property-writing methods do nothing.
	 */
	private Method set;
	
	private HdaDeviceManager hdaDeviceManager; 

	public static HdaSdkClient getInstance() {
		return HdaSdkHolder.instance;
	}

	/**
	 * Package-private so HdaSdkHolder can create the shared instance while outside callers use
	 * getInstance.
	 */
	HdaSdkClient() {

	}

	private void initSystemProper() {
		try {
			systemPropertiesClass = Class.forName("android.os.SystemProperties");
			set = systemPropertiesClass.getMethod("set", String.class, String.class);
			// Both timestamp properties start at the same fixed value that hdaCleanAllWaterMarkApi
			// writes back later.
			set.invoke(systemPropertiesClass, "net.sys.timestamp.time", "123456789");
			set.invoke(systemPropertiesClass, "net.sys.timestamp.char", "123456789");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must release when activity exit
	 */
	public void clearHda() {
		// Later calls do nothing; the device manager and its headset receiver stay registered.
		if (keyEventReceiver != null) {
			mContext.unregisterReceiver(keyEventReceiver);
			keyEventReceiver = null;
		}
	}

	public void initHda(Context context, String licens, com.veltedex.huadean.key.KeyInterface keyInterface) {
		// Receivers below are registered on the application context rather than on the context
		// passed in.
		mContext = context.getApplicationContext();

		int licenseInt = com.veltedex.huadean.crypto.LicenseChecker.checkLicense(licens);

		if (licenseInt != 0) {
			if (keyInterface != null) {
				// Result 1 is reported as LICENSE_NOT_EXIST (-1) and any other nonzero result as
				// LICENSE_OUT_TIME (-2), with the raw result as first argument; with a null
				// keyInterface the failure is silent.
				keyInterface.onKeyEventStr(licenseInt, (licenseInt == 1) ? LICENSE_NOT_EXIST : LICENSE_OUT_TIME);
			}
			// Nothing is initialised on failure, so later API calls are no-ops or return -1 or
			// false.
			return;
		}
		// init system proper
		initSystemProper();

		// Repeat calls reuse the first receiver and manager, though mContext and the system
		// properties are set again on every licensed call.
		if (keyEventReceiver == null) {
			keyEventReceiver = new com.veltedex.huadean.key.KeyEventReceiver(keyInterface, licenseInt);
			mContext.registerReceiver(keyEventReceiver, keyEventReceiver.createFilter());
		}
		if (hdaDeviceManager == null) {
			hdaDeviceManager = new HdaDeviceManager(mContext);
		}
	}

	
	/*~~~~~~~~~~~~~~~~~~~~~~~~ LED control ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetIndicatorLightApi(int lightType,boolean on) {
		if (hdaDeviceManager != null) {
			hdaDeviceManager.setChannel(lightType, on);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ Infrared Light ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetIrdaLightApi(int mode) {
		if (hdaDeviceManager != null) {
			hdaDeviceManager.setMode(mode);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ get Voltage ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public int hdaGetVoltageApi() {
		if (hdaDeviceManager != null) { 
			// The voltage comes from getBrightness, which reads vbatAdcNode; -1 also means the
			// manager does not exist yet.
			return hdaDeviceManager.getBrightness();
		} else {
			return -1;
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ Laser Light ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetLaserLightApi(int value) {
		if (hdaDeviceManager != null) {
			hdaDeviceManager.setBrightness(value);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ get ALSADC ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public int hdaGetAlsAdcApi() {
		if (hdaDeviceManager != null) {
			// getMode reads alsAdcNode.
			return hdaDeviceManager.getMode();
		} else {
			return -1;
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ Big Battery Status ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public boolean hdaBigBatteryStatusApi() {
		if (hdaDeviceManager != null) {
			// false here only means not initialised; the manager itself reports true when the node
			// cannot be read.
			return hdaDeviceManager.isActive();
		} else {
			return false;
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~  UDisk mode ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaChangeUDiskModeApi(int mode) {
		if (hdaDeviceManager != null) {
			// 0 sends the charge broadcast and 1 the file-transfer broadcast; other values do
			// nothing.
			hdaDeviceManager.setColor(mode);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~  UDisk ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaUsbExchangeModeApi(boolean isFileTransfer) {

		// Both modes keep adb. true selects file transfer, "mtp,adb", and false selects "accessory,adb".
		if (systemPropertiesClass != null && set != null) {
			// Needs the reflected setter, so this does nothing before a licensed initHda.
			try {
				if (isFileTransfer) {
					set.invoke(systemPropertiesClass, "sys.usb.config", "mtp,adb");
				} else {
					set.invoke(systemPropertiesClass, "sys.usb.config", "accessory,adb");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ IR cut ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetIrCutApi(int level) {
		if (hdaDeviceManager != null) {
			hdaDeviceManager.setLevel(level);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ read DeiceId ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaReadDeiceIdApi(int num){
		if (hdaDeviceManager != null) {
			// num is forwarded unchanged in the read-deviceid broadcast.
			hdaDeviceManager.setBlink(num);
		}
	};

	/*~~~~~~~~~~~~~~~~~~~~~~~~ write DeviceId ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaWriteDeviceIdApi(String fileName) {
		if (fileName == null) {
			return;
		}
		try {
			// The limit is 25 bytes in GB2312, where a Chinese character takes two bytes and ASCII
			// one: 12 Chinese characters (24 bytes) pass, 13 (26 bytes) are dropped. If the
			// encoding is unavailable, the check is skipped and the name is still sent.
			if (fileName.getBytes("gb2312").length > 25) {
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (hdaDeviceManager != null) {
			hdaDeviceManager.setDevicePath(fileName);
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ TimeStamp  ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaCleanAllWaterMarkApi() {
		if (systemPropertiesClass != null && set != null) {
			try {
				// Restores the fixed value written by initSystemProper, for both the text and the
				// time property.
				set.invoke(systemPropertiesClass, "net.sys.timestamp.char", "123456789");
				set.invoke(systemPropertiesClass, "net.sys.timestamp.time", "123456789");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~ TimeStamp ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetTimeWaterMarkApi(String date, String time) {
		if (systemPropertiesClass != null && set != null) {
			if (date == null) {
				return;
			}
			if (time != null) {
				// Example: a 10-character date and an 8-character time give a 19-character string
				// joined by one space; a null time sends the date alone.
				date = date + " " + time;
			}

			// Bytes are counted in the platform default charset; above 50 the call is dropped
			// silently.
			if (date.getBytes().length > 50) {
				return;
			}

			try {
				set.invoke(systemPropertiesClass, "net.sys.timestamp.time", date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~  TimeStamp ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetDevNumWaterMarkApi(String deviceNum, String extra) {
		if (systemPropertiesClass != null && set != null) {

			if (deviceNum == null) {
				return;
			}
			if (extra != null) {
				// Example: "A12" with extra "X" becomes "A12/X"; a null extra leaves deviceNum
				// unchanged.
				deviceNum = deviceNum + "/" + extra;
			}

			if (com.veltedex.huadean.crypto.StringUtils.isEmpty(deviceNum)) {
				return;
			}

			try {
				// The text position is reset to 0,0 before the text itself is set.
				set.invoke(systemPropertiesClass, "net.sys.timestamp.xstartchar", "0");

				set.invoke(systemPropertiesClass, "net.sys.timestamp.ystartchar", "0");

				set.invoke(systemPropertiesClass, "net.sys.timestamp.char", deviceNum);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~  TimeStamp  ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSetTimeWaterLocationApi(int x, int y, int with, int height) {
		// with and height only gate the call and are never written. The product must be positive,
		// so a zero makes no change, while two negatives such as -2 and -3 (product 6) pass.
		if (systemPropertiesClass != null && set != null && with * height > 0) {
			try {
				set.invoke(systemPropertiesClass, "net.sys.timestamp.xstarttime", "" + x);
				set.invoke(systemPropertiesClass, "net.sys.timestamp.ystarttime", "" + y);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*~~~~~~~~~~~~~~~~~~~~~~~~  SmallBattery Charge ~~~~~~~~~~~~~~~~~~~~~~~~*/
	public void hdaSmallBatteryChargeApi(boolean isStart) {
		if (hdaDeviceManager != null) {
			// true or false becomes the 1 or 0 written into the first field of sbatteryNode.
			hdaDeviceManager.setEnabled(isStart);
		}
	}

}
