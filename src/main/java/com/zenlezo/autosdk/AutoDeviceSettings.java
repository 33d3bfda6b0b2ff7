package com.zenlezo.autosdk;

import android.content.Context;

/**
 * Setting keys and default device settings of the camera dvr.
 */
public class AutoDeviceSettings {
    public final static String TAG = "AutoDeviceSettings";
    private static AutoDeviceSettings mInstance;

 // setting properties
    /**
     * System time format.
     */
    public final static String SDK_SYSTEM_TIME_FORMAT = "Time Format";
    /**
     * Disk switch.
     */
    public final static String SDK_DISK_SWITCH = "Disk Switch";
    /**
     * DVR sleep time.
     */
    public final static String SDK_SLEEP_TIME = "Sleep";
    /**
     * Format TF Card.
     */
    public final static String SDK_FORMAT_TF_CARD = "Format TF Card";
    /**
     * DVR restores the factory settings.
     */
    public final static String SDK_FACTORY_RESET = "Factory Reset";
    /**
     * System date, year-month-day.
     */
    public final static String SDK_SYSTEM_DATE = "Date";
    /**
     * System time, hour-minute-second.
     */
    public final static String SDK_SYSTEM_TIME = "Time";
    /**
     * Recording loop, off or on.
     */
    public final static String SDK_LOOP_VIDEO = "Loop_Video";
    /**
     * DVR BT enable.
     */
    public final static String SDK_BT_ENABLE = "Bluetooth Enable";
    /**
     * DVR WiFi Switch.
     */
    public final static String SDK_WIFI_ENABLE = "Wifi Enable";
    /**
     * DVR Cellular networks enable.
     */
    public final static String SDK_NETWORK_ENABLE = "Cellular Networks Enable";
    /**
     * DVR online upgrade.
     */
    public final static String SDK_ONLINE_UPGRADE = "Online Upgrade";
    /**
     * DVR wifi mode.
     */
    public final static String SDK_WIFI_MODE = "Wifi Mode";
    /**
     * DVR watermark mode: off, date and time, date and time with device id,
     * or date and time with user id.
     */
    public final static String SDK_WATERMARK = "Watermark";
    /**
     * User watermark string.
     */
    public final static String SDK_WATER_MARK = "Water_Mark";
    /**
     * DVR video resolution of recording.
     */
    public final static String SDK_RECORD_RESOLUTION = "Record_Video_Resolution";
    /**
     * DVR video resolution of realtime callback.
     */
    public final static String SDK_REAL_VIDEO_RESOLUTION = "Realtime_Video_Resolution";
    /**
     * DVR photo quality: high, middle or low.
     */
    public final static String SDK_PHOTO_QUALITY = "Photo_Quality";
    /**
     * DVR bluetooth mac.
     */
    public final static String SDK_BT_MAC = "Bluetooth Mac";
    /**
     * DVR bluetooth name.
     */
    public final static String SDK_BT_NAME = "Bluetooth Name";
    /**
     * Current wifi Mac.
     */
    public final static String SDK_WIFI_MAC = "Wifi Mac";
    /**
     * Name of the wireless hotspot.
     */
    public final static String SDK_WIFI_AP_NAME = "Wifi AP Name";
    /**
     * Password of the wireless hotspot.
     */
    public final static String SDK_WIFI_AP_PASSWORD = "Wifi AP Password";
    /**
     * Playback password.
     */
    public final static String SDK_PLAYBK_PASSWD = "Playback Password";
    /**
     * Login password of the system.
     */
    public final static String SDK_LOGIN_PASSWD = "Login Password";
    /**
     * DVR grouping management
     */
    public final static String SDK_GROUP_NAME = "Group";
    /**
     * DVR grouping code
     */
    public final static String SDK_GROUP_NUMBER = "Group Code";
    /**
     * User name.
     */
    public final static String SDK_USER_NAME = "User_Name";
    /**
     * User number.
     */
    public final static String SDK_USER_NUMBER = "User_Number";
    /**
     * Pre-record video duration.
     */
    public final static String SDK_PRE_RECORD_TIME = "Pre_Record_Time";
    /**
     * Post-record video duration.
     */
    public final static String SDK_POST_RECORD_TIME = "Post_Record_Time";
    /**
     * DVR device encryption.
     */
    public final static String SDK_DEVICE_ENCRYPTION = "Device Encryption";
    /**
     * Set system volume: off, low, mid or high.
     */
    public final static String SDK_VOLUME_SETTING = "Volume_Setting";

    /**
     * Set system language: Chinese or English.
     */
    public final static String SDK_LANGUAGE_SETTING = "Language_Setting";

    /**
     * Set video clip Storage duration: 5, 10 or 15 Minutes.
     */
    public static final String SDK_VIDEO_STORAGE_SEGMENT = "Video_Storage_Segment";

    /**
     * Whether the data is encrypted with an AES key: on or off.
     */
    public static final String SDK_SWITCH_AES = "switch_aes";

    /**
     * Set VideoEncoder to H264 OR H265 Default is H264
     */
    public static final String SDK_VIDEO_ENCODER = "video_encoder";

    /**
     * Set anti-banding to off, 60HZ, 50HZ or auto
     * default is 50HZ
     */
    public static final String SDK_ANTI_BANDING = "anti_banding";

    /**
     * Set the default on,off and auto
     * default is auto
     */
    public static final String SDK_INFRARED = "infrared";

    /**
     * Set strike sensitivity to off, low, mid or high
     * default is mid
     */
    public static final String SDK_STRIKE_SENSITIVITY = "strike_sensitivity";

    /**
     * Option values for the setting keys above. Each constant carries a numeric id that is
     * distinct across the whole enum, not only within one setting, so an id alone is enough to
     * find its constant. The ids are not contiguous (for example 9 is followed by 16, and 25 by
     * 32), so never derive a value by adding to another id or by using ordinal().
     */
    public enum AutoConst {
        LOOP_VIDEO_OFF(1),
        LOOP_VIDEO_ON(2),
        RECORD_RESOLUTION_1920X1080_60FPS(3),
        RECORD_RESOLUTION_1920X1080_30FPS(4),
        RECORD_RESOLUTION_1280X720_60FPS(5),
        RECORD_RESOLUTION_1280X720_30FPS(6),
        RECORD_RESOLUTION_848X480_30FPS(7),
        PHOTO_RESOLUTION_4608X3456(8),
        PHOTO_RESOLUTION_3072X1728(9),
        PHOTO_RESOLUTION_2304X1296(16),
        PHOTO_QUALITY_HIGH(17),
        PHOTO_QUALITY_MIDLE(18),
        PHOTO_QUALITY_LOW(19),
        PRE_RECORD_TIME_OFF(20),
        PRE_RECORD_TIME_10S(21),
        PRE_RECORD_TIME_20S(22),
        PRE_RECORD_TIME_30S(23),
        POST_RECORD_TIME_OFF(24),
        POST_RECORD_TIME_10S(25),
        POST_RECORD_TIME_20S(32),
        POST_RECORD_TIME_30S(33),
        REAL_RESOLUTION_1280X720_30FPS(35),
        REAL_RESOLUTION_1280X720_15FPS(36),
        REAL_RESOLUTION_848X480_30FPS(37),
        REAL_RESOLUTION_848X480_15FPS(38),
        WATERMARK_OFF(39),
        WATERMARK_DATE_TIME(40),
        WATERMARK_DATE_TIME_DEVID(41),
        /**
         * Its id is 67, out of order with the other watermark ids (39 to 41). Compare watermark
         * modes by constant, never by numeric range.
         */
        WATERMARK_DATE_TIME_USERID(67),
        VOLUME_OFF(48),
        VOLUME_LOW(49),
        VOLUME_MID(50),
        VOLUME_HIGH(51),
        LANGUAGE_CHINESE(52),
        LANGUAGE_ENGLISH(53),
        STORAGE_SEGMENT_5MIN(54),
        STORAGE_SEGMENT_10MIN(55),
        STORAGE_SEGMENT_15MIN(56),
        SWITCH_AES_ON(57),
        SWITCH_AES_OFF(64),
        VIDEO_ENCODER_H264(65),
        VIDEO_ENCODER_H265(66),
        ANTI_BANDING_OFF(68),
        ANTI_BANDING_60HZ(69),
        ANTI_BANDING_50HZ(70),
        ANTI_BANDING_AUTO(71),
        PHOTO_RESOLUTION_4160X3120(72),
        PHOTO_RESOLUTION_2592X1944(73),
        PHOTO_RESOLUTION_2048X1536(80),
        INFRARED_ON(81),
        INFRARED_OFF(82),
        INFRARED_AUTO(83),
        STRIKE_SENSITIVITY_OFF(84),
        STRIKE_SENSITIVITY_LOW(85),
        STRIKE_SENSITIVITY_MID(86), //default is mid
        STRIKE_SENSITIVITY_HIGH(87),
        ;

        /**
         * Fixed when the enum constant is created. The DEFAULT_ fields below copy these ids when
         * the class loads, so changing an id here also changes the matching default.
         */
        private int id;

        AutoConst(int state) {
            id = state;
        }

        public int id() {
            return id;
        }

        /**
         * Returns the constant name for a known id, such as "VOLUME_MID" for 50. An unknown id
         * comes back as its decimal text, such as "99", so this never returns null and is safe to
         * use in log output.
         */
        public static final String toString(int pid) {
            // A linear scan over values(), which makes a new array on every call. The cost is fine
            // for about sixty constants but grows with every constant added.
            for (AutoConst state : AutoConst.values()) {
                if (state.id == pid) {
                    return state.toString();
                }
            }
            return String.valueOf(pid);
        }

        /**
         * Returns null when no constant has the id. Callers must check for null before using the
         * result, because switching on a null enum value throws NullPointerException.
         */
        public static final AutoConst findById(int id) {
            AutoConst[] states = AutoConst.values();
            for (AutoConst state : states) {
                if (state.id == id) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * The string defaults below hold only digits or a fixed name. DEFAULT_WATER_MARK is sixteen
     * characters long, while the serial and user-number defaults are eight.
     */
    public static final String DEFAULT_SERIRAL_NO = "00000000";
    public static final String DEFAULT_USER_NAME = "User_Name";
    public static final String DEFAULT_USER_NUMBER = "00000000";
    public static final String DEFAULT_WATER_MARK = "0000000000000010";

    /**
     * Defaults are stored as raw ids instead of enum constants so they can be compared directly
     * with stored int values. AutoConst.findById turns them back into constants.
     */
    public static final int DEFAULT_LOOP_VIDEO = AutoConst.LOOP_VIDEO_OFF.id();
    public static final int DEFAULT_RECORD_RESOLUTION = AutoConst.RECORD_RESOLUTION_1280X720_30FPS.id();
    /**
     * The default photo resolution is 4160x3120 (id 72), not the first PHOTO_RESOLUTION constant
     * in the enum.
     */
    public static final int DEFAULT_PHOTO_RESOLUTION = AutoConst.PHOTO_RESOLUTION_4160X3120.id();

    public static final int DEFAULT_PHOTO_QUALITY = AutoConst.PHOTO_QUALITY_HIGH.id();
    public static final int DEFAULT_PRE_RECORD_TIME = AutoConst.PRE_RECORD_TIME_OFF.id();
    public static final int DEFAULT_POST_RECORD_TIME = AutoConst.POST_RECORD_TIME_OFF.id();
    public static final int DEFAULT_REAL_VIDEO_RESOLUTION = AutoConst.REAL_RESOLUTION_848X480_30FPS.id();
    /**
     * The default watermark mode is date and time with the user id (id 67), not WATERMARK_OFF.
     */
    public static final int DEFAULT_WATERMARK = AutoConst.WATERMARK_DATE_TIME_USERID.id();
    public static final int DEFAULT_VOLUME_SETTING = AutoConst.VOLUME_MID.id();

    public static final int DEFAULT_LANGUAGE_SETTING = AutoConst.LANGUAGE_CHINESE.id();
    public static final int DEFAULT_VIDEO_STORAGE_SEGMENT = AutoConst.STORAGE_SEGMENT_10MIN.id();
    public static final int DEFAULT_VIDEO_ENCODER = AutoConst.VIDEO_ENCODER_H264.id();
    public static final int DEFAULT_SWITCH_AES = AutoConst.SWITCH_AES_OFF.id();

    public static final int DEFAULT_ANTI_BANDING = AutoConst.ANTI_BANDING_50HZ.id();
    public static final int DEFAULT_INFRARED = AutoConst.INFRARED_AUTO.id();
    public static final int DEFAULT_STRIKE_SENSITIVITY = AutoConst.STRIKE_SENSITIVITY_MID.id();

    private Context mContext;
    private AutoDeviceSettings() {
    }

    /**
     * Lazy singleton without synchronization. If two threads call this for the first time at the
     * same moment, each can build its own instance. The class has no instance state apart from the
     * mContext field, which is never set here.
     */
    public static AutoDeviceSettings getInstance() {
        // The instance is created only on the first call, and later calls return that same object.
        if(null == mInstance) {
            mInstance = new AutoDeviceSettings();
        }

        return mInstance;
    }
}
