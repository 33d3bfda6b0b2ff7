/*
 * Shared constant values: video format codes, broadcast action names with the extra keys that
 * carry their payloads, ADAS event codes, display mode values and a debug log file path.
 */
package com.dorvodex.usbcamera.utils;

public class Constants {

    public static final int VIDEO_FORMAT_MJPEG = 1;
    public static final int VIDEO_FORMAT_H264 = 2;

    public static final String ACTION_SYN_RECORDING_EXTRA = "recordingStatus";
    public static final String ACTION_SYN_RECORDING = "action.dorvodex.recording";

    public static final String ACTION_PDV11_CONNECTED_EXTRA = "isConnected";
    public static final String ACTION_PDV11_CONNECTED = "action.dorvodex.dvr.connected";

    public static final String ACTION_SYN_ADAS_RESULT = "action.syncamera.adas.result";
    public static final String ACTION_ADAS_EXTRA = "adasResult";
    /**
     * ADAS codes come in pairs: each odd value names an event and the next even value is its _END
     * counterpart, for example 3 and 4 for the left lane.
     */
    public static final int ADAS_EXTRA_CAR = 1;
    public static final int ADAS_EXTRA_CAR_END = 2;
    public static final int ADAS_EXTRA_LANE_LEFT = 3;
    public static final int ADAS_EXTRA_LANE_LEFT_END = 4;
    public static final int ADAS_EXTRA_LANE_RIGHT = 5;
    public static final int ADAS_EXTRA_LANE_RIGHT_END = 6;
    public static final int ADAS_EXTRA_STOPGO = 7;
    public static final int ADAS_EXTRA_STOPGO_END = 8;

    /**
     * Holds the same action string as AIDL_Syn_InitCamera_Action, so a filter on either one
     * matches intents sent with the other.
     */
    public static final String CameraInitBroadcast = "com.dorvodex.usbcamera.initcamera";

    public static final String Action_Syn_ChangeMode = "com.dorvodex.usbcamera.changemode";//切换模式

    public static final String UVC_Command_setRecordResolution = "";
    public static final String UVC_Command_isConnected = "";
    public static final String UVC_Command_destroy = "";

    public static final String AIDL_Syn_Binder_Action = "com.dorvodex.usbcamera.aidl.synbinder";//Aidl_Code
    public static final String AIDL_Syn_InitCamera_Action = "com.dorvodex.usbcamera.initcamera";//Aidl_Code

    public static final String Broadcast_UsbConnectStatus = "com.dorvodex.usbconnection";

    /**
     * These values overlap the video format codes above, so a stored int alone does not tell which
     * kind it is.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_PLAYBACK = 2;

    public static final String Dorvodex_Dev_Debug_Dir = "/Android/data/com.dorvodex.carkit/files/debug.log";//debug_log_save_dir

}
