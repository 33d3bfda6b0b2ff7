/*
 * Plays received voice audio on a single streaming AudioTrack at 8 kHz, mono, 16-bit PCM.
 * addPlayData queues Voice items and starts a PlayThread when none is running. That thread drains
 * the queue, either decoding Speex or Vocoder frames or writing raw PCM directly, optionally
 * boosts loudness, and may trigger the end tone after an item. It exits when it finds the queue
 * empty under the manager lock, when isPlaying is cleared, or when a newer thread replaces it.
 */
package com.jaltatix.manager;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.SpeexCodec;
import com.jaltatix.car.audio.Vocoder;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Voice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VoicePlayManager {
    private static final int frequency = 8000;
    private static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Bytes of raw PCM per write: 320 bytes is 160 16-bit samples, 20 ms at 8 kHz; also the size
     * of the decode output buffer.
     */
    private static final int PlaySection = 320;
    //state
    private volatile boolean isPlaying = false;
    private PocService service;

    private static VoicePlayManager instance = null;

    private VoicePlayManager(PocService pocservice) {
        this.service = pocservice;
    }

    public static VoicePlayManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoicePlayManager(service);
        }
        return instance;
    }

    //音频播放
    private BlockingQueue<Voice> playDataQueue = new LinkedBlockingQueue<Voice>();
    private byte[] RawFrame = new byte[PlaySection];
    /**
     * Staging buffers for one encoded frame; the Vocoder path always copies 10 bytes, while the
     * Speex path copies SpeexCodec.getFrameBitSize() bytes into this 20-byte buffer, so that size
     * must be at most 20.
     */
    private byte[] SpeexCodeFrame = new byte[20];
    private byte[] EvrcCodeFrame = new byte[10];

    /**
     * Cleared to abandon the item being played; the thread sets it back to true before taking each
     * item, so it cuts short only the current one.
     */
    private volatile boolean continuePlay = false;
    private Vocoder vocoder = new Vocoder();
    private SpeexCodec speexCodec = SpeexCodec.getInstance();
    /**
     * The thread currently allowed to play; a thread that finds it has been replaced here stops at
     * its next check.
     */
    private volatile PlayThread playThread;

    public class PlayThread extends Thread {
        @Override
        public void run() {
            int playBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            // At least 1600 bytes, i.e. 800 samples or 100 ms of audio at 8 kHz, even when the
            // platform minimum is smaller.
            if (playBufSize < 1600) {
                playBufSize = 1600;
            }

            final AudioTrack audioTrack = new AudioTrack(Config.getStreamType(), frequency, channelConfiguration, audioEncoding, playBufSize, AudioTrack.MODE_STREAM);

            float VoiceStereoVolume = Config.getVoiceStereoVolume();
            audioTrack.setStereoVolume(VoiceStereoVolume, VoiceStereoVolume);

            LoudnessEnhancer mLoudnessEnhancer = null;
            // LoudnessEnhancer exists from API 19; if creating it fails it stays null and the
            // sample-scaling path below is used.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                try {
                    Class.forName("android.media.audiofx.LoudnessEnhancer");
                    mLoudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
                    mLoudnessEnhancer.setEnabled(true);
                } catch (Exception e) {
                    Log.e("LoudnessEnhancer", e.getMessage());
                }
            }

            // If the track failed to initialize, nothing is played and the track is released.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
                Log.e("PlayThread", "play begin");

                while (isPlaying && playThread == this) {
                    try {
                        Log.e("PlayThread", "playDataQueue size:" + playDataQueue.size());
                        // 从BlockingQueue取出播放数据
                        Voice voice;
                        // Taking the item and resetting continuePlay under the manager lock orders
                        // them against clearAndStop, so a clear either empties the queue first or
                        // cancels the item just taken.
                        synchronized (VoicePlayManager.this) {
                            continuePlay = true;
                            voice = playDataQueue.poll();
                        }
                        if (voice != null) {
                            boolean isEncodeData = voice.isEncodeData();
                            boolean isNeedPlayEnd = voice.isNeedPlayEnd();
                            byte[] playData = voice.getPlayData();
                            int format = voice.getFormat();
                            // Format -1 means follow the Speex preference: true selects Speex (0),
                            // false the Vocoder path (1).
                            if (format == -1) {
                                Boolean mSpeexEnabled = AndroidUtil.loadSharedPreferences(service, "Speex", Constant.GetDefaultSpeex());
                                if (mSpeexEnabled) {
                                    format = 0;
                                }else {
                                    format = 1;
                                }
                            }
                            int indexPlayData = 0;
                            if (android.os.Build.VERSION.SDK_INT >= 19 && mLoudnessEnhancer != null) {
                                // The preference times 100 gives millibels, e.g. 5 gives 500 mB, a
                                // 5 dB target gain; it is read again for each item, so a change
                                // applies from the next one.
                                int Gain = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance()) * 100;
                                mLoudnessEnhancer.setTargetGain(Gain);
                            }

                            int CodeSize = EvrcCodeFrame.length;
                            int RawSize = PlaySection;
                            byte[] CodeFrame = EvrcCodeFrame;
                            // The defaults are the Vocoder sizes, where 10 encoded bytes become
                            // 320 raw bytes; Speex takes its sizes from SpeexCodec.
                            if (format == 0) {
                                CodeSize = SpeexCodec.getFrameBitSize();
                                RawSize = SpeexCodec.getFrameSampleSize();
                                CodeFrame = SpeexCodeFrame;
                            }
                            while (isPlaying && continuePlay && playThread == this) {
                                if (isEncodeData) {
                                    // A trailing piece shorter than one frame is not played, e.g.
                                    // 25 Vocoder bytes give two frames and the last 5 bytes are
                                    // skipped.
                                    if (playData.length - indexPlayData >= CodeSize) {
                                        // 读取编码数据
                                        System.arraycopy(playData, indexPlayData, CodeFrame, 0, CodeSize);
                                        indexPlayData += CodeSize;

                                        // 解码编码数据
                                        if (format == 0) {
                                            SpeexCodec.DeCode(CodeFrame, RawFrame);
                                        }else {
                                            vocoder.Decode(CodeFrame, RawFrame);
                                        }
                                        if (mLoudnessEnhancer == null) {
                                            // Without the enhancer the preference is divided by 5
                                            // into a factor for CommonUtil.raise, e.g. 10 gives 2;
                                            // values below 10 give at most 1 and leave the samples
                                            // unchanged.
                                            int audio_volume = (AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance())) / 5;
                                            if (audio_volume > 1) {
                                                CommonUtil.raise(RawFrame, audio_volume);
                                            }
                                        }
                                        // 填充音频输出设备
                                        audioTrack.write(RawFrame, 0, RawSize);
                                    }else {
                                        // The end tone plays only when the whole item was
                                        // consumed, not when continuePlay cut it short.
                                        if (isNeedPlayEnd) {
                                            service.playVoice(SoundPlayManager.Voice_End);
                                        }
                                        break;
                                    }
                                }else {
                                    // 未编码的原始数据直接写入
                                    if (indexPlayData < playData.length) {
                                        audioTrack.write(playData, indexPlayData, PlaySection);
                                        indexPlayData += PlaySection;
                                    }else {
                                        if (isNeedPlayEnd) {
                                            service.playVoice(SoundPlayManager.Voice_End);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 队列为空时结束播放线程
                            synchronized (VoicePlayManager.this) {
                                // Rechecked under the lock that addPlayData also holds: an item
                                // added before this check keeps the thread running, and one added
                                // after it sees isPlaying false and starts a new thread.
                                if (playDataQueue.isEmpty()) {
                                    // A replaced thread leaves isPlaying alone, since the flag now
                                    // belongs to the newer thread.
                                    if (playThread == this) {
                                        isPlaying = false;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The exception is printed and the loop goes on to the next item.
                        e.printStackTrace();
                    }
                }

                audioTrack.flush();
                audioTrack.stop();
                Log.e("PlayThread", "play end");
            }
            if (mLoudnessEnhancer != null) {
                mLoudnessEnhancer.release();
            }
            audioTrack.release();
        }
    }

    /**
     * isPlaying is checked and set under the manager lock.
     */
    public synchronized void StartPlay() {
        if (isPlaying == false) {
            Log.e("StartPlay", "Start Play");
            isPlaying = true;

            // The new thread is published in playThread, which makes any older thread still
            // looping stop at its next check.
            playThread = new PlayThread();
            playThread.setPriority(Thread.MAX_PRIORITY);
            playThread.start();
        }
    }

    /**
     * Not synchronized; it affects only the item now playing, and the thread resumes with the next
     * queued item.
     */
    public void StopCurrentPlay() {
        continuePlay = false;
    }

    /**
     * The play thread exits after its current chunk; queued items stay, and the next addPlayData
     * starts a new thread.
     */
    public void StopPlay() {
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 在播放队列增加待解码数据
     *
     * @param voice
     */
    public synchronized void addPlayData(Voice voice) {
        // Data is dropped for the Version_oubiao version type; a Voice with null play data throws
        // before it is queued and is only logged.
        if (Config.VersionType != Config.Version_oubiao) {
            try {
                Log.e("addPlayData", voice.getPlayData().length + "");
                this.playDataQueue.add(voice);
                if (isPlaying == false) {
                    StartPlay();
                }
            } catch (Exception e) {
                Log.e("addPlayData", e.getMessage());
            }
        }
    }

    /**
     * Empties the queue and abandons the current item, so the thread then finds the queue empty
     * and stops.
     */
    public synchronized void clearAndStop() {
        playDataQueue.clear();
        continuePlay = false;
    }
}
