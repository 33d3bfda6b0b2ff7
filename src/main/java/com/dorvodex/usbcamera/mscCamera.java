/*
 * Wraps the jni_msccamera native library in one shared object: most public methods pass their
 * arguments to a matching private static native method, log the result when DEBUG is set and
 * return it. A connection is opened with init or initFd and closed with release or deInit, with
 * command, recording, file and playback calls in between. Two flags record whether the main and
 * MJPEG streams run, which lets startStream, setWidHeighFps and changeCameraStream skip or refuse
 * native calls; stopSpecStream and release clear them. The static frameCallback methods hand
 * frames to the single registered DataCallback.
 */
package com.dorvodex.usbcamera;

import android.util.Log;
import android.view.Surface;

public class mscCamera {

    private static final String TAG = mscCamera.class.getSimpleName();
    /**
     * Gates most logging; setDevCMD, stopSpecStream, startStream and deleteGMCmdDeleteFile log
     * regardless of it.
     */
    private static final boolean DEBUG = true;
    /**
     * Created lazily by getInstance; release acts on this instance rather than on the object it is
     * called on.
     */
    private static mscCamera mUsbCamera = null;

    /**
     * True after a successful startStream; cleared by stopSpecStream with type 0 or 4 and by
     * release. While it is true, startStream and setWidHeighFps return -1 without calling native
     * code.
     */
    boolean isStartStream;
    /**
     * True after changeCameraStream succeeds for Mjpeg_Stream; cleared by stopSpecStream with type
     * 1 or 4 and by release.
     */
    boolean isStartMjStream;

    /**
     * Static, so one listener is shared by every instance and read by the static frame methods;
     * setCallback replaces it, and null stops delivery.
     */
    static DataCallback callback;

    public static final int CMD_RESTART_DEVICE = 0xee; //238
    public static final int CMD_CHANGE_UDISK = 0xed; //237

    public static final int CMD_USB_HEART = 0xea;  //234
    public static final int CMD_ADAS_CAR = 0x3e; //62
    public static final int CMD_ADAS_LANE = 0x3f; //63
    public static final int CMD_ADAS_STOPGO = 0x40; //64
    public static final int CMD_SET_ADAS_DEV_VOICE = 0x41; //65
    public static final int CMD_GET_ADAS_DEV_VOICE = 0x42; //66

    public static final int MODE_REC = 1;
    public static final int MODE_PLAYBACK = 2;

    public static final int MODE_NORMAL = 1;
    public static final int MODE_Udisk = 2;

    /**
     * Stream ids checked by stopSpecStream and changeCameraStream; stopSpecStream also takes 4 to
     * clear both running flags.
     */
    public static final int Main_Camera_Stream = 0;
    public static final int Mjpeg_Stream = 1;
    public static final int PlayBack_Stream = 2;
    public static final int Back_Camera_Stream = 3;

    static DevUpgradeCallback mDevUpgradeCallback;

    static DataErrorCallback dataErroeCallback;

    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method here can be called.
        System.loadLibrary("jni_msccamera");
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static mscCamera getInstance() {
        if (mUsbCamera == null) {
            mUsbCamera = new mscCamera();
        }
        return mUsbCamera;
    }

    /**
     * Set only by initFd; init leaves it untouched.
     */
    private boolean bConnected = false;

    /**
     * Clears the callback first so the frame methods drop anything delivered during teardown. It
     * then closes the native side and resets both flags, so the next startStream or
     * changeCameraStream calls native code again.
     */
    public synchronized void release() {
        if (DEBUG)
            Log.e(TAG, "bearlog release called");
        if (mUsbCamera != null) {
            mUsbCamera.setCallback(null);
            mUsbCamera.deInit();
            mUsbCamera.isStartStream = false;
            mUsbCamera.isStartMjStream = false;
        }
    }

    /**
     * Returns the native result as is; unlike initFd it does not update bConnected.
     */
    public synchronized int init(int vid, int pid) {
        int fd = GMInit(vid, pid);
        if (DEBUG)
            Log.e(TAG, "bearlog GMInit result = " + fd);
        return fd;
    }

    public synchronized boolean initFd(int vid, int pid, int fd, String usbfs) {
        int rval = GMInitFd(vid, pid, fd, usbfs);
        if (DEBUG)
            Log.e(TAG, "bearlog GMInitFd initFd usbPath : " + usbfs + "    rval  result:" + rval);

        // Both 0 and -2 count as connected; for example, -1 yields false.
        if (rval == 0 || rval == -2) {
            bConnected = true;
        } else
            bConnected = false;

        return bConnected;
    }

    public synchronized void deInit() {
        if (DEBUG)
            Log.e(TAG, "bearlog deInit called");
        GMDeinit();
    }

    public synchronized boolean snapshot() {
        boolean b = GMSnapshot();
        if (DEBUG)
            Log.e(TAG, "bearlog GMSnapshot result = " + b);
        return b;
    }

    public synchronized boolean startRecord() {
        boolean b = GMStartRecord();
        if (DEBUG)
            Log.e(TAG, "bearlog GMStartRecord result = " + b);
        return b;
    }

    public synchronized boolean stopRecord() {
        boolean b = GMStopRecord();
        if (DEBUG)
            Log.e(TAG, "bearlog GMStopRecord result = " + b);
        return b;
    }

    public synchronized boolean audioCtrl(int p) {
        boolean b = GMAudioCtrl(p);
        if (DEBUG)
            Log.e(TAG, "bearlog GMAudioCtrl result = " + b);
        return b;
    }

    /**
     * Not synchronized, unlike the wrappers above, so it does not wait for the instance lock while
     * another call runs.
     */
    public boolean formatCard() {
        boolean b = GMFormatCard();
        if (DEBUG)
            Log.e(TAG, "bearlog GMFormatCard result = " + b);
        return b;
    }

    public boolean setTime(int y, int M, int d, int h, int m, int s) {
        boolean b = GMSetTime(y, M, d, h, m, s);
        if (DEBUG)
            Log.e(TAG, "bearlog GMSetTime result = " + b);
        return b;
    }

    public boolean getVideoStatus() {
        boolean b = GMGetVideoStatus();
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetVideoStatus result = " + b);
        return b;
    }

    public boolean getAudioStatus() {
        boolean b = GMGetAudioStatus();
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetAudioStatus result = " + b);
        return b;
    }

    public boolean getTFCardStatus() {
        boolean b = GMGetTFCardStatus();
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetTFCardStatus result = " + b);
        return b;
    }

    public boolean getGsensorStatus() {
        boolean b = GMGetGsensorStatus();
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetGsensorStatus result = " + b);
        return b;
    }

    public int getResolution() {
        int b = GMGetDevResolution();
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetDevResolution result = " + b);
        return b;
    }

    public int getRecordLength() {
        int b = GMGetRecordLength();
        return b;
    }

    /**
     * Returns the raw native format progress value without logging.
     */
    public int CheckForMatTFCardStatus() {
        int b = GMGetFormatProgress();
        return b;
    }

    public int setMjpegPreviewDisplay(Surface surface, int w, int h) {
        // Rotation is always passed as 0.
        int rValue = GMSetPreviewDisplay(surface, w, h, 0);
        return rValue;
    }

    public void setCallback(DataCallback cb) {
        if (DEBUG)
            Log.e(TAG, "bearlog setCallback callback isNull ?= " + (cb == null));
        callback = cb;
    }

    public void setDevUpgradeCallback(DevUpgradeCallback cb) {
        mDevUpgradeCallback = cb;
    }

    public void setErrorCallback(DataErrorCallback cb) {
        dataErroeCallback = cb;
    }

    /**
     * Encodes each byte as two lowercase hex digits, e.g. {10, -1} gives "0aff"; an empty array
     * gives an empty string.
     */
    public String byte2String(byte[] buff) {

        StringBuffer sbuf = new StringBuffer();

        for (int i = 0; i < buff.length; i++) {

            int tmp = buff[i];

            // Masking keeps only the low eight bits, so a negative byte such as -1 becomes 255
            // rather than sign-extending into "ffffffff".
            tmp = tmp & 0xff;

            String hs = Integer.toHexString(tmp);

            if (hs.length() == 1) {
                sbuf.append("0" + hs); //如果只有一位补零；
            }else {
                sbuf.append(hs);
            }

        }
        return sbuf.toString();
    }

    public static String bytesToStr(byte[] bytes) {
        // Each byte is cast straight to char, so values 0x80 and above sign-extend, e.g. byte -1
        // becomes U+FFFF. The result always has bytes.length chars.
        char[] chars = new char[bytes.length];
        // the first byte is skipped and left as '\0'
        for (int i = 1; i < bytes.length; i++)
            chars[i] = (char) bytes[i];
        String transMessage = String.valueOf(chars);
        return transMessage;
    }

    /**
     * Inverse of byte2String: reads two hex digits at a time, in upper or lower case, e.g. "0aFF"
     * gives {10, -1}. An odd length makes the last substring run past the end and throws
     * StringIndexOutOfBoundsException; a non-hex pair throws NumberFormatException.
     */
    public byte[] String2byte(String msg) {
        byte[] cmdString = new byte[(msg.length()) / 2];

        int j, l;

        for (j = 0, l = 0; l < msg.length(); l = l + 2) {
            cmdString[j++] = ((byte) (Integer.parseInt(msg.substring(l, 2 + l), 16)));
        }

        return cmdString;
    }

    /**
     * Logs unconditionally and forwards the command code; no result comes back.
     */
    public synchronized void setDevCMD(int controlCMD) {
        Log.e(TAG, "bearlog  setDevCMD : " + controlCMD);
        GMCmdSet(controlCMD);
    }

    /**
     * MJframeCallback receives the frames passed on by frameCallback_MJ, and frameCallback
     * receives those from frameCallback together with the stream type.
     */
    public interface DataCallback {
        void MJframeCallback(byte[] frame, int len);

        void frameCallback(byte[] frame, int len, int type);
    }

    public interface DevUpgradeCallback {
        void UpgradeCallback(int type, int value);
    }

    public interface DataErrorCallback {
        void frameErrorCallback(int code);
    }

    /**
     * The flags are cleared before the native call, whatever that call does. Type 0 clears the
     * main flag, 1 the MJPEG flag and 4 both; other types such as 2 or 3 clear neither but still
     * reach native code.
     */
    public synchronized void stopSpecStream(int type) {

        if (type == Main_Camera_Stream) {
            isStartStream = false;
        } else if (type == Mjpeg_Stream) {
            isStartMjStream = false;
        } else if (type == 4) {
            isStartStream = false;
            isStartMjStream = false;
        }

        Log.e(TAG, "bearlog stopSpecStream  ------->>>  type  = " + type);

        GMStopSpecStream(type);
    }


    private static native int GMInit(int vid, int pid);

    private static native void GMDeinit();

    private static native void GMCmdDeleteFile(int type, String sFile);

    private static native void GMDownloadFile(String name, int downloadtype);

    private static native boolean GMSnapshot();

    private static native boolean GMStartRecord();

    private static native boolean GMStopRecord();

    private static native boolean GMAudioCtrl(int flag);

    private static native boolean GMFormatCard();

    private static native boolean GMSetTime(int y, int M, int d, int h, int m, int s);

    private static native boolean GMGetVideoStatus();

    private static native boolean GMGetAudioStatus();

    private static native boolean GMGetTFCardStatus();

    private static native boolean GMGetGsensorStatus();

    private static native int GMGetDevResolution();

    private static native int GMGetFormatProgress();

    private static native int GMSetPreviewDisplay(Surface surface, int w, int h, int rotate);

    private static native void GMCmdSet(int CMD);

    private static native int GMGetRecordLength();

    private static native boolean GMChangeMode(int type);

    private static native int GMGetFileNum(int sParam);

    private static native String GMGetFileName(int idx, int type);

    private static native boolean GMSetRecordLength(int length);

    private static native boolean GMSetRes(int res);

    private static native byte[] GMGetFileInfo(String fileneme, int type);

    private static native int GMInitFd(int vid, int pid, int fd, String usbfs);

    private static native int GMStartStream(int w, int h, int fps);

    private static native int GMChangeStream(int type);

    private static native boolean GMPlayFile(String sStartTime, int nStartTime);

    private static native void GMStopSpecStream(int Stream);

    private static native boolean GMStopPlayFile();

    private static native boolean GMPausePlayFile();

    private static native boolean GMResumePlayFile();

    private static native boolean GMSeekPlayTime(int time);

    private static native int GMSetFormat(int W, int H, int F);


    /**
     * Drops the frame when no callback is set, the array is null, or len is 5 or less; here len is
     * tested, not the array length.
     */
    public static void frameCallback_MJ(byte[] frame, int len) {
        if (callback != null && frame != null && len > 5) {
            callback.MJframeCallback(frame, len);
        }
    }

    public static void frameErrorCallback(int len) {
    }

    /**
     * Unlike frameCallback_MJ, this tests frame.length rather than len, and it also drops every
     * frame of type 10.
     */
    public static void frameCallback(byte[] frame, int len, int type) {
        if (callback != null && frame != null && frame.length > 5 && type != 10) {
            callback.frameCallback(frame, len, type);
        }
    }

    public static void upgradeCallback(int type, int len) {
    }

    /**
     * Logs unconditionally before forwarding.
     */
    public synchronized void deleteGMCmdDeleteFile(int type, String filename) {
        Log.e(TAG, "lucky  ---------------->>>   type : " + type + "     filename : " + filename);
        GMCmdDeleteFile(type, filename);
    }

    public synchronized void downGMDownloadFile(String name, int downloadtype) {
        GMDownloadFile(name, downloadtype);
    }

    public synchronized boolean setRecordLength(int l) {
        boolean b = GMSetRecordLength(l);
        if (DEBUG)
            Log.e(TAG, "bearlog GMSetRecordLength result = " + b);
        return b;
    }

    public synchronized boolean setRes(int p) {
        boolean b = GMSetRes(p);
        if (DEBUG)
            Log.e(TAG, "bearlog GMSetRes result = " + b);
        return b;
    }

    public synchronized byte[] GetFileInfo(String fullPath, int type) {
        if (DEBUG)
            Log.e(TAG, "bearlog GetFileInfo called ");
        byte[] b = GMGetFileInfo(fullPath, type);
        return b;
    }

    public synchronized boolean changeMode(int mode) {
        boolean ret = GMChangeMode(mode);
        if (DEBUG)
            Log.e(TAG, "bearlog GMChangeMode  : mode->" + mode + "  result = " + ret);
        return ret;
    }

    public synchronized int getFileNum(int sParam) {
        int num = GMGetFileNum(sParam);
        if (DEBUG)
            Log.e(TAG, "bearlog GMGetFileNum result = " + num);
        return num;
    }

    public synchronized String getFileName(int idx, int type) {
        String sFile = GMGetFileName(idx, type);
        return sFile;
    }

    public synchronized boolean playFile(String sStartTime, int type) {
        boolean b = GMPlayFile(sStartTime, type);
        if (DEBUG)
            Log.e(TAG, "bearlog GMPlayFile result = " + b);
        return b;
    }

    /**
     * Not synchronized, unlike the other playback controls.
     */
    public boolean setSeekPlayingTime(int nStartTime) {
        boolean b = GMSeekPlayTime(nStartTime);
        if (DEBUG)
            Log.e(TAG, "bearlog GMSeekPlayTime result = " + b);
        return b;
    }

    public synchronized boolean pausePlayFile() {
        boolean b = GMPausePlayFile();
        if (DEBUG)
            Log.e(TAG, "bearlog GMPausePlayFile result = " + b);
        return b;
    }

    public synchronized boolean stopPlayFile() {
        boolean b = GMStopPlayFile();
        if (DEBUG)
            Log.e(TAG, "bearlog GMStopPlayFile result = " + b);
        return b;
    }

    public synchronized boolean resumePlayFile() {
        boolean b = GMResumePlayFile();
        if (DEBUG)
            Log.e(TAG, "bearlog GMResumePlayFile result = " + b);
        return b;
    }

    /**
     * An MJPEG request while isStartMjStream is set skips native code. Otherwise GMChangeStream
     * returning 0 is success and any other value gives false. Only a successful Mjpeg_Stream
     * switch sets a flag, so success for the other types leaves both flags unchanged.
     */
    public synchronized boolean changeCameraStream(int type) {

        boolean ret = false;
        int resultInt = -100;
        if (type == Mjpeg_Stream && isStartMjStream) {
            if (DEBUG)
                Log.e(TAG, "bearlog changeCameraStream    param cameraId ; " + type + "     MJPEG_Stream  has already started  ");
            // an already running MJPEG stream counts as success
            ret = true;
        } else {
            resultInt = GMChangeStream(type);

            if (resultInt == 0) {
                if (type == Mjpeg_Stream) {
                    isStartMjStream = true;
                }
                ret = true;
            }

            if (DEBUG)
                Log.e(TAG, "bearlog changeCameraStream    param cameraId ; " + type + "      resultInt : " + resultInt);
        }

        return ret;
    }

    /**
     * Calls native code only when the main stream is not marked running. Any native result other
     * than -1 counts as success and is reported as 0, e.g. a native 3 returns 0.
     */
    public synchronized int startStream(int w, int h, int fps) {
        int ret = -1;
        if (isStartStream == false) {
            ret = GMStartStream(w, h, fps);
            if (ret != -1) {
                isStartStream = true;
                Log.e(TAG, "bearlog GMStartStream ------->>>   GMStartStream  success  result=" + ret);
                return 0;
            } else {
                Log.e(TAG, "bearlog   ------->>>   GMStartStream  false  result=" + ret);
            }
        }

        // Reached both when the stream was already running and after a failed native start; ret is
        // -1 in each case.
        Log.e(TAG, "bearlog   ------->>>   startStream  result=" + ret + "  MainStream  has already started");

        return ret;
    }

    /**
     * Applies the format only before the main stream starts. Once isStartStream is set it returns
     * -1 without calling native code, so call it before startStream.
     */
    public synchronized int setWidHeighFps(int w, int h, int fps) {
        int a = -1;
        if (isStartStream == false) {
            a = GMSetFormat(w, h, fps);
            if (DEBUG)
                Log.e(TAG, "bearlog GMSetFormat  -->> : W:" + w + "  h:" + h + "  fps:" + fps + "   result:" + a);
        }
        return a;
    }


}
