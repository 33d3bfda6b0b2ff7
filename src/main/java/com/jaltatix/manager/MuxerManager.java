package com.jaltatix.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Writes encoded audio and video into one MP4 file; all writes and the final release run in order
 * on one handler thread.
 */
public class MuxerManager {
    private static MuxerManager instance;

    private MediaMuxer mMuxer;
    private int mVideoTrackIndex;
    private int mAudioTrackIndex;
    private int videoFrameCount;
    private int audioFrameCount;
    private boolean isStarted = false;
    private long startPts = 0;
    private boolean isWriting = false;
    private WriteDataThread writeDataThread;

    private MuxerManager() {
    }

    public static MuxerManager getInstance() {
        if (instance == null) {
            instance = new MuxerManager();
        }
        return instance;
    }

    public void newMuxer(String fileName) {
        if (fileName != null) {
            WriteDataThread oldThread = writeDataThread;
            if (oldThread != null && !isWriting) {
                try {
                    oldThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            try {
                // Track indices and counters are reset before a new muxer is created, so both
                // tracks must be added again.
                resetParam();
                File file = new File(fileName);
                if (!file.exists())
                    file.createNewFile();
                mMuxer = new MediaMuxer(fileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                StartWriteDataThread();
                Log.e("muxer", "newMuxer:" + fileName);
            } catch (IOException e) {
                Log.e("newMuxer", e.getMessage());
            }
        }
    }

    public void resetParam() {
        mVideoTrackIndex = -1;
        mAudioTrackIndex = -1;
        videoFrameCount = 0;
        audioFrameCount = 0;
        isStarted = false;
        startPts = 0;
    }

    public boolean needMuxer() {
        return (mMuxer != null);
    }

    public synchronized void addVideoTrack(MediaFormat mediaFormat) {
        try {
            // Each track is added only once per file; a second format for the same track is
            // ignored.
            if (mMuxer != null && mVideoTrackIndex == -1) {
                mVideoTrackIndex = mMuxer.addTrack(mediaFormat);
                startMuxer();
                Log.e("muxer", "addVideoTrack:" + mVideoTrackIndex);
            }
        } catch (Exception e) {
            Log.e("addVideoTrack", e.getMessage());
        }
    }

    public synchronized void addAudioTrack(MediaFormat mediaFormat) {
        try {
            if (mMuxer != null && mAudioTrackIndex == -1) {
                mAudioTrackIndex = mMuxer.addTrack(mediaFormat);
                startMuxer();
                Log.e("muxer", "addAudioTrack:" + mAudioTrackIndex);
            }
        } catch (Exception e) {
            Log.e("addAudioTrack", e.getMessage());
        }
    }

    public synchronized void startMuxer() {
        try {
            // MediaMuxer cannot take tracks after start, so it starts only once both audio and
            // video tracks exist.
            if (mMuxer != null && mVideoTrackIndex != -1 && mAudioTrackIndex != -1) {
                mMuxer.start();
                isStarted = true;
                Log.e("muxer", "startMuxer:" + instance);
            }
        } catch (Exception e) {
            Log.e("startMuxer", e.getMessage());
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Only queues the sample; the buffer is read later on the writer thread, so the caller must
     * not reuse it before then.
     */
    public synchronized void writeSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
        try {
            if (writeDataThread != null) {
                writeDataThread.writeData(new MuxerData(byteBuf, bufferInfo, isVideo));
            }
        } catch (Exception e) {
            Log.e("writeSampleData", e.getMessage());
        }
    }

    public long getPresentationTimeUs() {
        // The first call fixes time zero; later values are microseconds since then, e.g. 2.5 s
        // later gives 2500000.
        if (startPts == 0) {
            startPts = System.nanoTime() / 1000;
        }
        long presentationTimeUs = System.nanoTime() / 1000 - startPts;
        Log.e("muxer", "presentationTimeUs:" + presentationTimeUs);
        return presentationTimeUs;
    }

    public synchronized void release() {
        // Release is queued behind pending writes, so samples already queued reach the file before
        // the muxer stops.
        StopWriteDataThread();
        //等待100毫秒
        CommonUtil.sleep(100);
    }

    public int getVideoFrameCount() {
        return videoFrameCount;
    }

    public int getAudioFrameCount() {
        return audioFrameCount;
    }

    class MuxerData {
        private ByteBuffer byteBuffer;
        private MediaCodec.BufferInfo bufferInfo;
        private boolean isVideo;

        MuxerData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
            this.byteBuffer = byteBuffer;
            this.bufferInfo = bufferInfo;
            this.isVideo = isVideo;
        }
    }

    public void StartWriteDataThread() {
        Log.e("StartWriteDataThread", "isWriting:" + isWriting);
        // A second start while writing is ignored, keeping a single writer thread.
        if (!isWriting) {
            isWriting = true;
            writeDataThread = new WriteDataThread();
            writeDataThread.setPriority(Thread.MAX_PRIORITY);
            writeDataThread.start();
        }
    }

    public void StopWriteDataThread() {
        Log.e("StopWriteDataThread", "isWriting:" + isWriting);
        if (isWriting) {
            isWriting = false;
            if (writeDataThread != null) {
                writeDataThread.stopWrite();
            }
        }
    }

    public synchronized void ActWriteSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
        try {
            if (mMuxer != null) {
                if (!isStarted) {
                    Log.e("muxer", String.format("pumpStream [%s] but muxer is not start.ignore...", isVideo ? "video" : "audio"));
                    return;
                }
                // Codec config buffers are skipped because the track format given to addTrack
                // already carries that data.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e("muxer", "BUFFER_FLAG_CODEC_CONFIG");
                } else if (bufferInfo.size == 0) {
                    // 空数据不写入
                } else {
                    Log.e("muxer", "writeData:" + (isVideo ? "video" : "audio"));
                    if (isVideo) {
                        mMuxer.writeSampleData(mVideoTrackIndex, byteBuf, bufferInfo);
                        videoFrameCount++;
                        Log.e("muxer", "videoFrameCount:" + videoFrameCount);
                    } else {
                        mMuxer.writeSampleData(mAudioTrackIndex, byteBuf, bufferInfo);
                        audioFrameCount++;
                        Log.e("muxer", "audioFrameCount:" + audioFrameCount);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ActWriteSampleData", e.getMessage());
        }
    }

    public void ActRelease() {
        try {
            if (mMuxer != null) {
                ///release muxer
                if (isStarted) {
                    try {
                        mMuxer.stop();
                    } catch (Exception e) {
                        Log.e("muxer stop", e.getMessage());
                    }
                }
                try {
                    mMuxer.release();
                    mMuxer = null;
                } catch (Exception e) {
                    Log.e("muxer release", e.getMessage());
                }
                resetParam();
            }
        } catch (Exception e) {
            Log.e("ActRelease", e.getMessage());
        }
    }

    /**
     * WriteDataToMuxerThread
     */
    public class WriteDataThread extends Thread {
        public static final String TAG = "MediaMuxerThread";
        public static final int MSG_STOP_MUXER = 1;
        public static final int MSG_WRITE_DATA = 0x02;
        public Handler mHandler;
        private final CountDownLatch handlerReady = new CountDownLatch(1);

        public void writeData(MuxerData muxerData) {
            Log.e(TAG, "writeData");
            // Data that arrives before the thread has created its handler is dropped.
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(MSG_WRITE_DATA);
                message.obj = muxerData;
                mHandler.sendMessage(message);
            }
        }

        public void stopWrite() {
            Log.e(TAG, "stopWrite");
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(MSG_STOP_MUXER);
                mHandler.sendMessage(message);
            }
        }

        public void ActWriteData(Message msg) {
            Log.e(TAG, "ActWriteData");
            MuxerData muxerData = (MuxerData) msg.obj;
            ActWriteSampleData(muxerData.byteBuffer, muxerData.bufferInfo, muxerData.isVideo);
        }

        public void ActStopWrite(Message msg) {
            Log.e(TAG, "ActStopWrite");
            ActRelease();
            // Quitting the looper ends this thread after the current message; later messages are
            // discarded.
            mHandler.getLooper().quit();
            writeDataThread = null;
        }


        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_WRITE_DATA:
                            ActWriteData(msg);
                            break;
                        case MSG_STOP_MUXER:
                            // Falls through to default, which only breaks, so the effect is the
                            // same as a break.
                            ActStopWrite(msg);
                        default:
                            break;
                    }
                }
            };
            handlerReady.countDown();
            Looper.loop();
        }
    }
}
