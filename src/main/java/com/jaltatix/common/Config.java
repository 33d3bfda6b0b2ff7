/*
 * Holds app-wide build settings: a table of integer variant codes, the active code copied from the
 * generated BuildConfig, and static predicates that turn that code into feature flags, volumes,
 * timings and audio parameters. Some predicates also read the device's Build.MODEL or Build.BOARD
 * strings. The methods are static and depend on VersionType, those build strings or each other.
 * One method calls out to Constant. Loading the class creates four media directories under
 * external storage, so the first reference to Config touches the filesystem. Each predicate
 * re-reads VersionType on every call.
 */
package com.jaltatix.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import bulid.BuildConfig;

import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class Config {
    public static final boolean IsDebug = true;

    public static final String TmpPictureName = "TmpPicture.jpg";
    /**
     * Variant codes compared against VersionType. They are not declared in numeric order, and some
     * numbers in the range, such as 119 and 141, have no name here.
     */
    public static final int VERSION_tp_led = 190;
    public static final int VERSION_Dynacom = 187;
    public static final int VERSION_Digi = 189;
    public static final int VERSION_WYZU = 188;
    public static final int VERSION_Wirlcomm = 186;
    public static final int VERSION_wanwei = 185;
    public static final int VERSION_Inrico_T196 = 184;
    public static final int VERSION_Inrico_T199 = 181;
    public static final int Version_oubiao_sound = 183;
    public static final int VERSION_fangyuan = 182;
    public static final int VERSION_track = 180;
    public static final int VERSION_izafe = 179;
    public static final int Version_sw = 178;
    public static final int Version_yfobd = 177;
    public static final int Version_ysf = 176;
    public static final int Version_chunk = 174;
    public static final int Version_alk_home = 173;
    public static final int Version_kks = 172;
    public static final int Version_tyt = 171;
    public static final int Version_oubiao = 170;
    public static final int Version_puxing_en2 = 169;
    public static final int Version_yl_huarun = 168;
    public static final int Version_fcg = 166;
    public static final int Version_Normal_NoLogo = 165;
    public static final int Version_Normal_en = 164;
    public static final int VERSION_t5 = 163;
    public static final int VERSION_zfy_hytera = 162;
    public static final int VERSION_dzjq = 161;
    public static final int VERSION_starcom = 160;
    public static final int VERSION_jtzf = 159;
    public static final int VERSION_yl_blackwhite = 158;
    public static final int VERSION_ecotalk = 157;
    public static final int VERSION_asin = 156;
    public static final int Version_Normal_Small = 167;
    public static final int VERSION_T5T8 = 155;
    public static final int VERSION_alk = 154;
    public static final int VERSION_NPTT = 153;
    public static final int VERSION_lrj = 152;
    public static final int VERSION_tid = 151;
    public static final int VERSION_NISPSAS = 150;
    public static final int VERSION_ghl = 149;
    public static final int VERSION_baojie = 148;
    public static final int VERSION_hnlsxx = 147;
    public static final int VERSION_zfy_jy = 146;
    public static final int VERSION_Innotech = 145;
    public static final int VERSION_OptionTelecom = 144;
    public static final int VERSION_zfy_fl = 143;
    public static final int VERSION_zfy_jw = 142;
    public static final int Version_L243 = 140;
    public static final int Version_cd = 139;
    public static final int Version_Normal_NOSOS = 138;
    public static final int VERSION_PTT_zfy = 137;
    public static final int VERSION_ytyj = 136;
    public static final int VERSION_huafei2 = 135;
    public static final int VERSION_inrico = 134;
    public static final int VERSION_yl_simple_mode = 133;
    public static final int VERSION_aoc = 132;
    public static final int VERSION_h6 = 130;
    public static final int VERSION_t780 = 131;
    public static final int VERSION_ecar = 128;
    public static final int VERSION_position = 129;
    public static final int VERSION_global = 127;
    public static final int VERSION_g25_land = 126;
    public static final int VERSION_h3 = 125;
    public static final int VERSION_zfy = 124;
    public static final int VERSION_multiradio = 123;
    public static final int VERSION_zygg = 122;

    public static final int VERSION_zhxx = 121;
    public static final int VERSION_smart = 120;
    public static final int VERSION_idata = 118;
    public static final int VERSION_s700 = 117;
    public static final int VERSION_nion = 116;
    public static final int VERSION_lau = 115;
    public static final int VERSION_rdt = 114;
    public static final int VERSION_hunet = 113;
    public static final int VERSION_toooair_nomap = 112;
    public static final int VERSION_ds = 111;
    public static final int VERSION_backcamera = 110;
    public static final int VERSION_defender = 109;
    public static final int VERSION_pocradio = 108;
    public static final int VERSION_skypoint = 107;
    public static final int VERSION_puxing_speaker = 105;
    public static final int VERSION_watch = 104;
    public static final int VERSION_GroupCall_LimitVoice = 103;
    public static final int VERSION_yl_tt = 102;
    public static final int VERSION_cy = 101;
    public static final int VERSION_Syco = 99;
    public static final int VERSION_t298s = 98;
    public static final int VERSION_G25_iccid = 97;
    public static final int VERSION_Kelixun = 95;
    public static final int VERSION_NETWORKS = 94;
    public static final int VERSION_spender = 93;
    public static final int VERSION_ptt_tech = 92;
    public static final int VERSION_paracom = 91;
    public static final int VERSION_shks = 90;
    public static final int VERSION_shks_3300 = 106;
    public static final int VERSION_delta = 89;
    public static final int VERSION_puxing_sos = 88;
    public static final int VERSION_SGT = 87;
    public static final int VERSION_JX = 86;
    public static final int VERSION_G25 = 85;
    public static final int VERSION_nanfeng = 84;
    public static final int VERSION_dv5 = 83;
    public static final int VERSION_yl_simple = 82;
    public static final int VERSION_sy = 81;
    public static final int VERSION_lg = 80;
    public static final int VERSION_InstantCom = 78;
    public static final int VERSION_puxing_en = 77;
    public static final int VERSION_yx = 76;
    public static final int VERSION_Intelcom = 75;
    public static final int VERSION_ytt = 74;
    public static final int VERSION_cct = 73;
    public static final int VERSION_ctyon = 72;
    public static final int VERSION_fl = 70;
    public static final int VERSION_qpatch = 69;
    public static final int VERSION_click = 68;
    public static final int VERSION_409 = 67;
    public static final int VERSION_2900 = 65;
    public static final int VERSION_yl = 64;
    public static final int VERSION_hjy = 61;
    public static final int VERSION_hltx = 60;
    public static final int VERSION_jdld = 62;
    public static final int VERSION_stn = 63;
    public static final int VERSION_Fidanque = 58;
    public static final int VERSION_pmr = 57;
    public static final int VERSION_hh = 56;
    public static final int VERSION_prs = 55;
    public static final int VERSION_ytga = 54;
    public static final int VERSION_ytcs = 53;
    public static final int VERSION_Peak = 52;
    public static final int VERSION_GroupCall = 51;
    public static final int VERSION_Crelosa = 50;
    public static final int VERSION_Apoc = 59;
    public static final int VERSION_L5 = 49;
    public static final int VERSION_huafei = 48;
    public static final int VERSION_V128 = 47;
    public static final int VERSION_diga = 46;
    public static final int VERSION_puxing = 45;
    public static final int VERSION_nextel = 44;
    public static final int VERSION_iptalkie = 43;
    public static final int Version_YK = 34;
    public static final int VERSION_LTE = 24;
    public static final int VERSION_UNIVOX = 23;
    public static final int VERSION_KOM = 22;
    public static final int Version_Talkee = 26;
    public static final int VERSION_RedPTT = 21;
    public static final int VERSION_RadioTrunk = 20;
    public static final int VERSION_Rongqia = 19;
    public static final int VERSION_Xinwei = 18;
    public static final int VERSION_PTToC = 17;

    public static final int Version_PTT = 16;
    public static final int Version_Dispacther = 15;
    public static final int Version_GRS = 14;
    public static final int Version_HaloPTT = 13;
    public static final int Version_Xinwh2 = 25;
    public static final int Version_TomTalk = 39;
    public static final int Version_Xinwh = 12;
    public static final int Version_Radio = 11;
    public static final int Version_Pink = 10;
    public static final int Version_GalaxyPTT = 9;
    public static final int Version_Neural = 8;
    public static final int Version_iPTT = 7;
    public static final int Version_OpenPoc = 6;
    public static final int Version_Mega = 5;
    public static final int Version_P2Talk = 4;
    public static final int Version_MOTOPLUS = 3;
    public static final int Version_FixedAccount = 2;
    public static final int Version_Normal = 1;


    public static final int Version_FORTECOM = 33;
    public static final int Version_Q8A6 = 35;
    public static final int Version_Nuevin = 36;
    public static final int Version_PlanetComms = 37;
    public static final int Version_RadioTone = 38;
    public static final int Version_VALNERIX = 40;
    public static final int Version_JXT = 32;
    public static final int Version_JTSD = 31;
    public static final int Version_Aero = 29;
    public static final int Version_Bdwt = 28;
    public static final int Version_Toooair = 27;
    public static final int Version_RedPTT_car = 175;
    /**
     * Active variant code, taken from BuildConfig at class load. It is not final, so an assignment
     * elsewhere changes the answer of every predicate below from its next call on. A value not
     * matched by a method falls to that method's default branch.
     */
    public static int VersionType = BuildConfig.VersionType;

    /**
     * GetPttTime returns this for every variant except the single case in its switch. This class
     * does not state its unit.
     */
    public static final int DefaultPttTime = 60;

    /**
     * Full gain (1f) for all variants, whereas getVoiceStereoVolume scales per variant.
     */
    public static float getPTTStereoVolume() {
        return 1f;
    }

    public static float getVoiceStereoVolume() {
        // 0.18f is the start value. Every isYiLian variant keeps it because the whole branch chain
        // below is skipped for them.
        float v = 0.18f;
        if (!isYiLian()) {
            // The chain is checked in order and the first match wins. A code matching none of the
            // branches gets 1f, so an unlisted or new variant plays voice at full gain. The branch
            // that sets 0.18f repeats the start value; its only effect is to keep that variant out
            // of the 1f default.
            if (VersionType == VERSION_huafei||VersionType == VERSION_huafei2) {
                v = 0.3f;
            } else if (IsPuxing()) {
                v = 0.07f;
            } else if (VersionType == VERSION_shks) {
                v = 0.18f;
            } else if (VersionType == VERSION_t5) {
                v = 0.05f;
            } else if (VersionType == Version_tyt) {
                v = 0.3f;
            } else {
                v = 1f;
            }
        }
        return v;
    }

    public static float getSoundPoolVolume() {
        // 0.5f for every variant except one, which gets 0.2f.
        float v = .5f;
        if (VersionType == Version_tyt) {
            v = .2f;
        }
        return v;
    }

    public static int getToneVolume() {
        // Default 80. The chain picks the first matching variant, giving 100, 15 or 50; the last
        // two branches both yield 50. This class fixes no unit or range for the value.
        int v = 80;
        if (VersionType == VERSION_sy) {
            v = 100;
        } else if (VersionType == VERSION_lg) {
            v = 15;
        } else if (VersionType == VERSION_t5) {
            v = 50;
        } else if (VersionType == VERSION_huafei||VersionType == VERSION_huafei2) {
            v = 50;
        }
        return v;
    }

    public static boolean UseBaiduTTS() {
        // The device check takes precedence. On those devices the answer is true whatever the
        // private flag holds. Elsewhere it is the flag, which this class initialises to false and
        // never assigns.
        if (Constant.isSTDevice()) {
            return true;
        }
        return UseBaiduTTS;
    }

    public static boolean forceUseSpeex() {
        // True for exactly two variant codes. Every other code returns false.
        if (VersionType == VERSION_iptalkie || VersionType == Config.VERSION_nanfeng) {
            return true;
        }
        return false;
    }


    /**
     * Mutable flag starting at 1. No method in this class reads it.
     */
    public static int DefaultUseDealerPassword = 1;
    private static boolean UseBaiduTTS = false;
    public static boolean UseMap = true;

    /**
     * Folders under the primary external storage root, built once when the class loads. These
     * fields are not final. Reassigning one later does not create the new folder, because the
     * static block below has already run.
     */
    public static String AudioPath = Environment.getExternalStorageDirectory().toString() + "/Audio";
    public static String PicturePath = Environment.getExternalStorageDirectory().toString() + "/Picture";
    public static String VideoPath = Environment.getExternalStorageDirectory().toString() + "/Video";
    public static String DocumentPath = Environment.getExternalStorageDirectory().toString() + "/Document";

    /**
     * 8000 Hz, mono, 16-bit PCM is 16000 bytes per second. For example, a 320-byte buffer holds
     * 160 samples, or 20 ms.
     */
    public static int Frequency = 8000;
    public static int ChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public static int AudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    // Make sure the media directories exist on external storage
    static {
        // Static initialisers run in source order, so this block sees the path fields already set.
        // Moving it above their declarations would pass null paths.
        CommonUtil.makeDir(AudioPath);
        CommonUtil.makeDir(PicturePath);
        CommonUtil.makeDir(VideoPath);
        CommonUtil.makeDir(DocumentPath);
    }

    /**
     * Built fresh on each call instead of being cached like the media paths. No directory is
     * created for it.
     */
    public static String getDealearPasswordFilePath() {
        return Environment.getExternalStorageDirectory().toString() + "/dp";
    }

    /**
     * There is nothing to set up, since every field and method of the class is static.
     */
    public Config() {

    }

    /**
     * False only for two variant codes. All other codes, including unlisted ones, return true.
     */
    public static boolean isTaskCheckType() {
        if (VersionType == VERSION_Inrico_T199 || VersionType == VERSION_Inrico_T196) {
            return false;
        }
        return true;
    }

    /**
     * True for the six-code group predicate below plus two further codes, both of which are also
     * in isYiLian. Each call writes an info log line, and isHideFriend calls this too, so frequent
     * polling adds log output.
     */
    public static boolean isSimpleView() {
        if (IsPuxing() || VersionType == VERSION_yl_simple || VersionType == VERSION_baojie) {
            Log.i("isSimpleView", "true");
            return true;
        }
        Log.i("isSimpleView", "false");
        return false;
    }

    public static boolean isForceLandScape() {
        // Always false. The two methods after it decide orientation from the device's Build
        // fields, not from VersionType.
        return false;
    }

    public static boolean isForceSensorLandScape() {
        // Exact, case-sensitive comparison with Build.MODEL, so a model string differing only in
        // case gets false.
        if (android.os.Build.MODEL.equals("EV751")) {
            return true;
        }
        return false;
    }

    public static boolean isForcePortrait() {
        // Exact comparison with Build.BOARD, not the model string.
        if (android.os.Build.BOARD.equals("DJ008")) {
            return true;
        }
        return false;
    }

    public static boolean IsPuxing() {
        // Groups six variant codes. getVoiceStereoVolume, isSimpleView (and through it
        // isHideFriend), UseTTSLibrary and handleKeyPTT all reuse this group, so adding a code
        // here changes each of them. One member of the group also gets a fixed address from
        // getStaticIp.
        if (VersionType == VERSION_puxing || VersionType == VERSION_fl
                || VersionType == VERSION_puxing_en || VersionType == VERSION_puxing_sos
                || VersionType == VERSION_puxing_speaker
                || VersionType == Version_puxing_en2) {
            return true;
        }
        return false;
    }


    public static boolean IsLogo() {
        // True for exactly one variant code.
        if (VersionType == Version_JTSD) {
            return true;
        }
        return false;
    }

    public static boolean HasNoLeftAndRightBuntton() {
        // Matches six model strings exactly, whatever the variant.
        if (android.os.Build.MODEL.equals("G5") || Build.MODEL.equals("L5") || Build.MODEL.equals("S10P")
                || Build.MODEL.equals("VOI") || Build.MODEL.equals("N98") || Build.MODEL.equals("LTE-880PLUS")) {
            return true;
        }
        return false;
    }

    public static boolean isNotTouchScreen() {
        // Matches four model strings exactly, whatever the variant.
        if (android.os.Build.MODEL.equals("PNC 370") || Build.MODEL.equals("shks_2500")
                || Build.MODEL.equals("sp9820e_2h10_native") || Build.MODEL.equals("msm8909")) {
            return true;
        }
        return false;
    }


    public static boolean CanSendSOS() {
        // Only one variant is refused. Every other code, including unknown ones, may send.
        if (VersionType == Version_Normal_NOSOS
        ) {
            return false;
        }
        return true;
    }

    public static boolean showDetailMessageBOTTOM() {
        // False on three devices, two matched by model and one by board. True everywhere else.
        if (android.os.Build.MODEL.equals("PNC 370") || android.os.Build.BOARD.equals("DJ027")
                || android.os.Build.MODEL.equals("N98")
        ) {
            return false;
        }
        return true;
    }

    public static boolean IsSupportGroupPicture() {
        // True for every variant and device.
        return true;
    }

    public static boolean isShowUI() {
        // Hidden only for one variant code.
        if (VersionType == VERSION_lg) {
            return false;
        }
        return true;
    }

    public static boolean isUseIMEI() {
        // False only for one variant code.
        if (VersionType == Version_Xinwh2) {
            return false;
        }
        return true;
    }

    public static boolean useICCIDAsAccount() {
        // True for one code. It differs from useICCID below, which returns false for every
        // variant.
        if (VersionType == VERSION_G25_iccid) {
            return true;
        }
        return false;
    }



    public static boolean IsCheckPacketLoss() {
        // This and the next two predicates return false for every variant and device.
        return false;
    }

    public static boolean needSetUserImei() {
        return false;
    }

    public static boolean useICCID() {
        return false;
    }

    public static boolean isYiLian() {
        // Seven variant codes. getVoiceStereoVolume, canNotEditAccount, OnlyIntercom and
        // handleKeyPTT test this group as a whole.
        return (VersionType == VERSION_yl || VersionType == VERSION_yl_simple || VersionType == VERSION_yl_simple_mode
                || VersionType == VERSION_yl_blackwhite || VersionType == Version_yl_huarun
                || VersionType == VERSION_yl_tt || VersionType == VERSION_baojie);
    }

    public static boolean IsAutoStartVideo() {
        // Single-case switch. Every other code returns false.
        switch (VersionType) {
            case VERSION_zfy_jw:
                return true;
        }
        return false;
    }

    /**
     * Interval and limit constants. This class states no unit for any of them.
     */
    public final static int PULL_PICTURE_TIME = 5;
    public final static int HeartTime_Short = 6;
    public final static int HeartTime_Long = 40;
    public final static int CHECK_GPS_VALID_TIME = 3;
    public static final int MaxInviteCount = 5;
    public static final int MaxVoiceCount = 1000;

    public static final int CheckRemaindMemory = 50;
    public static final int PromptRemaindMemory = 100;
    public static final int ThresholdLowPower = 15;

    /**
     * These two are written as minutes × seconds × 1000, giving 300000 and 600000; read as
     * milliseconds, that is 5 and 10 minutes.
     */
    public static final int IntervalVoiceLowPower = 5 * 60 * 1000;
    public static final int GpsVoidTime = 10 * 60 * 1000;

    public static final int ServerTimeZone = -7;

    public static int GetHeartTime() {
        // Returns HeartTime_Short for all variants.
        return HeartTime_Short;
    }

    public static int GetLogType() {
        // This and GetSystemLogType return 1 for all variants.
        return 1;
    }

    public static int GetSystemLogType() {
        return 1;
    }

    public static boolean IsSaveAudioLocal() {
        // Either the variant code or the board alone makes this true.
        if (VersionType == VERSION_L5 || Build.BOARD.equals("DJ027")) {
            return true;
        }
        return false;
    }

    public static int GetPttTime() {
        // Returns 300 for the one switch case. Any other code returns DefaultPttTime (60).
        switch (VersionType) {
            case VERSION_h6:
                return 300;
        }
        return DefaultPttTime;
    }

    public static int getStreamType() {
        // 0 is AudioManager.STREAM_VOICE_CALL, so this one variant plays on the call stream. The
        // same variant changes its capture source in getAudioSource.
        if (VersionType == VERSION_L5) {
            return 0;
        }
        return AudioManager.STREAM_MUSIC;
    }

    public static int getAudioSource() {
        // VOICE_COMMUNICATION is the capture source tuned for voice calls. Every variant other
        // than the one tested here records from plain MIC.
        if (VersionType == VERSION_L5) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
        return MediaRecorder.AudioSource.MIC;
    }

    public static boolean isBeifeng() {
        // Matches three board strings exactly.
        if (Build.BOARD.equals("DJ011") || Build.BOARD.equals("DJ033") || Build.BOARD.equals("DJ031")) {
            return true;
        }
        return false;
    }

    public static boolean isHideFriend() {
        // Composes isSimpleView, so each call also writes its log line, plus two further codes.
        return isSimpleView() || VersionType == VERSION_lg || VersionType == VERSION_izafe;
    }


    public static boolean ShowLoudnessEnhancer() {
        // This and the other constant predicates below return the same value for every variant and
        // device.
        return false;
    }

    public static boolean isPortraitCamera() {
        // Matches one model string exactly.
        if (android.os.Build.MODEL.equals("PTMZ01")) {
            return true;
        }
        return false;
    }

    public static boolean isSimplexAudio() {
        return false;
    }

    public static boolean isSupportNightVision() {
        // Three model strings or one variant code. The lowercase model string resembles a variant
        // constant's name, but it is compared with Build.MODEL, so that variant code alone does
        // not enable the feature.
        if (android.os.Build.MODEL.equals("PTMZ01")
                || android.os.Build.MODEL.equals("DSJ-HISZ2A1")
                || VersionType == VERSION_zfy_jy || Build.MODEL.equals("s700")
        ) {
            return true;
        }
        return false;
    }

    public static boolean canNotEditAccount() {
        // Every isYiLian code except one, plus seven further codes and three model strings. The
        // exclusion is written inside the parenthesised clause, so it applies only to the isYiLian
        // part.
        if ((isYiLian() && VersionType != Version_yl_huarun) || VersionType == VERSION_shks || VersionType == VERSION_lg
                || VersionType == VERSION_h3 || VersionType == VERSION_h6 || VersionType == VERSION_lrj
                || VersionType == VERSION_alk || VersionType == Version_alk_home || Build.MODEL.equals("N98")
                || Build.MODEL.equals("PNC 370") || Build.MODEL.equals("G5")) {
            return true;
        }
        return false;
    }


    public static boolean IsZfyView() {
        // Seven distinct codes; one of them is listed twice, which does not change the result.
        if (VersionType == VERSION_zfy
                || VersionType == VERSION_PTT_zfy
                || VersionType == VERSION_zfy
                || VersionType == VERSION_zfy_fl
                || VersionType == VERSION_zfy_jy
                || VersionType == VERSION_zfy_hytera
                || VersionType == VERSION_dzjq
                || VersionType == VERSION_zfy_jw
        ) {
            return true;
        }
        return false;
    }


    public static boolean isSimpleMode() {
        // A single model string or one code. This is separate from isSimpleView, so a variant can
        // be in one and not the other.
        if (Build.MODEL.equals("A780L") || VersionType == VERSION_yl_simple_mode) {
            return true;
        }
        return false;
    }

    public static boolean IsPuXingG25() {
        // Groups three codes. UseTTSLibrary and handleKeyPTT reuse this group.
        if (VersionType == VERSION_G25 || VersionType == VERSION_G25_iccid || VersionType == VERSION_g25_land) {
            return true;
        }
        return false;
    }

    public static boolean IsUniproDevices() {
        // Board-only test. handleKeyPTT also reuses it.
        if (android.os.Build.BOARD.equals("DJ010")) {
            return true;
        }
        return false;
    }

    public static boolean ShowBluetoothSetting() {
        // True for every variant and device.
        return true;
    }

    public static boolean ShowCustomButtonSetting() {
        // The same board test as IsUniproDevices, inverted, so that board hides the custom button
        // setting.
        if (android.os.Build.BOARD.equals("DJ010")) {
            return false;
        }
        return true;
    }


    public static boolean OnlyIntercom() {
        // The isYiLian group plus four further codes.
        if (isYiLian() || VersionType == VERSION_shks|| VersionType == VERSION_alk || VersionType == VERSION_V128|| VersionType == Version_sw) {
            return true;
        }
        return false;
    }

    public static boolean UseTTSLibrary() {
        // Union of the six-code and three-code groups plus one more code.
        if (IsPuxing() || IsPuXingG25() || VersionType == Version_tyt) {
            return true;
        }
        return false;
    }

    public static String getStaticIp() {
        // Returns a fixed address string for three codes; the first two share one address. Every
        // other variant gets null, so callers must treat null as having no fixed address.
        if (VersionType == VERSION_fl || VersionType == VERSION_zfy_fl) {
            return "203.0.113.10";
        }
        if (VersionType == Version_fcg) {
            return "203.0.113.20";
        }
        return null;
    }

    public static boolean handleKeyPTT() {
        // The sense is inverted: listed devices and variants return false, and all others return
        // true. Matches come from variant codes, exact model strings, one board and the group
        // predicates. A device can therefore be excluded by its hardware even under an unlisted
        // variant.
        if (IsPuxing() || IsPuXingG25() || IsUniproDevices() || VersionType == Version_Xinwh
                || VersionType == Version_Xinwh2|| VersionType == VERSION_RedPTT
                || VersionType == Version_RedPTT_car
                || Build.MODEL.equals("SC2")
                || VersionType == VERSION_Inrico_T196 || VersionType == VERSION_Inrico_T199
                || VersionType == VERSION_inrico || VersionType == VERSION_L5
                || Build.MODEL.equals("PNC 370")
                || Build.MODEL.equals("M22") || Build.MODEL.equals("Q878") || VersionType == VERSION_zfy_hytera
                || Build.MODEL.equals("Quiswise Q603") || Build.MODEL.equals("Quiswise Q606") || Build.BOARD.equals("DJ016")
                || isYiLian()
        ) {
            return false;
        }
        return true;
    }

    public static int getZfyViewType() {
        // Returns 1 for every variant.
        return 1;
    }
}
