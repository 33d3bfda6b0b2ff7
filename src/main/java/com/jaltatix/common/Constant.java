/*
 * Holds app-wide constants and per-variant defaults: a log tag, file names, audio and video mode
 * flags, integer codes, and string keys for settings, of which AutoStartUI is shown being read
 * from shared preferences. The static getters pick a default by comparing Config.VersionType
 * against Config variant constants, some also checking Build.MODEL or Build.BOARD, so each answer
 * is fixed for a given build and device. Only getAutoStartUI combines a stored value with such a
 * default, and for one variant replaces it with a system setting. Nothing here holds mutable
 * state, so the methods can be called in any order.
 */
package com.jaltatix.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jaltatix.util.AndroidUtil;

public class Constant {

    public static final String TAG = "com.jaltatix";
    public static final String SettingFileName = "PocSettingFile";
    public static final String DealearPasswordFileName = "dp";

    /**
     * Flag values are plain strings, and the PTT one does not follow the pattern of the others, so
     * compare against these constants rather than a literal built from the field name.
     */
    public static final String AudioFlag_PTT = "PTT";
    public static final String AudioFlag_AudioRecord = "AudioFlag_AudioRecord";
    public static final String AudioFlag_VideoRecord = "AudioFlag_VideoRecord";
    public static final String AudioFlag_VideoChat = "AudioFlag_VideoChat";
    public static final String AudioFlag_VideoMonitor = "AudioFlag_VideoMonitor";
    public static final String AudioFlag_VideoUpload = "AudioFlag_VideoUpload";

    public static final String VideoFlag_Chat = "VideoFlag_Chat";
    public static final String VideoFlag_Monitor = "VideoFlag_Monitor";
    public static final String VideoFlag_Record = "VideoFlag_Record";
    public static final String VideoFlag_Upload = "VideoFlag_Upload";

    /**
     * Success is 0 and failure is -1.
     */
    public final static int Result_Failed = -1;
    public final static int Result_Success = 0;

    public static final int PreferredResolution_Default = 480;

    public final static String CountryIndex = "CountryIndex";
    public final static String LoginMode = "LoginMode";
    public final static String AutoLogin = "AutoLogin";

    /**
     * County is 1 and Custom is 2 even though Custom is declared first, so rely on the numbers,
     * not the order of lines.
     */
    public final static int LoginMode_Custom = 2;
    public final static int LoginMode_County = 1;
    /**
     * GetDefaultSpeex below decides per variant whether Speex is the default.
     */
    public final static int FormatType_Speex = 0;
    public final static int FormatType_EVRC = 1;

    public final static int LogType_NO = 0;
    public final static int LogType_OUT = 1;

    /**
     * DealearPassword_No is 0, so an int field that was never assigned reads as the no-password
     * mode.
     */
    public final static int DealearPassword_No = 0;
    public final static int DealearPassword_Local = 1;
    public final static int DealearPassword_Server = 2;

    public static final int Language_ZH = 0;
    public static final int Language_EN = 1;

    public static final int Notification_main = 1;
    public static final int Notification_light = 2;
    public static final int Notification_service = 3;

    public final static int ZfyViewType_Normal = 1;
    public final static int ZfyViewType_Colour = 2;

    /**
     * The last PTT and SOS positions are kept as one key per axis.
     */
    public final static String LastPTTX = "LastPTTX";
    public final static String LastPTTY = "LastPTTY";

    public final static String LastSOSX = "LastSOSX";
    public final static String LastSOSY = "LastSOSY";

    public final static String BlueToothFunction = "BlueToothFunction";
    public final static String AutoConnectBluetoothBLE = "AutoConnectBluetoothBLE";
    public final static String Account = "Account";
    public final static String OnlineAccount = "OnlineAccount";
    public final static String OnlineName = "OnlineName";
    public final static String OnlineGroupName = "OnlineGroupName";
    public final static String Password = "Password";
    public final static String SavePassword = "SavePassword";
    public final static String LockAccount = "LockAccount";// 锁定账户
    public final static String CustomSOSKeyCode = "CustomSOSKeyCode";
    public final static String VoiceBroadcast = "VoiceBroadcast";
    public static final String MessageBroadcast = "MessageBroadcast";
    public final static String AutoStart = "AutoStart";
    public final static String BigPTT = "BigPTT";
    public final static String Speex = "Speex";
    public final static String BackCamera = "BackCamera";
    public final static String FocusOnSpeaker = "FocusOnSpeaker";

    public final static String ShowOfflineUser = "ShowOfflineUser";
    public final static String CustomPTTKeyCode = "CustomPTTKeyCode";
    public final static String DisplayMicrophone = "DisplayMicrophone";

    public final static String AutoStartUI = "AutoStartUI";
    public static final String AdaptiveDecoding = "AdaptiveDecoding";
    public final static String DisplayPTT = "DisplayPTT";
    public final static String DisplaySOS = "DisplaySOS";
    public static final String ShowNameOnMap = "ShowNameOnMap";
    /**
     * The key string is RecordAudio although the field is SaveAudio; renaming the field changes
     * nothing, but changing the string changes which stored entry is read.
     */
    public static final String SaveAudio = "RecordAudio";

    public final static String Map = "Map";
    public static final String PressVolume = "PressVolume";
    public static final String SavePower = "SavePower";
    public final static String ShowNetworkSpeed = "ShowNetworkSpeed";
    public final static String BlueToothPTTAddress = "BlueToothPTTAddress";
    public final static String CanGetAccountByIMEI = "CanGetAccountByIMEI";
    public final static String NightVision = "NightVision";
    public final static String VideoFullScreen = "VideoFullScreen";
    public final static String EarMode = "EarMode";
    public final static String TrackTime = "TrackTime";
    public final static String IMEI = "IMEI";
    public final static String SoundEffect = "SoundEffect";
    public final static String VideoRecordResolution = "VideoRecordResolution";// 视频录制分辨率
    public final static String VideoUploadResolution = "VideoUploadResolution";// 视频回传分辨率
    public final static String StartPrompt = "StartPrompt";
    public final static String LoudnessEnhance = "LoudnessEnhance";
    public final static String EndPrompt = "EndPrompt";
    public static final String SpeechPromptingEnd = "SpeechPromptingEnd";
    public static final String UploadGPSOnly = "UploadGPSOnly";
    public static final String SpeechPromptingStart = "SpeechPromptingStart";
    public static final String IgnoreVersionCode = "IgnoreVersionCode";
    public final static String UploadPhoto = "UploadPhoto";
    /**
     * The key value is Ip, not IP, and string keys are compared case-sensitively.
     */
    public final static String IP = "Ip";
    public final static String ErrorTitle = "ErrorTitle";
    public final static String ErrorContent = "ErrorContent";
    public final static String BusyAlert = "BusyAlert";
    public final static String BrightScreenWhenReceiving = "BrightScreenWhenReceiving";
    public final static String BrightScreenWhenCalling = "BrightScreenWhenCalling";

    public static final String Del_REDPTT = "2018-05-09";

    public static boolean getDefaultSaveAudio() {
        // True when Build.MODEL or Build.BOARD matches one of the listed device strings, or
        // Config.VersionType is one of seven listed variants. Example: any variant on a device
        // whose model is Q5 gives true.
        return (Build.MODEL.equals("Q5")) || (Config.VersionType == Config.VERSION_V128) || (Config.VersionType == Config.VERSION_L5) || (Config.VersionType == Config.VERSION_pmr) || (Config.VersionType == Config.VERSION_nanfeng) || (Config.VersionType == Config.VERSION_t780) || (Config.VersionType == Config.VERSION_spender) || (Config.VersionType == Config.Version_sw) || (Build.MODEL.equals("G5"))
                || Build.BOARD.equals("DJ027")
                || (Build.MODEL.equals("D03"))
                || (Build.MODEL.equals("LTE-880PLUS"));
    }

    /**
     * 默认打开页
     */
    public static boolean getDefaultAutoStartUI() {
        // True except for the G25, sy and spender variants; getAutoStartUI uses this as its
        // stored-value fallback.
        return Config.VersionType != Config.VERSION_G25 && Config.VersionType != Config.VERSION_sy && Config.VersionType != Config.VERSION_spender;
    }

    public static boolean getDefaultBusyAlert() {
        // Only spender turns the busy alert on by default.
        return Config.VersionType == Config.VERSION_spender;
    }

    public static boolean getDefaultVoiceBroadcast() {
        // False for six variants and true for all others.
        return Config.VersionType != Config.VERSION_RedPTT && Config.VersionType != Config.Version_RedPTT_car && Config.VersionType != Config.VERSION_inrico && Config.VersionType != Config.VERSION_spender && Config.VersionType != Config.VERSION_izafe && Config.VersionType != Config.Version_oubiao;
    }

    public static boolean getDefaultMessageBroadcast() {
        // Only oubiao turns this off.
        return Config.VersionType != Config.Version_oubiao;
    }

    public static boolean getDefaultDisplayMicrophone() {
        // True only for watch and spender.
        return Config.VersionType == Config.VERSION_watch || Config.VersionType == Config.VERSION_spender;
    }

    public static boolean getDefaultAutoConnectBluetoothBLE() {
        // False for RedPTT, RedPTT car and inrico, the same three variants that get a raised
        // loudness default.
        return Config.VersionType != Config.VERSION_RedPTT && Config.VersionType != Config.Version_RedPTT_car && Config.VersionType != Config.VERSION_inrico;
    }


    public static boolean getLockAccount() {
        // Account locking is fixed by variant: true for five variants, and nothing is read from
        // settings here.
        return Config.VersionType == Config.Version_FixedAccount || Config.VersionType == Config.Version_Xinwh2 || Config.VersionType == Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2 || Config.VersionType == Config.VERSION_nanfeng;
    }

    public static boolean getUseLockPassword() {
        // Only Xinwh2 uses a lock password, and it is also one of getLockAccount's variants.
        return Config.VersionType == Config.Version_Xinwh2;
    }

    public static boolean getAutoLogin(Context context) {
        // Decided by variant alone: false for spender, Q8A6 and cd, true for every other variant.
        return Config.VersionType != Config.VERSION_spender && Config.VersionType != Config.Version_Q8A6 && Config.VersionType != Config.Version_cd;
    }

    public static boolean getAutoStartUI(Context context) {
        // Reads the stored AutoStartUI setting, with the variant default from
        // getDefaultAutoStartUI passed in.
        boolean autoStartUI = AndroidUtil.loadSharedPreferences(context, AutoStartUI, getDefaultAutoStartUI());
        // On Q8A6 the stored value is discarded and the system setting settings_qchat_lock
        // decides: 1 gives true, and any other value, including the 0 used when it is absent,
        // gives false.
        if (Config.VersionType == Config.Version_Q8A6) {
            autoStartUI = Settings.System.getInt(context.getContentResolver(),
                    "settings_qchat_lock", 0) == 1 ? true : false;
        }
        return autoStartUI;
    }

    public static boolean getDefaultDisplayPTT(boolean isBigScreen) {
        // Spender is always true whatever the screen; any other variant needs isBigScreen and must
        // not be toooair_nomap. Example: a non-spender variant with isBigScreen false gives false.
        return (Config.VersionType == Config.VERSION_spender) || (Config.VersionType != Config.VERSION_toooair_nomap && isBigScreen);
    }

    public static boolean GetDefaultSpeex() {
        // Speex is the default codec only for Digi.
        return Config.VersionType == Config.VERSION_Digi;
    }

    public static boolean isSTDevice() {
        // Exact, case-sensitive match of Build.MODEL against eight model strings; the literal is
        // the receiver of equals, so a null model gives false instead of throwing.
        return "ST-RoIP3-iptalkie".equals(Build.MODEL)
                || "ST-PoCxB3-iptalkie".equals(Build.MODEL)
                || "ST-RoIP3-RealPTT".equals(Build.MODEL)
                || "ST-PoCxB3-RealPTT".equals(Build.MODEL)
                || "ST-RoIP4-iptalkie".equals(Build.MODEL)
                || "ST-PoCxB4-iptalkie".equals(Build.MODEL)
                || "ST-RoIP4-RealPTT".equals(Build.MODEL)
                || "ST-PoCxB4-RealPTT".equals(Build.MODEL);
    }

    public static boolean getDefaultSavePower() {
        // True for every variant except shks.
        return Config.VersionType != Config.VERSION_shks;
    }

    public static boolean getDefaultScreenOn() {
        // Always true, whatever the variant.
        return true;
    }

    public static boolean getDefaultBackCamera() {
        // Only the backcamera variant defaults to the back camera.
        return Config.VersionType == Config.VERSION_backcamera;
    }

    public static boolean getDefaultSpeechPromptingEnd() {
        // The end prompt is off for sy and oubiao, but the start prompt below is off only for
        // oubiao, so sy keeps the start prompt.
        return Config.VersionType != Config.VERSION_sy && Config.VersionType != Config.Version_oubiao;
    }

    public static boolean getDefaultSpeechPromptingStart() {
        return Config.VersionType != Config.Version_oubiao;
    }

    public static int getDefaultLoudnessEnhance() {
        // Returns 15 for RedPTT, RedPTT car and inrico and 0 otherwise; these three variants also
        // lose voice broadcast and automatic BLE connection by default.
        return (Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car || Config.VersionType == Config.VERSION_inrico) ? 15 : 0;
    }

    public static boolean getDefaultAdaptiveDecoding() {
        // True only for lg.
        return Config.VersionType == Config.VERSION_lg;
    }

    public static boolean getDefaultDisplaySOS() {
        // Always false, whatever the variant.
        return false;
    }

    public static boolean getDefaultShowNameOnMap() {
        // True only for spender and Digi.
        return Config.VersionType == Config.VERSION_spender || Config.VersionType == Config.VERSION_Digi;
    }

    public static boolean getDefaultShowNetworkSpeed() {
        // True only for spender.
        return Config.VersionType == Config.VERSION_spender;
    }

    public static boolean getDefaultUploadGPSOnly() {
        // Also true only for spender.
        return Config.VersionType == Config.VERSION_spender;
    }

    public static boolean getDefaultShowOffLineUser() {
        // True for every variant except baojie.
        return Config.VersionType != Config.VERSION_baojie;
    }

    public static int getDefaultMap() {
        // Returns an int, not a boolean: 0 for Digi and 1 for every other variant.
        return Config.VersionType == Config.VERSION_Digi ? 0 : 1;
    }
}
