/*
 * Links the PocService to a Bluetooth LE push-to-talk button through one shared instance. A scan
 * collects every advertising device into a static list. In auto mode, a hit on the saved address
 * stops the scan and opens a GATT connection. The GATT callback discovers services and picks the
 * first matching service and characteristic from the UUID tables. It then turns on notifications,
 * saves the address and reports ConnectSuccess. Later notifications map their first byte to PTT
 * start/end, a delayed SOS or a volume step, and each state change is reported through
 * service.onBlueToothStateChange with the int codes below.
 */
package com.jaltatix.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class MyBluetoothEngine {
	/**
	 * Tried in array order by getBluetoothGattService; the first service the remote exposes wins,
	 * so order sets priority when a device offers both.
	 */
	private static String[] ServiceUUIDS = { "8925D23D-03E4-4447-826C-418DADC7F483", "0000FFE0-0000-1000-8000-00805F9B34FB" };
	/**
	 * Looked up in array order inside whichever service was found, not paired index-for-index with
	 * ServiceUUIDS.
	 */
	private static String[] CharacteristicUUIDS = { "14C56166-6888-4089-B0CE-269D098FE528", "0000FFE1-0000-1000-8000-00805F9B34FB" };
	/**
	 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
	 * makes the remote actually push characteristic changes.
	 */
	private static String[] DescriptorUUIDS = { "00002902-0000-1000-8000-00805F9B34FB" };
	/**
	 * Milliseconds a scan runs before LeScanCallback stops it.
	 */
	public static final int ScanTime = 30000;
	private MyLeScanCallback myLeScanCallback;
	private LeScanCallback leScanCallback;
	private MyBluetoothGattCallback myBluetoothGattCallback;
	private PocService service;
	private static MyBluetoothEngine instance;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice bluetoothDevice;
	private BluetoothGatt bluetoothGatt;
	
	/**
	 * State codes passed to service.onBlueToothStateChange; NotLeScan (0) is also sent when a scan
	 * ends by timeout or stopLeScan.
	 */
	public static final int LeScaning = 1;
	public static final int FindDevice = 2;
	public static final int DisConnected = 3;
	public static final int BeginConnect = 4;
	public static final int Connecting = 5;
	public static final int Connected = 6;
	public static final int BeginDisConnect = 7;
	public static final int DisConnecting = 8;
	public static final int DisCoverServiceing = 9;
	public static final int NotDiscoverService = 10;
	public static final int NoCharacteristic = 11;
	public static final int DiscoverServiceFailed = 12;
	public static final int ConnectSuccess = 13;
	public static final int BluetoothDisabled = 14;
	public static final int NotLeScan = 0;

	/**
	 * Static and created only on API 18+, so it is null below that level; this class only adds to
	 * it, so devices accumulate across scans.
	 */
	private static ArrayList<BluetoothDevice> bluetoothDevices;

	/**
	 * Below API 18 the callbacks and adapter stay null, and the scan methods guard on the same
	 * version check.
	 */
	private MyBluetoothEngine(PocService service) {
		this.service = service;
		if (Build.VERSION.SDK_INT >= 18) {
			bluetoothDevices = new ArrayList<BluetoothDevice>();
			myLeScanCallback = new MyLeScanCallback();
			myBluetoothGattCallback = new MyBluetoothGattCallback();
			leScanCallback = new LeScanCallback();
			BluetoothManager bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	/**
	 * Lazily created; the service passed on later calls is ignored, so the first caller's service
	 * is kept for the process.
	 */
	public static MyBluetoothEngine getInstance(PocService service) {
		if (instance == null) {
			instance = new MyBluetoothEngine(service);
		}
		return instance;
	}
	
	/**
	 * Runs only when an address was saved by an earlier successful connection and the auto-connect
	 * preference is on; the scan is started in auto mode so onLeScan may connect by itself.
	 */
	public void autoStartLeScan(){
		String address = (String) AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);	
		boolean autoConnectBluetoothBLE = AndroidUtil.loadSharedPreferences(service, "AutoConnectBluetoothBLE", Constant.getDefaultAutoConnectBluetoothBLE());
		Log.e("autoStartLeScan", "address:" + address);
		Log.e("autoStartLeScan", "autoConnectBluetoothBLE:" + autoConnectBluetoothBLE);
		if(address != null && autoConnectBluetoothBLE){
			boolean isEnabled = bluetoothAdapter.isEnabled();
			Log.e("autoStartLeScan", "isEnabled:" + isEnabled);
			// When the adapter is off it is only asked to enable, and no scan starts in this call.
			if(!isEnabled){
				bluetoothAdapter.enable();
			} else{
				service.voiceBroadcast(service.getString(R.string.pressPTT), false);
				startLeScan(true);
			}
		}
	}

	public void requestBluetoothEnable() {
		try {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// NEW_TASK is required because the activity is started from a Service context rather
			// than an Activity.
			enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(enableBtIntent);
		} catch (Exception e) {
			Log.e("requestBluetoothEnable", e.getMessage());
		}
	}

	/**
	 * Returns the state at call time; the enable prompt it may show does not change the returned
	 * value.
	 */
	public boolean checkBluetoothEnabled() {
		boolean isEnabled = bluetoothAdapter.isEnabled();
		if (!isEnabled) {
			requestBluetoothEnable();
		}
		Log.e("checkBluetoothEnabled", "isEnabled:" + isEnabled);
		return isEnabled;
	}

	public void startLeScan() {
		startLeScan(false);
	}

	public void startLeScan(boolean isAuto) {
		if (Build.VERSION.SDK_INT >= 18) {
			// Missing BLE support only shows a toast; the method still goes on to the adapter
			// checks.
			if (!service.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				AndroidUtil.showToast(service, service.getString(R.string.notSupportBLE));
			}
			// Re-arms the one-time "connected" voice prompt for the next successful discovery.
			needVoiceConnectSucces = true;
			if (bluetoothAdapter != null && checkBluetoothEnabled()) {
				// Cleared so onLeScan in auto mode treats the next matching advertisement as a new
				// target and connects.
				bluetoothDevice = null;
				Log.e("startLeScan", "LeScaning");
				service.onBlueToothStateChange(LeScaning);
				myLeScanCallback.isAuto = isAuto;
				bluetoothAdapter.startLeScan(myLeScanCallback);
				Handler handler = service.getHandler();
				// Removing before posting keeps a single pending timeout, so a restart runs a full
				// 30000 ms from now.
				handler.removeCallbacks(leScanCallback);
				handler.postDelayed(leScanCallback, ScanTime);
			}
		}
	}

	public void stopLeScan() {
		if (Build.VERSION.SDK_INT >= 18) {
			if (bluetoothAdapter != null) {
				Handler handler = service.getHandler();
				handler.removeCallbacks(leScanCallback);
				Log.e("stopLeScan", "NotLeScan");
				service.onBlueToothStateChange(NotLeScan);
				bluetoothAdapter.stopLeScan(myLeScanCallback);
			}
		}
	}

	/**
	 * Clearing retryConnect stops the STATE_DISCONNECTED handler, which runs after this returns,
	 * from reconnecting.
	 */
	public void disconnect() {
		if (bluetoothGatt != null) {
			Log.e("disconnect", "BeginDisConnect");
			service.onBlueToothStateChange(BeginDisConnect);
			bluetoothGatt.disconnect();
			retryConnect = false;
		}
	}
	/**
	 * Set only after a full successful service discovery and cleared by disconnect(); while true,
	 * each disconnect with the adapter on triggers connectGatt again.
	 */
	private boolean retryConnect = false;
	/**
	 * bluetoothDevice must already be set, by setBluetoothDevice, onLeScan or the reconnect path.
	 * The returned gatt is not kept here; bluetoothGatt is filled in by the callback.
	 */
	public void connectGatt() {
		if (checkBluetoothEnabled()) {
			Log.e("connectGatt", "BeginConnect");
			service.onBlueToothStateChange(BeginConnect);
			bluetoothDevice.connectGatt(service, false, myBluetoothGattCallback);
		}
	}	
	public void discoverServices() {
		if (bluetoothGatt != null) {
			bluetoothGatt.discoverServices();
		}
	}

	/**
	 * Linear scan comparing addresses, so the same device seen in many advertisements is listed
	 * once.
	 */
	public boolean hasSearchDevice(String address) {
		for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
			if (bluetoothDevice.getAddress().equals(address)) {
				return true;
			}
		}
		return false;
	}

	private boolean needVoiceConnectSucces = true;
	private SendSOSCallback sendSOSCallback = new SendSOSCallback();
	class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {
		public boolean isAuto = false;
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String name = device.getName();
			String address = device.getAddress();
			Log.e("onLeScan", "name" + "：" + name);
			Log.e("onLeScan", "address" + "：" + address);
			if (!hasSearchDevice(address)) {
				bluetoothDevices.add(device);
				service.onBlueToothStateChange(FindDevice);
			}
			String saveAddress = (String) AndroidUtil.loadSharedPreferences(service, "BlueToothPTTAddress", null);						
			if(saveAddress != null && saveAddress.equals(address) && isAuto){
				stopLeScan();
				Log.e("onLeScan", "bluetoothDevice" + "：" + bluetoothDevice);
				// Results can keep arriving right after stopLeScan; this null check makes only the
				// first matching one start a connection.
				if(bluetoothDevice == null){
					bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
					Log.e("onLeScan", "bluetoothDevice" + "：" + bluetoothDevice);
					connectGatt();
				}
			}					
		}
	}
	
	/**
	 * Posted with a ScanTime delay by startLeScan; unlike stopLeScan it does not unpost itself,
	 * since it is already running.
	 */
	class LeScanCallback implements Runnable {
		@Override
		public void run() {
			if (Build.VERSION.SDK_INT >= 18) {
				Log.e("LeScanCallback", "NotLeScan");
				service.onBlueToothStateChange(NotLeScan);
				bluetoothAdapter.stopLeScan(myLeScanCallback);
			}
		}
	}
	
	class SendSOSCallback implements Runnable {
		@Override
		public void run() {
			// Reached only when a press in SOS mode is held for the full 1000 ms delay.
			service.SendSOSData();
		}
	}
	
	class MyBluetoothGattCallback extends BluetoothGattCallback {
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			// Stored on every state change so disconnect() and discoverServices() act on the
			// latest connection.
			bluetoothGatt = gatt;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.e("onConnectionBlueToothStateChange", "Connected");
				Log.e("onConnectionBlueToothStateChange", "DisCoverServiceing");
				service.onBlueToothStateChange(Connected);
				service.onBlueToothStateChange(DisCoverServiceing);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Closing releases the GATT client; a reconnect below opens a new one through
				// connectGatt.
				gatt.close();
				if (checkBluetoothEnabled()) {
					Log.e("onConnectionBlueToothStateChange", "DisConnected");
					service.onBlueToothStateChange(DisConnected);
					Log.e("onConnectionBlueToothStateChange", "retryConnect:" + retryConnect);
					if(retryConnect){
						// Falls back to the device of the closed connection when no device is set.
						if(bluetoothDevice == null){
							bluetoothDevice = gatt.getDevice();
						}
						connectGatt();
					}
				} else{
					Log.e("onConnectionBlueToothStateChange", "BluetoothDisabled");
					service.onBlueToothStateChange(BluetoothDisabled);
				}
			} else if (newState == BluetoothProfile.STATE_CONNECTING) {
				Log.e("onConnectionBlueToothStateChange", "Connecting");
				service.onBlueToothStateChange(Connecting);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
				Log.e("onConnectionBlueToothStateChange", "DisConnecting");
				service.onBlueToothStateChange(DisConnecting);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("onServicesDiscovered", "GATT_SUCCESS");
				BluetoothGattService bluetoothGattService = getBluetoothGattService(gatt);
				Log.e("onServicesDiscovered", "service" + "：" + bluetoothGattService);
				if (bluetoothGattService != null) {
					BluetoothGattCharacteristic bluetoothGattCharacteristic = getBluetoothGattCharacteristic(bluetoothGattService);
					if (bluetoothGattCharacteristic != null) {
						Log.e("onServicesDiscovered", "characteristic" + "：" + bluetoothGattCharacteristic);
						// Enables notifications locally; the descriptor write below asks the
						// remote to send them.
						gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
						BluetoothGattDescriptor bluetoothGattDescriptor = getBluetoothGattDescriptor(bluetoothGattCharacteristic);
						if (bluetoothGattDescriptor != null) {
							bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(bluetoothGattDescriptor);
						}
						// Saved so autoStartLeScan and onLeScan can recognise this device later.
						AndroidUtil.saveSharedPreferences(service, "BlueToothPTTAddress", gatt.getDevice().getAddress());
						service.onBlueToothStateChange(ConnectSuccess);
						Log.e("onServicesDiscovered", "ConnectSuccess");
						retryConnect = true;
						// Announced once per startLeScan call, so automatic reconnects stay
						// silent.
						if(needVoiceConnectSucces){
							service.voiceBroadcast(service.getString(R.string.ConnectedPTT), false);
							needVoiceConnectSucces = false;
						}
					} else {
						Log.e("onServicesDiscovered", "NoCharacteristic");
						service.onBlueToothStateChange(NoCharacteristic);
					}
				} else {
					Log.e("onServicesDiscovered", "NotDiscoverService");
					service.onBlueToothStateChange(NotDiscoverService);
				}
			} else {
				Log.e("onServicesDiscovered", "DiscoverServiceFailed");
				service.onBlueToothStateChange(DiscoverServiceFailed);
			}
		}

		/**
		 * Byte 1 is a press and 0 a release. With BlueToothFunction 0 they start and end PTT;
		 * otherwise a press schedules SOS after 1000 ms and a release cancels it. For example, a
		 * release at 600 ms removes the callback before it runs, while a release at 1200 ms finds
		 * SOS already sent.
		 */
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			// An empty value is logged and otherwise ignored.
			byte[] value = characteristic.getValue();
			Log.e("onCharacteristicChanged", "value.length" + value.length);
			if (value.length > 0) {
				byte keyCode = value[0];		
				int BlueToothFunction = AndroidUtil.loadSharedPreferences(service, "BlueToothFunction", 0);
				Log.e("onCharacteristicChanged", "value[0]：" + keyCode);
				if (keyCode == 1) {
					if(BlueToothFunction == 0){
						service.OnStartPtt();
					}else{
						service.getHandler().postDelayed(sendSOSCallback, 1000);
					}
				} else if (keyCode == 0) {
					if(BlueToothFunction == 0){
						service.OnEndPtt();
					}else{
						service.getHandler().removeCallbacks(sendSOSCallback);
					}
				} else if (keyCode == 0x08 || keyCode == 0x10) {
					// these keys are ignored
				} else if (keyCode == 0x20) {
					// Steps the volume of the stream chosen by Config, with the system volume UI
					// shown; 0x40 below lowers it the same way.
					AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);  
			        audioManager.adjustStreamVolume(Config.getStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
				} else if (keyCode == 0x40) {
					AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);  
			        audioManager.adjustStreamVolume(Config.getStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
				}
			}
		}
	}

	public static ArrayList<BluetoothDevice> getBluetoothDevices() {
		return bluetoothDevices;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	/**
	 * Gives "name:address", or just the address when the device reports no name.
	 */
	public static String getBlueToothDeviceName(BluetoothDevice bluetoothDevice) {
		String name = bluetoothDevice.getName();
		String address = bluetoothDevice.getAddress();
		return name != null ? name + ":" + address : address;
	}

	/**
	 * Each UUID is lower-cased before parsing. Returns the first service found or null when none
	 * match; the two lookups below follow the same pattern.
	 */
	public BluetoothGattService getBluetoothGattService(BluetoothGatt gatt) {
		BluetoothGattService bluetoothGattService = null;
		for (String ServiceUUID : ServiceUUIDS) {
			bluetoothGattService = gatt.getService(UUID.fromString(ServiceUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "bluetoothGattService:" + bluetoothGattService);
			if (bluetoothGattService != null) {
				return bluetoothGattService;
			}
		}
		return bluetoothGattService;
	}

	public BluetoothGattCharacteristic getBluetoothGattCharacteristic(BluetoothGattService bluetoothGattService) {
		BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
		for (String CharacteristicUUID : CharacteristicUUIDS) {
			bluetoothGattCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(CharacteristicUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "BluetoothGattCharacteristic:" + bluetoothGattCharacteristic);
			if (bluetoothGattCharacteristic != null) {
				return bluetoothGattCharacteristic;
			}
		}
		return bluetoothGattCharacteristic;
	}

	public BluetoothGattDescriptor getBluetoothGattDescriptor(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		BluetoothGattDescriptor bluetoothGattDescriptor = null;
		for (String DescriptorUUID : DescriptorUUIDS) {
			bluetoothGattDescriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(DescriptorUUID.toLowerCase()));
			Log.e("MyBluetoothEngine", "bluetoothGattDescriptor:" + bluetoothGattDescriptor);
			if (bluetoothGattDescriptor != null) {
				return bluetoothGattDescriptor;
			}
		}
		return bluetoothGattDescriptor;
	}
}
