/*
 * Plays received audio packets in order on a dedicated looper thread. playAudioData adds each
 * packet to playDataSortList, re-sorts it with the comparator and wakes the player. PlayThread
 * takes the first entry, skips its first 12 bytes and hands the rest to an AACDecoder built around
 * an AudioTrack. StartPlay spawns the thread, which creates the track, decoder and Handler; once
 * four packets are waiting, MSG_START_PLAY starts draining, and StopPlay queues MSG_STOP_PLAY,
 * which releases everything. notifyLossSeqNumber sends sequence numbers not reported before, as
 * JSON behind a fixed header, through the service, while playDataSortList is the lock and
 * wait/notify monitor shared by producers and player.
 */
package com.jaltatix.manager;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.RtpHeader;
import com.jaltatix.util.AACDecoder;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyRtpPacketComparator;
import com.jaltatix.util.WebRtcHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class AudioPlayManager {
    private static final int channelConfiguration = 2;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private static final int bitRate = 9600;
    /**
     * Sample rate in Hz for both the AudioTrack and the decoder; bitRate goes only to the decoder.
     */
    private static final int frequency = 8000;

    private PocService service;
    /**
     * Set by StartPlay and cleared by StopPlay or a failed track init; playAudioData drops packets
     * while it is false, and ActStartPlay leaves its loop when it turns false.
     */
    public boolean audioPlaying = false;
    private MyRtpPacketComparator myAudioStreamComparator = new MyRtpPacketComparator();
    private static final short AudioCacheSize = 25;
    /**
     * Limit applied to lossSeqNumberCache before each report, so the cache can briefly hold this
     * many plus the numbers added in one call.
     */
    private static final short LossSeqNumberCacheSize = 100;
    private ArrayList<Short> lossSeqNumberCache = new ArrayList<Short>();
    /**
     * Pending packets kept in comparator order so index 0 is the next to play; every access locks
     * on this list, and the play thread waits on it.
     */
    private ArrayList<byte[]> playDataSortList = new ArrayList<byte[]>();
    private static AudioPlayManager instance;
    /**
     * Last sequence number seen by the play thread, used only to log gaps; it is never reset, so a
     * new session compares its first packet with the previous session's last.
     */
    private short lastSeq;
    private Gson gson = new Gson();
    private AudioTrack audioTrack;
    private PlayThread playThread;
    private AACDecoder aacDecoder;
    /**
     * True once MSG_START_PLAY has been queued, so later packets don't queue it again; stopPlay
     * resets it.
     */
    private boolean isActPlaying = false;
    private LoudnessEnhancer loudnessEnhancer;
    private WebRtcHandler webRtcHandler = new WebRtcHandler();

    /**
     * Lazy singleton without synchronization; the service passed on later calls is ignored.
     */
    public static AudioPlayManager getInstance(PocService service) {
        if (instance == null) {
            instance = new AudioPlayManager(service);
        }
        return instance;
    }

    private AudioPlayManager(PocService service) {
        this.service = service;
    }

    public void StartPlay() {
        Log.e("AudioPlayManager", "StartPlay,audioPlaying:" + audioPlaying);
        if (!audioPlaying) {
            audioPlaying = true;
            playThread = new PlayThread();
            playThread.setPriority(Thread.MAX_PRIORITY);
            playThread.start();
        }
    }

    public void StopPlay() {
        Log.e("AudioPlayManager", "StopPlay,audioPlaying:" + audioPlaying);
        if (audioPlaying) {
            // The flag is cleared before notifyAll so a play thread blocked in wait wakes, sees
            // audioPlaying false and returns from ActStartPlay; only then can its looper handle
            // the MSG_STOP_PLAY that stopPlay queues.
            audioPlaying = false;
            synchronized (playDataSortList) {
                playDataSortList.notifyAll();
            }
            playThread.stopPlay();
        }
    }

    /**
     * The size check reads the list before this add, so from an empty queue calls one to four only
     * enqueue and the fifth finds four waiting and posts MSG_START_PLAY; if the handler isn't
     * ready yet, isActPlaying stays false and the next call tries again.
     */
    public void playAudioData(byte[] data) {
        Log.e("AudioPlayManager", "playAudioData:" + data.length);
        if (audioPlaying) {
            Log.e("AudioPlayManager", "playCacheList.size:" + playDataSortList.size());
            if (playDataSortList.size() >= 4 && !isActPlaying) {
                Log.e("AudioPlayManager", "startPlay");
                playThread.startPlay();
            }
            Log.e("audioloss", "synchronized begin");
            synchronized (playDataSortList) {
                playDataSortList.add(data);
                // Re-sorting after every add puts out-of-order arrivals back in comparator order;
                // notifyAll wakes the play thread if it is waiting on an empty list.
                Collections.sort(playDataSortList, myAudioStreamComparator);
                playDataSortList.notifyAll();
            }
            Log.e("audioloss", "synchronized end");
        }
    }

    /**
     * Numbers already cached are skipped and each new one is cached as it is seen, so repeats
     * within one call go out once: with an empty cache, [5, 7, 5] sends [5,7] and leaves 5 and 7
     * cached. Nothing is sent when every number was already reported.
     */
    public void notifyLossSeqNumber(ArrayList<Short> lossSeqNumbers) {
        if (lossSeqNumbers == null || lossSeqNumbers.size() == 0)
            return;
        Log.e("audioloss", "notifyLossSeqNumber begin");
        Log.i("audioloss", "lossSeqNumberCache:" + lossSeqNumberCache.size());
        // Drops the oldest entries so exactly LossSeqNumberCacheSize remain; a cache of 130 loses
        // its first 30.
        if (lossSeqNumberCache.size() > LossSeqNumberCacheSize) {
            lossSeqNumberCache.subList(0, lossSeqNumberCache.size() - LossSeqNumberCacheSize).clear();
        }
        ArrayList<Short> firstLossSeqNumberList = new ArrayList<Short>();
        for (Short lossSeqNumber : lossSeqNumbers) {
            if (!lossSeqNumberCache.contains(lossSeqNumber)) {
                firstLossSeqNumberList.add(lossSeqNumber);
                lossSeqNumberCache.add(lossSeqNumber);
            }
        }
        if (firstLossSeqNumberList.size() != 0) {
            // Every header field is fixed except the timestamp: payload 100, with zero sequence,
            // marker, extension and SSRC.
            RtpHeader rtpheader = new RtpHeader();
            rtpheader.setSeq_no((short) 0);
            rtpheader.setExtension((short) 0);
            rtpheader.setMarker((short) 0);
            rtpheader.setSsrc(0);
            rtpheader.setPayload((short) 100);
            // The millisecond count is divided by 1000 first and the seconds value is then cast to
            // int.
            rtpheader.setTimestamp((int) (System.currentTimeMillis() / 1000));
            byte[] rtpheaderbyte = rtpheader.TransferByte();
            String lossSeqNumberString = gson.toJson(firstLossSeqNumberList);
            Log.i("audioloss", "lossSeqNumberString:" + lossSeqNumberString);
            byte[] data = lossSeqNumberString.getBytes();
            byte[] sendbuf = new byte[rtpheaderbyte.length + data.length];
            System.arraycopy(rtpheaderbyte, 0, sendbuf, 0, rtpheaderbyte.length);
            System.arraycopy(data, 0, sendbuf, rtpheaderbyte.length, data.length);
            // The JSON bytes follow the header bytes directly, with no length field between them.
            service.SendVideoData(sendbuf);
            Log.e("audioloss", "notifyLossSeqNumber end");
        }
    }


    public class PlayThread extends Thread {
        public static final int MSG_START_PLAY = 1;
        public static final int MSG_STOP_PLAY = 2;
        /**
         * Null until run reaches Looper.prepare, and stays null if the AudioTrack fails to
         * initialize.
         */
        public volatile Handler mHandler;
        /**
         * Set by stopPlay even when no handler exists yet, so run can honour a stop that arrived
         * early, and a running ActStartPlay loop ends at its next check.
         */
        private volatile boolean stopRequested = false;

        /**
         * Silently ignored while mHandler is null; isActPlaying is set on the caller's thread
         * right after posting.
         */
        public void startPlay() {
            Log.e("PlayThread", "startPlay,mHandler" + mHandler);
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MSG_START_PLAY);
                mHandler.sendMessage(msg);
                isActPlaying = true;
                Log.e("PlayThread", "isActPlaying:" + isActPlaying);
            }
        }

        public void stopPlay() {
            stopRequested = true;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MSG_STOP_PLAY);
                mHandler.sendMessage(msg);
                isActPlaying = false;
                Log.e("PlayThread", "isActPlaying:" + isActPlaying);
            }
        }

        /**
         * Runs inside handleMessage, so the looper is blocked until audioPlaying is false or this
         * thread is asked to stop.
         * MSG_STOP_PLAY is only processed after this loop returns.
         */
        public void ActStartPlay() {
            Log.e("ActStartPlay", "audioPlaying:" + audioPlaying);
            while (audioPlaying && !stopRequested) {
                byte[] buffer = null;
                try {
                    synchronized (playDataSortList) {
                        int audioCachesize = playDataSortList.size();
                        Log.e("ActStartPlay", "audioCachesize:" + audioCachesize);
                        // wait releases the lock with no timeout; notifyAll from playAudioData or
                        // StopPlay wakes it, and the loop condition is checked again.
                        if (audioCachesize == 0) {
                            playDataSortList.wait();
                        } else {
                            buffer = playDataSortList.get(0);
                            playDataSortList.remove(0);
                        }
                    }
                    if (buffer != null) {
                        Log.w("ActStartPlay", "buffer:" + buffer.length);
                        // Without a decoder the packet has still been removed, so it is dropped.
                        if (aacDecoder != null) {
                            short netseq = ByteUtil.byte2Short(buffer, 2);
                            Log.w("audioloss", "netseq:" + netseq);
                            // Short arithmetic survives wraparound: last 32766 and next -32768
                            // give -65534, which casts to 2 and logs one lost packet; zero or
                            // negative differences log nothing.
                            short differ = (short) (netseq - lastSeq);
                            if (differ > 1) {
                                Log.e("audioloss", "netseq:" + netseq + ",last:" + lastSeq + ",loss:" + (differ - 1));
                            }
                            lastSeq = netseq;
                            // A packet shorter than 12 bytes gives a negative array size; the
                            // catch below logs it and the loop moves to the next packet.
                            byte[] data = new byte[buffer.length - 12];
                            System.arraycopy(buffer, 12, data, 0, buffer.length - 12);
                            aacDecoder.decodeAAC(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * This clears queues and quits the looper, which ends run(). It also drops playThread so a
         * later StartPlay builds a new one. The AudioTrack is stopped and released.
         */
        public void ActStopPlay() {
            Log.e("AudioPlayManager", "ActStopPlay");
            if (playThread != this) {
                // a StartPlay made while this stop was queued owns the track, decoder and queues now
                mHandler.getLooper().quit();
                return;
            }
            try {
                // The enhancer was created on this track's audio session, so it is released before
                // the track; a failure here is only logged, and the decoder and queues are still
                // cleared.
                if (loudnessEnhancer != null) {
                    loudnessEnhancer.release();
                    loudnessEnhancer = null;
                }
                if (audioTrack != null) {
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        audioTrack.stop();
                    }
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (Exception e) {
                Log.e("AudioPlayManager", "stop audioTrack:" + e.getMessage());
            }
            if (aacDecoder != null) {
                aacDecoder.close();
                aacDecoder = null;
            }
            synchronized (playDataSortList) {
                playDataSortList.clear();
            }
            // Clearing the cache lets numbers from an earlier session be reported again.
            lossSeqNumberCache.clear();
            mHandler.getLooper().quit();
            playThread = null;
            Log.e("AudioPlayManager", "PlayThread stop");
        }

        @Override
        public void run() {
            int bufSize = 4096;
            // The track is created on the play thread itself; if it fails to initialize, no
            // handler is ever made.
            audioTrack = new AudioTrack(Config.getStreamType(), frequency, channelConfiguration, audioEncoding, bufSize, AudioTrack.MODE_STREAM);
            int state = audioTrack.getState();
            Log.e("AudioPlayManager", "audioTrack state:" + state);
            if (state == AudioTrack.STATE_INITIALIZED) {
                // LoudnessEnhancer exists from API 19; any failure creating or configuring it is
                // only logged and playback goes on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    try {
                        Class.forName("android.media.audiofx.LoudnessEnhancer");
                        loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
                        loudnessEnhancer.setEnabled(true);
                        int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
                        // setTargetGain takes millibels, so a stored preference of 10 becomes 1000
                        // mB, a 10 dB boost.
                        loudnessEnhancer.setTargetGain(loudnessEnhance * 100);
                    } catch (Exception e) {
                        Log.e("LoudnessEnhancer", e.getMessage());
                    }
                }
                audioTrack.play();
                // The decoder is created after play() and receives the track, this manager, the
                // shared WebRtcHandler and the service.
                aacDecoder = new AACDecoder(audioTrack, frequency, bitRate, AudioPlayManager.this, webRtcHandler,service);
                Log.e("AudioPlayManager", "PlayThread runing");
                // mHandler is assigned only after prepare, and it binds to this thread's looper.
                // Calls to startPlay made before this point are ignored. An earlier stopPlay is
                // sent once the handler exists.
                Looper.prepare();
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_START_PLAY:
                                ActStartPlay();
                                break;
                            case MSG_STOP_PLAY:
                                ActStopPlay();
                                break;
                            default:
                                break;
                        }
                    }
                };
                if (stopRequested) {
                    stopPlay();
                }
                // Blocks handling messages until ActStopPlay quits the looper.
                Looper.loop();
            } else if (playThread == this) {
                audioTrack.release();
                audioTrack = null;
                audioPlaying = false;
                synchronized (playDataSortList) {
                    playDataSortList.clear();
                }
            }
        }
    }

}
