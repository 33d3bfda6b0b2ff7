/*
 * Holds one shared mscCamera handle and a connection flag, and routes recording, snapshot,
 * live-stream, mode-switch and file-playback commands to it, mostly only while a USB storage path
 * is open. initInstance must run first: its constructor tries each path from SynUsbUtils, picks a
 * device mode from that path's filesystem size, and pushes the phone clock to the device. Most
 * device calls are synchronized on the manager, so they run one at a time and cannot overlap
 * connect or destroy. Status reaches the UI through one static listener, either through the static
 * Action methods or through an optional polling thread that queries four statuses every 500 ms.
 */
package com.dorvodex.usbcamera.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.StatFs;
import android.util.Log;

import com.dorvodex.usbcamera.mscCamera;
import com.dorvodex.usbcamera.utils.SynUsbUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsbDeviceMgr {
    private static final String TAG = "UsbDeviceMgr";

    /**
     * Integer file-type codes for callers; the file-list methods below take fileType as a plain
     * int and hand it to the native layer unchanged.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_NORMAL_AFTER = 2;
    public static final int TYPE_PIC = 3;
    public static final int TYPE_LAUNCH = 4;

    private static final String DEFAULT_USBFS = "/dev/bus/usb";

    /**
     * Null until the first initInstance call, so getInstance returns null before that.
     */
    private static UsbDeviceMgr ourInstance = null;

    private List<UsbDevice> mDeviceList;
    private List<UsbDevice> mConnectedDevList;

    private mscCamera mUsbCamera;

    /**
     * True only after initFd succeeded for some path, and cleared by destroy; most commands below
     * do nothing and report failure while it is false.
     */
    private boolean mConnected;

    /**
     * Set by switch2PlaybackMode and cleared by swtich2NormalMode; takePhoto refuses to shoot
     * while it is true.
     */
    private boolean mPlaybackMode;

    /**
     * Cache for getResolution, where -1 means not yet read; setRecordResolution overwrites it when
     * the device accepts a new level.
     */
    private int resolution = -1; // 记录分辨率
    private String devVersion = null; // 记录版本号
    /**
     * Static and public, so one listener serves every caller; null turns all callbacks off.
     */
    public static UsbCameraActionListener mListener = null;
    private static Context mContext;
    /**
     * Becomes true after a successful time sync and is reset by destroy.
     */
    private boolean mIsSetDevTime = false;
    private String mUsbPath;

    private GetDevCamStatusThread mGetDevCamStatusThread;

    /**
     * Read by the polling thread on every pass; when false the thread keeps looping and sleeping
     * but skips all four queries.
     */
    private boolean isGetStatus;

    /**
     * -1 before a connection and after destroy, otherwise 1 or 2 depending on the size of the
     * opened path.
     */
    private int mDevMode = -1;

    private boolean mIsRecordingShortVideo;

    /**
     * The connection attempt happens here, so a camera attached after construction needs a further
     * initMscCamera call.
     */
    private UsbDeviceMgr(Context context) {
        mConnected = false;
        mPlaybackMode = false;
        mUsbCamera = mscCamera.getInstance();
        mIsRecordingShortVideo = false;

        Log.e(TAG, "bearlog UsbDeviceMgr contruct...new UsbDeviceMgr");
        initMscCamera();
    }

    /**
     * Only the first call stores the context and builds the instance; later calls ignore their
     * argument and return the existing one.
     */
    public static UsbDeviceMgr initInstance(Context context) {
        if (ourInstance == null) {
            mContext = context;
            ourInstance = new UsbDeviceMgr(context);
        }
        Log.e(TAG, "bearlog initInstance(context)");
        return ourInstance;
    }

    public static UsbDeviceMgr getInstance() {
        return ourInstance;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isPlaybackMode() {
        return mPlaybackMode;
    }

    
    
    public boolean isSetDevTime() {
		return mIsSetDevTime;
	}

	public boolean isRecordingShortVideo() {
		return mIsRecordingShortVideo;
	}
	
	@SuppressLint("NewApi")
	public synchronized boolean initMscCamera() {
        boolean result = true;
        if (!mConnected) {
            result = false;
            ArrayList<String> alUsbPathsList = SynUsbUtils.getUsbPathsList();
            for (String usbpath : alUsbPathsList) {
                result = mscCamera.getInstance().initFd(0, 0, 0, usbpath);
                if (result) {
                    mConnected = true;
                    mUsbPath = usbpath;
                    
                    // The total size is block size times block count, both long, so the product
                    // does not overflow; for example 4096 × 500000 = 2,048,000,000 exceeds the
                    // threshold and gives mode 2, while 4096 × 200000 = 819,200,000 gives mode 1.
                    StatFs sf = new StatFs(mUsbPath);
                    long blockSize = sf.getBlockSize(); // 获取block的SIZE
                    long totalBlocks = sf.getBlockCount();// 获取BLOCK数量
                    long availaBlock = sf.getAvailableBlocks();
                    long blockTotalSize = blockSize * totalBlocks;
                    
                    if(blockTotalSize> 1028352000L){
                    	mDevMode = 2;
                    }else{
                    	mDevMode = 1;
                    }
                    Log.e(TAG, "bearlog mDevMode = " + mDevMode);
                    
                    // Runs only after mConnected is set, since SynCameraTime bails out when
                    // disconnected; the nested synchronized call is fine because Java monitors are
                    // reentrant.
                    synchronousTime();
                    
                    Log.e(TAG, "bearlog mscInit usbPath = " + mUsbPath);
                    break;
                }
            }
            Log.e(TAG, "bearlog mscInit result = " + result);
        } else {
            Log.e(TAG, "bearlog msc is alraedy Inited");
        }
        return result;
    }
    
    
    public String getUsbPath(){
    	return mUsbPath;
    }

    /**
     * Recording is stopped before the native release and mConnected is cleared last, because
     * GetVideoStatus and stopRecord both need the flag still true.
     */
    public synchronized void destroy() {
        if (mConnected) {
            Log.e(TAG, "bearlog onDestroy");
            if (GetVideoStatus()) {
                stopRecord();
            }
            mDevMode = -1;
            mIsSetDevTime = false;
            mUsbCamera.release();
            mConnected = false;
        }
    }

    // 开始录像
    public synchronized boolean startRecord() {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.startRecord();
        } else {
            Log.e(TAG, "bearlog startRecord false because of isnot connected..");
        }
        return result;
    }

    // 停止录像
    public synchronized boolean stopRecord() {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.stopRecord();
        } else {
            Log.e(TAG, "bearlog stopRecord false because of isnot connected..");
        }
        return result;
    }

    // 开关mic
    public synchronized boolean muteMic(int onoff) {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.audioCtrl(onoff);
        }
        return result;
    }

    // 拍照
    public synchronized boolean takePhoto() {
        // Returns false when disconnected or in playback mode, without reaching the device.
        boolean result = false;
        if (mConnected) {
            if (!mPlaybackMode) {
                result = mUsbCamera.snapshot();
            }
        }
        return result;
    }

    // 同步时间
    public synchronized boolean synchronousTime() {
        // The time is formatted with the default locale and time zone into a 14-digit string, then
        // cut at offsets 0, 4, 6, 8, 10 and 12; a month shown as "03" parses to 3, so months are
        // 1-based, unlike Calendar.MONTH.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);
        int nYear = Integer.parseInt(curTime.substring(0, 4));
        int nMonth = Integer.parseInt(curTime.substring(4, 6));
        int nDay = Integer.parseInt(curTime.substring(6, 8));
        int nHour = Integer.parseInt(curTime.substring(8, 10));
        int nMinute = Integer.parseInt(curTime.substring(10, 12));
        int nSecond = Integer.parseInt(curTime.substring(12, 14));
        
        boolean result = SynCameraTime(nYear, nMonth, nDay, nHour, nMinute, nSecond);
        if(result){
        	mIsSetDevTime = true;
        }
        Log.e(TAG, "bearlog synchronousTime result -> " + result);
        return result;
    }
    
    
    /**
     * The native call's outcome is not inspected, so true only means the command was sent while
     * connected.
     */
    public synchronized boolean FormatCard(){
    	boolean result = false;
    	if (mConnected) {
    		mUsbCamera.formatCard();
    		result = true;
        }
    	return result;
    }
    
    

    public synchronized boolean SynCameraTime(int Y, int M, int D, int H, int Min, int S) {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.setTime(Y, M, D, H, Min, S);
        } else {
            Log.e(TAG, "bearlog SynCameraTime false because of isnot connected..");
        }
        return result;
    }
    
    public synchronized int getDeviceMode(){
    	return mDevMode; 
    }

    // 获取录制状态
    public synchronized boolean GetVideoStatus() {
        boolean f = false;
        if (mConnected) {
            f = mUsbCamera.getVideoStatus();
        }
        return f;
    }

    // 获取mic状态
    public synchronized boolean GetAudioStatus() {
        boolean f = false;
        if (mConnected) {
            f = mUsbCamera.getAudioStatus();
        }
        return f;
    }
    
    public synchronized boolean GetTFCardStatus() {
        boolean f = false;
        if (mConnected) {
            f = mUsbCamera.getTFCardStatus();
        }
        return f;
    }
    
    public synchronized boolean GetGsensorStatus() {
        boolean f = false;
        if (mConnected) {
            f = mUsbCamera.getGsensorStatus();
        }
        return f;
    }
    
    
    /**
     * Starts at most one poller; calling again while the reference is held does nothing.
     */
    private void startDevCameraStatusThread(){
    	if(mGetDevCamStatusThread == null){
    		mGetDevCamStatusThread = new GetDevCamStatusThread();
            mGetDevCamStatusThread.start();
    	}
    }
    
    /**
     * Only clears the run flag, so the old thread ends after its current pass and sleep; the
     * reference is dropped at once, so a new poller may start while the old one is still
     * finishing.
     */
    private void stopDevCameraStatusThread(){
    	if(mGetDevCamStatusThread != null){
    		mGetDevCamStatusThread.stopStatusThread();
            mGetDevCamStatusThread = null;
    	}
    }
    
    public void setisGetStatus(boolean isGetStatus) {
		this.isGetStatus = isGetStatus;
	}
    
    /**
     * An interrupt is caught and printed, not rethrown, and the caller's loop simply continues.
     */
    private void sleepThread(long time) {
        try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * onBootRun and onSnapShotStatus are fed only through the static Action methods; the polling
     * thread drives the other four.
     */
    public static interface UsbCameraActionListener{
    	public void onTFCardStatus(boolean isHave);
    	public void onGsensorStatus(boolean isHave);
    	public void onBootRun(boolean isHave);
    	public void onRecordStatus(boolean isHave);
    	public void onAudioStatus(boolean isHave);
    	public void onSnapShotStatus(boolean isHave);
    }
    
    
    public void setUsbCameraActionListener(UsbCameraActionListener lis){
    	mListener = lis;
    }
    
    /**
     * Like the other static Action methods, it forwards to whatever listener is set at the moment
     * of the call and does nothing when none is set.
     */
    public static void ActionTFCardStatus(boolean isHave){
    	if(mListener != null){
    		mListener.onTFCardStatus(isHave);
    	}
    }
    
    public static void ActionGsensorStatus(boolean isHave){
    	if(mListener != null){
    		mListener.onGsensorStatus(isHave);
    	}
    }
    
    public static void ActionBootRun(boolean isHave){
    	if(mListener != null){
    		mListener.onBootRun(isHave);
    	}
    }
    
    public static void ActionRecordStatus(boolean isHave){
    	if(mListener != null){
    		mListener.onRecordStatus(isHave);
    	}
    }
    
    /**
     * Forwards to onAudioStatus.
     */
    public static void AudioStatus(boolean isHave){
    	if(mListener != null){
    		mListener.onAudioStatus(isHave);
    	}
    }
    
    
    public static void ActionSnapShotStatus(boolean isHave){
    	if(mListener != null){
    		mListener.onSnapShotStatus(isHave);
    	}
    }
    
    
    /**
     * Inner class reading the manager's fields directly; each getter it calls takes the manager
     * lock separately, so commands from other threads can run between the four queries of one
     * pass.
     */
    class GetDevCamStatusThread extends Thread {
    	
    	boolean  isrun;
    	
    	public void stopStatusThread() {
			isrun = false;
		}
    	
        public void run() {
            isrun = true;
            // Ends when stopStatusThread clears isrun or when destroy clears mConnected, checked
            // once per 500 ms pass.
            while (isrun && mConnected) {
                if (isGetStatus) {
                    if(mListener != null){
                        boolean isHave = GetTFCardStatus();
                        mListener.onTFCardStatus(isHave);
                    }
                    
                }

                if (isGetStatus) {
                    if(mListener != null){
                        boolean isHave = GetGsensorStatus();
                        mListener.onGsensorStatus(isHave);
                    }
                    
                }

                if (isGetStatus) {
                    if(mListener != null){
                        boolean isHave = GetVideoStatus();
                        mListener.onRecordStatus(isHave);
                    }
                }

                if ( isGetStatus) {
                	if(mListener != null){
                        boolean isHave = GetAudioStatus();
                        mListener.onAudioStatus(isHave);
                    }
                }

                sleepThread(500);
            }
        }
    }

    // 向设备发送控制命令
    public synchronized boolean setDevCMD(int controlCMD) {
        boolean result = false;
        if (isConnected()) {
            mUsbCamera.setDevCMD(controlCMD);
            result = true;
        }
        Log.e(TAG, "bearlog setDevCMD result : " + result);
        return result;
    }

    /**
     * 獲取列表文件的個數
     * 
     * @param fileType 文件類型
     */
    public synchronized int getFileNum(int fileType) {
        return mUsbCamera.getFileNum(fileType);
    }

    /**
     * 獲取列表中的文件名
     * 
     * @param postion 文件序號
     * @param fileType 文件類型
     */
    public synchronized String getFileName(int postion, int fileType) {
        // Returns an empty string rather than null when disconnected.
        String playfileName = "";
        if (mConnected) {
            playfileName = mUsbCamera.getFileName(postion, fileType);
        }
        return playfileName;
    }

    /**
     * mPlaybackMode is set before the preview stream is stopped and stays true whatever changeMode
     * returns; stopStream also clears both callbacks before the device switches to mode 2.
     */
    public synchronized boolean switch2PlaybackMode() {
        boolean result = false;
        if (mConnected) {
            mPlaybackMode = true;
            stopStream();
            result = mUsbCamera.changeMode(2);
            Log.e(TAG, "lucky  set playbackmode " + "switch2PlaybackMode : true  -->>  " + mPlaybackMode
                    + "    " + "changeMode(Constants.MODE_PLAYBACK) : " + result);
        }
        return result;
    }
    
    
	/**
	 * Not tied to the connection state; it sends a broadcast with the action string and a boolean
	 * "ChangeMode" extra through the given context.
	 */
	public void sendChangeModeBroadcast(Context context,boolean isPlayBackMode){
    	Log.w(TAG, "bearlog sendChangeModeBroadcast isPlayBackMode:"+isPlayBackMode);
    	Intent intent = new Intent("com.dorvodex.usbcamera.changemode");
    	intent.putExtra("ChangeMode", isPlayBackMode);
    	context.sendBroadcast(intent);
    }
    

    /**
     * Stops stream 4 and removes both callbacks, so the next startStream or setPlaybackFile must
     * install new ones.
     */
    public synchronized boolean stopStream() {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.stopSpecStream(4);
            mUsbCamera.setCallback(null);
            mUsbCamera.setErrorCallback(null);
            result = true;
        }
        return result;
    }

    /**
     * Does not restart the preview; callers need a fresh startStream after switching back.
     */
    public synchronized boolean swtich2NormalMode() {
        boolean result = false;
        if (mConnected) {
            mPlaybackMode = false;
            result = mUsbCamera.changeMode(1);
            Log.e(TAG, "lucky  set playbackmode " + "swtich2NormalMode : false  -->>  " + mPlaybackMode + "    "
                    + "changeMode(Constants.MODE_NORMAL) : " + result);
        }

        return result;
    }

    public synchronized boolean changeCameraStream(int camIndex) {
        boolean result = false;
        result = mUsbCamera.changeCameraStream(camIndex);
        return result;
    }

    public synchronized void stopSpecStream(int specstream) {
        mUsbCamera.stopSpecStream(specstream);
    }

    // 分辨率与帧率固定为 1280x720@30，参数未使用
    public synchronized boolean startStream(mscCamera.DataCallback dataCallback, mscCamera.DataErrorCallback errorCallback,
            int camIndex, int camStreamIndex, int WidHeigh) {
        boolean result = false;

        Log.v(TAG, "bearlog startStream, mConnected:" + mConnected);
        if (mConnected) {
            int width = 1280;
            int height = 720;
            int fps = 30;
            if (dataCallback != null) {
                mUsbCamera.setCallback(dataCallback);
            }

            if (errorCallback != null) {
                mUsbCamera.setErrorCallback(errorCallback);
            }

            mUsbCamera.startStream(width, height, fps);
            result = true;
        }
        return result;

    }

    /**
     * The first connected call queries the device and caches the value; later calls return the
     * cache, and a disconnected call returns the cache or -1.
     */
    public synchronized int getResolution() {
        if (mConnected) {
            if (resolution > -1) {
                Log.e(TAG, "bearlog getResolution resolution --> " + resolution);
                return resolution;
            }
            resolution = mUsbCamera.getResolution(); // 返回分辨率的值
        }
        return resolution;
    }

    public synchronized void deleteGMCmdDeleteFile(int delIndex, String delFileName) {
        mUsbCamera.deleteGMCmdDeleteFile(delIndex, delFileName);
    }

    public synchronized void downLoadFile(String downLoadFileName, int downLoadStatus) {
        mUsbCamera.downGMDownloadFile(downLoadFileName, downLoadStatus);
    }

    public synchronized void setDataCallBack(mscCamera.DataCallback dataCallback) {
        mUsbCamera.setCallback(dataCallback);
    }

    /**
     * Passes the value through and returns the device's answer, or false when disconnected.
     */
    public synchronized boolean setRecordDurtion(int recordTime) {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.setRecordLength(recordTime);
        }

        return result;
    }

    /**
     * -1 signals that no device is connected.
     */
    public synchronized int GetRecordLength() {
        int recordTime = -1;
        if (mConnected) {
            recordTime = mUsbCamera.getRecordLength();
        }
        return recordTime;
    }
    
    /**
     * On success the new level is cached, so getResolution returns it without another query.
     */
    public synchronized boolean setRecordResolution(int resLev) {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.setRes(resLev);
            if(result) {
                resolution = resLev;
            }
        }
        return result;
    }
    
    /**
     * Null when disconnected; the second argument is always 0 here.
     */
    public synchronized byte[] GetFileInfo(String playfileName) {
        byte[] buffer = null;
        if (mConnected) {
            buffer = mUsbCamera.GetFileInfo(playfileName, 0);
        }
        return buffer;
    }

    /**
     * Only stores the playback width, height and frame rate on the device handle; true means it
     * was connected.
     */
    public synchronized boolean initPlayback(int w, int h, int f) {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.setWidHeighFps(w, h, f);
            result = true;
        }
        return result;
    }

    /**
     * The data callback is set even when null, which clears it, unlike startStream; the error
     * callback is replaced only when one is given.
     */
    public synchronized boolean setPlaybackFile(String playfileName, int type, mscCamera.DataCallback dataCallback,
            mscCamera.DataErrorCallback errorCallback) {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.setCallback(dataCallback);
            if (errorCallback != null) {
                mUsbCamera.setErrorCallback(errorCallback);
            }
            result = mUsbCamera.playFile(playfileName, type);
        }
        return result;
    }

    public synchronized boolean pausePlayback() {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.pausePlayFile();
            result = true;
        }
        return result;
    }

    public synchronized boolean resumePlayback() {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.resumePlayFile();
            result = true;
        }
        return result;
    }

    /**
     * Mirrors stopStream: stops file playback, then removes both callbacks.
     */
    public synchronized boolean stopPlayback() {
        boolean result = false;
        if (mConnected) {
            mUsbCamera.stopPlayFile();
            mUsbCamera.setCallback(null);
            mUsbCamera.setErrorCallback(null);
            result = true;
        }

        return result;
    }

    /**
     * Returns the device's answer to the seek, or false when disconnected.
     */
    public synchronized boolean setSeekPlayTime(int time) {
        boolean result = false;
        if (mConnected) {
            result = mUsbCamera.setSeekPlayingTime(time);
        }
        return result;
    }
}
