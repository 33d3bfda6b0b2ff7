/*
 * Keeps a USB camera connection alive while the service runs: a handler checks the shared
 * UsbDeviceMgr every two seconds and calls initMscCamera whenever isConnected reports false. A
 * receiver calls destroy on that same manager when a USB device is detached. onCreate registers
 * the receiver, each onStart posts message 0 to start the polling loop, and onDestroy clears
 * queued messages before unregistering the receiver.
 */
package com.dorvodex.usbcamera.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dorvodex.usbcamera.manager.UsbDeviceMgr;

public class StartUvcService extends Service {

    private static final boolean DEBUG = true;
    private static final String TAG = StartUvcService.class.getSimpleName();

    private UsbDevDetachedReceiver mUsbDevDetachedReceiver;
    private UsbDeviceMgr mUsbDeviceMgr = UsbDeviceMgr.initInstance(this);

    @Override
    public void onCreate() {
        super.onCreate();
        mUsbDevDetachedReceiver = new UsbDevDetachedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(mUsbDevDetachedReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "bearlog StartUvcService onBind");
        // Returning null means clients cannot bind, so the service only does work when it is
        // started.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "bearlog StartUvcService onStart");
        // Each call posts another message 0, and each such message reschedules itself, so every
        // onStart adds its own two-second chain of checks.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message, which ends the self-rescheduling loop so
        // the manager is not polled after destroy.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mUsbDevDetachedReceiver);
        Log.e(TAG, "bearlog StartUvcService  onDestroy");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!mUsbDeviceMgr.isConnected()) {
                        mUsbDeviceMgr.initMscCamera();
                    }
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                    break;
                // Does the same check as case 0 but keeps its own loop on what 1; this file only
                // ever posts 0.
                case 1:
                    if (!mUsbDeviceMgr.isConnected()) {
                        mUsbDeviceMgr.initMscCamera();
                    }
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                default:
                    break;
            }
        }
    };

    class UsbDevDetachedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "bearlog USB_DEVICE_DETACHED UsbDevDetachedReceiver...................");
            // Runs on any USB detach broadcast, whichever device was removed.
            mUsbDeviceMgr.destroy();
        }
    }
}
