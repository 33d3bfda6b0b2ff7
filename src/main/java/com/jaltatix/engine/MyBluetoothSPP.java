/*
 * Keeps one Bluetooth RFCOMM link to a remote device and turns the short text commands it sends
 * into app broadcasts. tryConnectedDevice first looks for a bonded device whose name is in
 * connectDeviceNames, and starts discovery if none matches; the registered receiver then connects
 * to a matching found or ACL-connected device. connectedDevice creates the socket, ConnectThread
 * connects it off the caller's thread, and on success ReadThread loops on the input stream and
 * maps each read to a broadcast in handleMsg. The shared mBluetoothSocket field also acts as a
 * busy flag: a non-null socket blocks new connects, and closeSocket sets it back to null so a
 * later attempt can go ahead.
 */
package com.jaltatix.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class MyBluetoothSPP {
	protected static final String TAG = "MyBluetoothSPP";
	
	/**
	 * Last ReadThread started by ConnectThread; replaced on each successful connect.
	 */
	private ReadThread thread;
	
	/**
	 * Null when the device has no Bluetooth adapter; tryConnectedDevice checks for that before
	 * use.
	 */
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Current link; non-null means a connect is under way or done, which makes connectedDevice and
	 * connectedDevice2 return early.
	 */
	private BluetoothSocket mBluetoothSocket = null;
    /**
     * Service UUID string that connectedDevice parses for createRfcommSocketToServiceRecord.
     */
    private final static String uuid = "00001101-0000-1000-8000-00805F9B34FB";
    
    /**
     * Used both to register the receiver and to send the broadcasts in handleMsg.
     */
    private Context context;
    private static MyBluetoothSPP mBluetoothSPP;
    
    private ArrayList<String> bondedDeviceNames = new ArrayList<String>();
    /**
     * Names count as a match only by exact String equality through contains, so case and trailing
     * spaces matter; one entry ends with a space.
     */
    private ArrayList<String> connectDeviceNames = new ArrayList<String>();
    
	/**
	 * Lazily creates the single instance; only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static MyBluetoothSPP getInstance(Context context) {
		if (mBluetoothSPP == null)
			mBluetoothSPP = new MyBluetoothSPP(context);
		
		return mBluetoothSPP;
	}
	
	private MyBluetoothSPP(Context context) {
		this.context=context;
		init();
	}
	
	private void init(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		// Listening for found, discovery-finished and ACL-connected events lets both a scan and a
		// link made outside this class lead to connectedDevice.
		context.registerReceiver(receiver, filter);

		//已配对的设备名称
		bondedDeviceNames.add("B01");
		bondedDeviceNames.add("DellKing ");
		bondedDeviceNames.add("BK3266_DEMO03");
		//连接的设备名称
		connectDeviceNames.add("B01");
		connectDeviceNames.add("DellKing ");
		connectDeviceNames.add("DellKing PTT Mic");
		connectDeviceNames.add("BK3266_DEMO03");
	}

	/**
	 * Connects to the first bonded device whose name is listed and returns; only when none matches
	 * does it start discovery, leaving the receiver to connect. It does nothing when Bluetooth is
	 * absent or turned off.
	 */
	public void tryConnectedDevice() {
		if (mBluetoothAdapter!=null && mBluetoothAdapter.isEnabled()){
			Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();// 获得已经配对的设备
			
			Log.d(TAG, "已配对设备数:"+devices.size());
			if (devices.size() > 0) {
				//try connected existed deivces
				for (BluetoothDevice device : devices) {
					Log.d(TAG, "BondedDevices:"+device.getName()+"|"+device.getAddress());
					// getName can return null, so it is checked before contains.
					if(device.getName()!=null && connectDeviceNames.contains(device.getName())) {
						connectedDevice(device);
						return;
					}
				}
			}
			// 没有匹配的已配对设备时开始搜索
			mBluetoothAdapter.startDiscovery();
		}
	}
	
	/**
	 * Creates an RFCOMM socket by service UUID, then connects on ConnectThread so the blocking
	 * connect stays off the caller's thread. A null device or an existing socket makes it return;
	 * if socket creation throws, the field stays null.
	 */
	private void connectedDevice(BluetoothDevice connectDevice) {
		if (connectDevice == null || mBluetoothSocket != null)
			return;
		
		Log.d(TAG, "connectedDevice:"+connectDevice.getName());
		
		try {
			mBluetoothSocket = connectDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
		} catch (Exception e) {
			Log.d(TAG, "获取Socket失败:"+e.getMessage());
			return;
		}

		ConnectThread thread = new ConnectThread();
		thread.start();
	}
	
	/**
	 * Same flow as connectedDevice, but gets the socket by calling createRfcommSocket through
	 * reflection with channel 1 instead of by service UUID.
	 */
	private void connectedDevice2(BluetoothDevice connectDevice) {
		if (connectDevice == null || mBluetoothSocket != null)
			return;
		
		try {
			Method m = connectDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
			mBluetoothSocket = (BluetoothSocket) m.invoke(connectDevice, Integer.valueOf(1));
		} catch (Exception e) {
			Log.d(TAG, "获取Socket失败:"+e.getMessage());
			return;
		}

		ConnectThread thread = new ConnectThread();
		thread.start();
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		// Listed devices from ACL-connected and found events are passed to connectedDevice, which
		// ignores them while a socket already exists.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "onReceive:"+action);
			
	        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {// 用BroadcastReceiver来取得连接状态
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            if (device != null) {
					Log.d(TAG, "Connected Device:"+device.getName()+"|"+device.getAddress());
					
					if(device.getName()!=null) {
						if(connectDeviceNames.contains(device.getName())) {
							connectedDevice(device);
						}
					}
				}
	        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null) {
					Log.d(TAG, "Find Device:" + device.getName() + "|" + device.getAddress());

					if(device.getName()!=null) {
						if (connectDeviceNames.contains(device.getName())) {
							// Stops the scan once a listed device is found, so no further found
							// events arrive while this one connects.
							mBluetoothAdapter.cancelDiscovery();
							connectedDevice(device);
							Log.i(TAG,"connectedDevice，name:"+device.getName()+" address:"+device.getAddress());
						}
					}
				}
	        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	        	Log.i(TAG, "search finish!");
	        }
		}
    };

	//////////////////////////////////////////////////////////////////////////
	//thread-connect
	//////////////////////////////////////////////////////////////////////////
	class ConnectThread extends Thread {
		/**
		 * connect blocks until the link is up or fails; on success a ReadThread starts, and on
		 * IOException closeSocket clears the field so a later call can try again.
		 */
		@Override
		public void run() {
			if (mBluetoothSocket != null) {
				try {
					mBluetoothSocket.connect();
					Log.d(TAG, "连接成功");
					
					//连接成功后启动数据读取线程
					thread = new ReadThread();
					thread.start();// 启动数据读取线程
				} catch (IOException e) {
					Log.d(TAG, "连接失败:" + e.getMessage());
					closeSocket();
				}
			}
		}
	};
	
	//////////////////////////////////////////////////////////////////////////
	//thread-read
	//////////////////////////////////////////////////////////////////////////
	class ReadThread extends Thread {

		/**
		 * Reads until the stream ends or an IOException occurs, then closes both the stream and
		 * the socket; every read is passed to handleMsg.
		 */
		@Override
		public void run() {
			Log.d(TAG, "ReadThread->run");
			InputStream inStream =null;
			if (mBluetoothSocket != null) {
				try {
					inStream = mBluetoothSocket.getInputStream();
				} catch (Exception e) {
					Log.e(TAG,"ReadThread->getInputStream error");
					closeSocket();
					return;
				}
				// A command longer than 1024 bytes would arrive over several reads, and each read
				// would be handled separately.
				byte[] buffer = new byte[1024];
				int bytes;
				try {
					while (true) {
						bytes = inStream.read(buffer);
						if (bytes < 0) {
							closeInputStream(inStream);
							closeSocket();
							return;
						}
						
						// Drops the last byte received, so a 7-byte read "C:SOS*\n" becomes
						// "C:SOS*"; one read is handled as one whole command, and a read of -1
						// ends the loop and closes the link.
						String msg = new String(buffer, 0, bytes-1);
						Log.d(TAG, "receive: "+msg);
						
						handleMsg(msg);
					}
				} catch (IOException e) {
					Log.d(TAG, "ReadThread->read error: " + e.toString());
					closeInputStream(inStream);
					closeSocket();
				}
			}
		}

		/**
		 * Maps exact command strings to broadcast actions, and unknown strings are dropped without
		 * a log. Both the C:...* and +PTT=... forms drive PTT; for example "+PTT=P" sends the ptt
		 * down action and "C:END*" sends ptt up.
		 */
		private void handleMsg(String msg) {
			if(msg.equals("C:SOS*")){
				AndroidUtil.sendBroadcast(context, "com.android.intent.sos.down");
			}else if(msg.equals("C:VM*")){
				AndroidUtil.sendBroadcast(context, "com.jaltatix.group.previous");
			}else if(msg.equals("C:VP*")){
				AndroidUtil.sendBroadcast(context, "com.jaltatix.group.next");
			}else if(msg.equals("C:BRGIN*") || msg.equals("+PTT=P")){
				AndroidUtil.sendBroadcast(context, "com.jaltatix.ptt.down");
			}else if(msg.equals("C:END*") || msg.equals("+PTT=R")){
				AndroidUtil.sendBroadcast(context, "com.jaltatix.ptt.up");
			}
		}
	};

	/**
	 * Closes the stream if it is non-null and only prints any IOException.
	 */
	public void closeInputStream(InputStream inStream) {
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Closes the socket and nulls mBluetoothSocket; the null lets connectedDevice create a new
	 * socket on the next attempt. ConnectThread and ReadThread call it on failure or end of
	 * stream.
	 */
	public void closeSocket() {
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			mBluetoothSocket = null;
		}
	}
}
