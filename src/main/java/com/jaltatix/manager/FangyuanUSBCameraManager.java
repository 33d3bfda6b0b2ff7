package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.util.Log;
import com.dorvodex.usbcamera.manager.UsbDeviceMgr;
import com.dorvodex.usbcamera.mscCamera;
import com.dorvodex.usbcamera.service.StartUvcService;
import com.dorvodex.usbcamera.utils.SynUsbUtils;

/**
 * Wraps the USB camera device manager and, once constructed, polls its connection on the main
 * looper every 10 seconds for the life of the process.
 */
public class FangyuanUSBCameraManager {
    private static final String TAG = "FangyuanUSBCameraManager";
    private Context context;
    private UsbDeviceMgr usbDeviceMgr;
    private static FangyuanUSBCameraManager instance;

    public FangyuanUSBCameraManager(Context context) {
        this.context = context;
        // The UVC service is started only when not already running, so repeated construction does
        // not launch a second start request.
        usbDeviceMgr = UsbDeviceMgr.initInstance(context);
        boolean isStart = SynUsbUtils.isServiceRunning(context.getApplicationContext(), "com.dorvodex.usbcamera.service.StartUvcService");
        if (!isStart){
            Intent mIntent = new Intent(context, StartUvcService.class);
            context.startService(mIntent);
        }

        // Kicks off the self-rescheduling heartbeat loop; each message posts the next one, so it
        // never stops once started.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Lazy singleton without synchronization; the context passed on the first call is the one
     * kept.
     */
    public static FangyuanUSBCameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new FangyuanUSBCameraManager(context);
        }
        return instance;
    }

    /**
     * Returns true as soon as the worker thread is launched, not when recording actually starts;
     * failures are only logged.
     */
    public boolean StartRecord() {
        boolean isStart = false;
        if (usbDeviceMgr != null && usbDeviceMgr.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Mode switch, record start and stream start run in this order on a background
                    // thread so the caller is not blocked; streaming is requested at 1280x720, 30
                    // fps only if recording started.
                    boolean b1 = usbDeviceMgr.swtich2NormalMode();
                    Log.debug(TAG,"swtich2NormalMode : " + b1);
                    boolean b = usbDeviceMgr.startRecord();
                    if (b) {
                        Log.debug(TAG,"startRecord  : true");
                        boolean b2 = usbDeviceMgr.startStream(mDataCallback, null, 1280, 720, 30);
                        Log.debug(TAG,"startStream  : " + b2);
                    } else {
                        Log.debug(TAG,"startRecord  : false");
                    }

                }
            }).start();
            isStart = true;
        }

        return isStart;
    }

    /**
     * Does nothing when the device is absent or disconnected.
     */
    public void StopRecord() {
        if(usbDeviceMgr != null && usbDeviceMgr.isConnected()) {
            usbDeviceMgr.stopRecord();
            usbDeviceMgr.stopStream();
        }
    }




    public boolean isConnected() {
        boolean isConnected = false;
        if(usbDeviceMgr != null){
            isConnected = usbDeviceMgr.isConnected();
            Log.debug(TAG,"isConnected:"+isConnected);
        }
        return isConnected;
    }

    /**
     * Frame callbacks only log the frame length; frame data is not kept.
     */
    private mscCamera.DataCallback mDataCallback = new mscCamera.DataCallback() {
        @Override
        public void frameCallback(byte[] frame, int len, int frametype) {
            Log.debug(TAG,"frameCallback:" + len);

        }

        @Override
        public void MJframeCallback(byte[] mjframe, int len) {
            Log.debug(TAG,"MJframeCallback:" + len);
        }
    };

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The device command is sent off the main thread because this handler runs on
                    // the main looper.
                    if (usbDeviceMgr.isConnected()){
                        Log.debug(TAG, "连接状态：已连接");
                            // 设备已连接
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    usbDeviceMgr.setDevCMD(234);
                                }
                            }).start();
                            Log.debug(TAG,"发送心跳包");
                    }else{
                        Log.debug(TAG, "连接状态：设备未连接");
                    }
                    //每10s发送
                    mHandler.sendEmptyMessageDelayed(0, 10000);
                    break;
                default:
                    break;
            }
        }
    };
}
