/*
 * Plays short prompt tones, stored as raw resources, on the stream type from Config, indexed by
 * the Voice_ constants 0 to 31. One shared instance first builds a five-stream SoundPool preloaded
 * with every tone and fills the Id table that maps each constant to its resource. Each play
 * request then goes through Id to a raw resource, releases whatever pool exists, builds a
 * one-stream pool, loads that resource and starts it from the load-complete callback, recording
 * the stream ID so stopPlay can end it. Every playback entry point does nothing when
 * Config.VersionType equals Config.Version_oubiao.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.media.SoundPool;

import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

public class SoundPlayManager {
    private static final String TAG = "SoundPlayManager";

    /**
     * Replaced on every createSoundPool call, and the old pool is released first, so sample and
     * stream IDs from an earlier pool do not apply to the new one.
     */
    private SoundPool soundPool;
    private static SoundPlayManager instance = null;
    /**
     * Sample IDs returned by SoundPool.load, indexed by Voice_ constant; static, so shared by all
     * instances, and sized 32 to cover constants 0 through 31, so a constant of 32 or more needs a
     * larger array.
     */
    private static int[] SoundId = new int[32];
    /**
     * Raw resource IDs indexed by Voice_ constant; play and loopPlayVoice read from here, so an
     * index outside 0 to 31 throws ArrayIndexOutOfBoundsException.
     */
    private static int[] Id = new int[32];
    /**
     * Defaults for the playback paths that take no explicit parameters; SoundPool treats loop 0 as
     * a single play and rate 1.0 as normal speed.
     */
    private int priority = Integer.MAX_VALUE;
    private int loop = 0;
    private float rate = 1.0f;
    private Context context;
    /**
     * Stream ID from the last SoundPool.play call in the load listener; SoundPool returns 0 when
     * play fails, and stopPlay skips that value.
     */
    private int currentPlayId;

    private SoundPlayManager(Context context) {
        this.context = context;

        createSoundPool(Config.getStreamType());
    }

    /**
     * Lazily creates the single instance without locking; the Context passed on the first call is
     * kept and later arguments are ignored.
     */
    public static SoundPlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayManager(context);
        }
        return instance;
    }

    /**
     * Rebuilds the preloaded pool: the existing pool is released, a new one allowing five
     * simultaneous streams is created, then all tones are loaded and the Id table refilled.
     */
    public void createSoundPool(int streamType) {
        releaseSoundPool();

        soundPool = new SoundPool(5, streamType, 0);
        initSoundPool();
        initId();
    }

    public void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Indexes into SoundId and Id; values must stay in 0 to 31 to match the 32-entry arrays.
     */
    public static final int Voice_Begin = 0;
    public static final int Voice_End = 1;
    public static final int Voice_Other_Begin = 2;
    public static final int Voice_Other_End = 3;
    public static final int Voice_Error = 4;
    public static final int Voice_Success = 5;
    public static final int Voice_Alarm = 6;
    public static final int Voice_Rongqia_Begin = 7;
    public static final int Voice_Rongqia_End = 8;
    public static final int Voice_Rongqia_Key = 9;
    public static final int Voice_Fixedaccount_Begin = 10;
    public static final int Voice_Fixedaccount_End = 11;
    public static final int Voice_Red_Begin = 12;
    public static final int Voice_Red_OtherBegin = 13;
    public static final int Voice_RedPTT_Welcome = 14;
    public static final int Voice_Busy = 15;
    public static final int Voice_Begin_diga = 16;
    public static final int Voice_Ring = 17;
    public static final int Voice_Networks_Begin = 18;
    public static final int Voice_Networks_End = 19;
    public static final int Voice_CY_Begin = 20;
    public static final int Voice_CY_End = 21;
    public static final int Voice_CY_End2 = 22;
    public static final int Voice_409PTT_Begin = 23;
    public static final int Voice_Call_Alarm = 24;
    public static final int Voice_ScreenShot = 25;
    public static final int Voice_Ecar_Begin = 26;
    public static final int Voice_Video_End = 27;
    public static final int Voice_Patrol = 28;
    public static final int Voice_Begin_ghl = 29;
    public static final int Voice_End_ghl = 30;
    public static final int Voice_Welcome_Digi=31;

    /**
     * Starts an asynchronous load of every tone into the current pool; load returns a sample ID at
     * once, before decoding finishes. Voice_Other_Begin and Voice_Other_End reuse the begin and
     * end resources.
     */
    public void initSoundPool() {
        // 加载声音
        SoundId[Voice_Begin] = soundPool.load(context, R.raw.begin, 0);// 0优先级
        SoundId[Voice_End] = soundPool.load(context, R.raw.end, 0);
        SoundId[Voice_Other_Begin] = soundPool.load(context, R.raw.begin, 0);// 0优先级
        SoundId[Voice_Other_End] = soundPool.load(context, R.raw.end, 0);
        SoundId[Voice_Error] = soundPool.load(context, R.raw.error, 0);
        SoundId[Voice_Success] = soundPool.load(context, R.raw.success, 0);
        SoundId[Voice_Alarm] = soundPool.load(context, R.raw.alarm, 0);

        SoundId[Voice_Rongqia_Begin] = soundPool.load(context, R.raw.rongqia_begin, 0);// 0优先级
        SoundId[Voice_Rongqia_End] = soundPool.load(context, R.raw.rongqia_end, 0);
        SoundId[Voice_Rongqia_Key] = soundPool.load(context, R.raw.rongqia_key, 0);
        SoundId[Voice_Fixedaccount_Begin] = soundPool.load(context, R.raw.fixedaccount_begin, 0);// 0优先级
        SoundId[Voice_Fixedaccount_End] = soundPool.load(context, R.raw.fixedaccount_end, 0);

        SoundId[Voice_Red_Begin] = soundPool.load(context, R.raw.red_begin, 0);// 0优先级
        SoundId[Voice_Red_OtherBegin] = soundPool.load(context, R.raw.red_otherbegin, 0);// 0优先级
        SoundId[Voice_RedPTT_Welcome] = soundPool.load(context, R.raw.redptt_welcome, 0);// 0优先级

        SoundId[Voice_Busy] = soundPool.load(context, R.raw.busy, 0);// 0优先级
        SoundId[Voice_Begin_diga] = soundPool.load(context, R.raw.begin_diga, 0);// 0优先级
        SoundId[Voice_Ring] = soundPool.load(context, R.raw.ring, 0);// 0优先级

        SoundId[Voice_Networks_Begin]=soundPool.load(context, R.raw.networks_begin, 0);
        SoundId[Voice_Networks_End]=soundPool.load(context, R.raw.networks_end, 0);

        SoundId[Voice_CY_Begin]=soundPool.load(context, R.raw.cy_begin, 0);
        SoundId[Voice_CY_End]=soundPool.load(context, R.raw.cy_end, 0);
        SoundId[Voice_CY_End2]=soundPool.load(context, R.raw.cy_end2, 0);
        SoundId[Voice_409PTT_Begin] = soundPool.load(context, R.raw.i409ptt_start, 0);// 0优先级
        SoundId[Voice_Call_Alarm] = soundPool.load(context, R.raw.callalarm, 0);
        SoundId[Voice_ScreenShot] = soundPool.load(context, R.raw.screenshot, 0);
        SoundId[Voice_Ecar_Begin] = soundPool.load(context, R.raw.ecar_begin, 0);// 0优先级
        SoundId[Voice_Video_End] = soundPool.load(context, R.raw.video_end, 0);

        SoundId[Voice_Patrol] = soundPool.load(context, R.raw.patrol, 0);
        SoundId[Voice_Begin_ghl] = soundPool.load(context, R.raw.begin_ghl, 0);
        SoundId[Voice_End_ghl] = soundPool.load(context, R.raw.end_ghl, 0);
        SoundId[Voice_Welcome_Digi] = soundPool.load(context, R.raw.welcome_digi, 0);
    }

    /**
     * Maps each constant to its raw resource, e.g. Id[Voice_Error] at index 4 holds R.raw.error,
     * which is what play(4) hands to playOnce.
     */
    public void initId() {
        Id[Voice_Begin] = R.raw.begin;
        Id[Voice_End] = R.raw.end;
        Id[Voice_Other_Begin] = R.raw.begin;
        Id[Voice_Other_End] = R.raw.end;
        Id[Voice_Error] = R.raw.error;
        Id[Voice_Success] = R.raw.success;
        Id[Voice_Alarm] = R.raw.alarm;

        Id[Voice_Rongqia_Begin] = R.raw.rongqia_begin;
        Id[Voice_Rongqia_End] = R.raw.rongqia_end;
        Id[Voice_Rongqia_Key] = R.raw.rongqia_key;
        Id[Voice_Fixedaccount_Begin] = R.raw.fixedaccount_begin;
        Id[Voice_Fixedaccount_End] = R.raw.fixedaccount_end;

        Id[Voice_Red_Begin] = R.raw.red_begin;
        Id[Voice_Red_OtherBegin] = R.raw.red_otherbegin;
        Id[Voice_RedPTT_Welcome] = R.raw.redptt_welcome;

        Id[Voice_Busy] = R.raw.busy;
        Id[Voice_Begin_diga] = R.raw.begin_diga;
        Id[Voice_Ring] = R.raw.ring;

        Id[Voice_Networks_Begin]=R.raw.networks_begin;
        Id[Voice_Networks_End]=R.raw.networks_end;

        Id[Voice_CY_Begin]=R.raw.cy_begin;
        Id[Voice_CY_End]=R.raw.cy_end;
        Id[Voice_CY_End2]=R.raw.cy_end2;
        Id[Voice_409PTT_Begin] = R.raw.i409ptt_start;
        Id[Voice_Call_Alarm] = R.raw.callalarm;
        Id[Voice_ScreenShot] = R.raw.screenshot;
        Id[Voice_Ecar_Begin] = R.raw.ecar_begin;
        Id[Voice_Video_End] = R.raw.video_end;
        Id[Voice_Patrol] = R.raw.patrol;
        Id[Voice_Begin_ghl] = R.raw.begin_ghl;
        Id[Voice_End_ghl] = R.raw.end_ghl;
        Id[Voice_Welcome_Digi] = R.raw.welcome_digi;
    }

    /**
     * Translates the constant to a resource and plays it once with the default parameters, e.g.
     * play(Voice_Begin) loads R.raw.begin into a fresh pool.
     */
    public void play(int id) {
        if (Config.VersionType != Config.Version_oubiao) {
            playOnce(Id[id]);
        }
    }
    public void play(int id, float leftVolume, float rightVolume,
                     int priority, int loop, float rate) {
        if (Config.VersionType != Config.Version_oubiao) {
            playOnce(Id[id], leftVolume, rightVolume, priority, loop, rate);
        }
    }
    /**
     * The stored priority and rate feed playOnce(int) and both loopPlayVoiceOnce overloads; the
     * stored loop is used only by playOnce(int).
     */
    public void setDefaultParam(float leftVolume, float rightVolume,
                                int priority, int loop, float rate) {
        this.priority = priority;
        this.loop = loop;
        this.rate = rate;
    }
    /**
     * Stops the stream last started by the load listener; a stream ID of 0 means nothing was
     * started.
     */
    public void stopPlay() {
        if (currentPlayId > 0) {
            soundPool.stop(currentPlayId);
        }
    }
    /**
     * Stops the current stream, then plays the mapped tone repeatedly until stopPlay or another
     * play request releases its pool.
     */
    public void loopPlayVoice(int id) {
        if (Config.VersionType != Config.Version_oubiao) {
            stopPlay();
            this.loopPlayVoiceOnce(Id[id]);
        }
    }
    /**
     * Same, with an explicit SoundPool loop count: 0 plays once, n repeats n more times, -1 loops
     * indefinitely.
     */
    public void loopPlayVoice(int id, int loop) {
        if (Config.VersionType != Config.Version_oubiao) {
            stopPlay();
            this.loopPlayVoiceOnce(Id[id], loop);
        }
    }
    /**
     * Takes a raw resource ID, not a Voice_ constant; both channel volumes come from
     * Config.getSoundPoolVolume().
     */
    public void playOnce(int id) {
        if (Config.VersionType != Config.Version_oubiao) {
            createSoundPool(Config.getStreamType(), id,
                    Config.getSoundPoolVolume(), Config.getSoundPoolVolume(),
                    priority, loop, rate);
        }
    }

    public void playOnce(int id, float leftVolume, float rightVolume,
                         int priority, int loop, float rate) {
        if (Config.VersionType != Config.Version_oubiao) {
            createSoundPool(Config.getStreamType(), id, leftVolume, rightVolume, priority, loop, rate);
        }
    }

    /**
     * Passes loop -1, which SoundPool treats as repeat indefinitely.
     */
    public void loopPlayVoiceOnce(int id) {
        if (Config.VersionType != Config.Version_oubiao) {
            stopPlay();
            createSoundPool(Config.getStreamType(), id, Config.getSoundPoolVolume(), Config.getSoundPoolVolume(),
                    priority, -1, rate);
        }
    }

    public void loopPlayVoiceOnce(int id, int loop) {
        if (Config.VersionType != Config.Version_oubiao) {
            stopPlay();
            createSoundPool(Config.getStreamType(), id, Config.getSoundPoolVolume(), Config.getSoundPoolVolume(),
                    priority, loop, rate);
        }
    }

    /**
     * Plays one resource asynchronously: the previous pool and any stream in it are released, a
     * one-stream pool is built, the listener captures the play parameters, and load starts
     * decoding; playback begins only when the listener reports success, so this returns before any
     * sound is heard.
     */
    public void createSoundPool(int streamType, int id, float leftVolume,
                                float rightVolume, int priority, int loop, float rate) {
        releaseSoundPool();

        soundPool = new SoundPool(1, streamType, 0);
        soundPool.setOnLoadCompleteListener(new MyOnLoadCompleteListener(leftVolume, rightVolume, priority, loop, rate));
        soundPool.load(context, id, 0);
    }

    /**
     * Carries the play parameters from createSoundPool to the moment loading finishes.
     */
    class MyOnLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
        private float leftVolume;
        private float rightVolume;
        private int priority;
        private int loop;
        private float rate;

        public MyOnLoadCompleteListener(float leftVolume, float rightVolume, int priority, int loop, float rate) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            this.priority = priority;
            this.loop = loop;
            this.rate = rate;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId,
                                   int status) {
            Log.e(TAG, "onLoadComplete:" + sampleId + ":" + status);
            // SoundPool reports 0 for a successful load; any other status leaves currentPlayId
            // unchanged.
            if (status == 0) {
                if (SoundPlayManager.this.soundPool != null) {
                    // Plays on the manager's current pool field; if that field has been set to
                    // null meanwhile, nothing plays.
                    currentPlayId = SoundPlayManager.this.soundPool.play(sampleId, leftVolume, rightVolume, priority, loop, rate);
                }
            }
        }
    }

}
