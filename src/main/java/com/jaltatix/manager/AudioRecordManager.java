/*
 * Captures microphone audio on a dedicated thread for as long as at least one caller's flag is
 * registered. StartRecord adds a flag and, when no capture is running, waits for any previous
 * thread and starts a new one. StopRecord removes the flag, lets checkFlag prune flags whose
 * feature the main view reports idle, and clears audioRecording only when none remain. The thread
 * reads 1600-byte chunks and passes each through myEVSEProcessManager when its start succeeded, to
 * service.handlePCMData, and, while flags remain, through aecm into the AAC encoder; handleAACData
 * forwards encoded data to the main view.
 */
package com.jaltatix.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jaltatix.PocEngine;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.AACEncoder;
import com.jaltatix.util.AudioHandler;
import com.jaltatix.util.Log;
import com.jaltatix.util.WebRtcHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AudioRecordManager {
    private static final int channelConfiguration = 2;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private static final int frequency = 8000;
    /**
     * Chunk size in bytes, 800 16-bit samples, which aecm splits into five 320-byte frames; also
     * the floor for the record buffer size.
     */
    private static final int KRawBufferSize = 1600;
    /**
     * Holds two chunks: before each read fewer than 1600 bytes are kept and a read adds at most
     * 1600, so it never overflows.
     */
    private static byte[] RecordRawBuf = new byte[3200];
    private static final int bitRate = 9600;

    public static  AudioRecordManager instance;
    /**
     * Volatile because callers clear it while the record thread polls it; the thread also clears
     * it in finally.
     */
    public volatile boolean audioRecording = false;
    private PocService service;
    private RecordThread recordThread;
    private AACEncoder aacEncoder;
    private MyEVSEProcessManager myEVSEProcessManager;
    /**
     * Reasons that currently need capture; StartRecord keeps entries unique, and the thread
     * encodes only while the list is non-empty.
     */
    private ArrayList<String> flagArrayList = new ArrayList<String>();
    private WebRtcHandler webRtcHandler = new WebRtcHandler();

    public static AudioRecordManager getInstance(PocService service) {
        if (instance == null) {
            instance = new AudioRecordManager(service);
        }
        return instance;
    }

    private AudioRecordManager(PocService service) {
        this.service = service;
        myEVSEProcessManager = MyEVSEProcessManager.getInstance(service);
    }

    /**
     * The flag is registered even when capture is already running, but only the flag that starts a
     * thread selects its audio source.
     */
    public void StartRecord(String flag) {
        if (!flagArrayList.contains(flag)) {
            flagArrayList.add(flag);
            Log.el("Audio Start Record Flag", flagArrayList);
        }
        if (!audioRecording) {
            // audioRecording is false while a stopped thread may still be releasing its
            // AudioRecord; joining waits for that before a new recorder is opened.
            if (recordThread != null) {
                try {
                    recordThread.join();
                } catch (InterruptedException e) {
                    // The interrupt status is restored and the new thread is still started.
                    Thread.currentThread().interrupt();
                }
            }
            audioRecording = true;
            recordThread = new RecordThread(flag);
            recordThread.setPriority(Thread.MAX_PRIORITY);
            recordThread.start();
        }
    }

    public void StopRecord(String flag) {
        flagArrayList.remove(flag);
        // Flags whose feature has ended are pruned before the count is checked, so a leftover flag
        // does not keep capture running.
        checkFlag();
        if (flagArrayList.size() != 0) {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < flagArrayList.size(); i++) {
                s.append(flagArrayList.get(i) + ",");
            }
            Log.e("StopAudioRecord", "flagArrayList:" + s.toString());
            return;
        } else {
            if (audioRecording) {
                // This only signals the thread; its loop ends after the current read and the
                // finally block releases the recorder.
                audioRecording = false;
            }
        }
    }

    /**
     * Does nothing while the main view is null. Each flag is removed when the matching view state
     * and status checks show that feature idle; PTT goes when PocEngine.isRecording is false.
     */
    public void checkFlag() {
        if (service.getMainView() != null) {
            if (service.getMainView().getVideoStatus() != 3) {
                flagArrayList.remove("AudioFlag_VideoChat");
            }
            if (service.getMainView().getVideoStatus() != 4 && service.getMainView().getVideoStatus() != 8 && !service.getMainView().isMonitoring()) {
                flagArrayList.remove("AudioFlag_VideoMonitor");
            }
            if (service.getMainView().getVideoStatus() != 7 && !service.getMainView().IsRecordingVideo()) {
                flagArrayList.remove("AudioFlag_VideoRecord");
            }
            if (service.getMainView().getVideoStatus() != 5 && !service.getMainView().IsUploadingVideo()) {
                flagArrayList.remove("AudioFlag_VideoUpload");
            }
            if (!service.getMainView().isRecordingAudio()) {
                flagArrayList.remove("AudioFlag_AudioRecord");
            }
            if (!PocEngine.isRecording) {
                flagArrayList.remove("PTT");
            }
        }
    }

    public class RecordThread extends Thread {

        private String flag;

        public RecordThread(String flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            AudioRecord audioRecord = null;
            try {
                // getMinBufferSize returns a negative error code for unsupported parameters, which
                // is below 1600 and so is also replaced by 1600.
                int recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
                if (recBufSize < KRawBufferSize) {
                    recBufSize = KRawBufferSize;
                }
                Log.e("RecordThread", "recBufSize:" + recBufSize);
                int source = Config.getAudioSource();
                // Video chat records from VOICE_COMMUNICATION; every other flag uses the
                // configured source.
                if (flag.equals("AudioFlag_VideoChat")) {
                    source = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                }
                Log.e("RecordThread", "source:" + source);
                audioRecord = new AudioRecord(source, frequency, channelConfiguration, audioEncoding, recBufSize);
                int state = audioRecord.getState();
                Log.e("RecordThread", "state:" + state);
                if (state == AudioRecord.STATE_INITIALIZED) {
                    AudioHandler audioHandler = new AudioHandler(audioRecord.getAudioSessionId());
                    audioHandler.setAGC();
                    audioHandler.setNC();
                    audioRecord.startRecording();
                    int length = 0;
                    int bufferRead = 0;
                    aacEncoder = new AACEncoder(AudioRecordManager.this, frequency, bitRate);
                    boolean startProcessSuccess = false;
                    if(myEVSEProcessManager!=null){
                        // Whether startProcess succeeded decides both whether chunks go through
                        // handleAudio and whether stopWriteAudio is called after the loop.
                        startProcessSuccess = myEVSEProcessManager.startProcess();
                    }
                    while (audioRecording) {
                        // Each read appends at bufferRead. Reads of 1000 and 1000 bytes give 2000:
                        // bytes 0 to 1599 are handled as one chunk, the remaining 400 move to the
                        // front and bufferRead becomes 400. Reads of zero or less are ignored.
                        length = audioRecord.read(RecordRawBuf, bufferRead, KRawBufferSize);
                        Log.i("RecordThread", "length:" + length);
                        if (length > 0) {
                            bufferRead += length;
                            if (bufferRead >= KRawBufferSize) {
                                byte[] audioData = new byte[KRawBufferSize];
                                System.arraycopy(RecordRawBuf, 0, audioData, 0, KRawBufferSize);
                                if (myEVSEProcessManager != null) {
                                    if (startProcessSuccess) {
                                        // The returned array replaces audioData, so handlePCMData
                                        // and the encoder receive the processed chunk.
                                        audioData = myEVSEProcessManager.handleAudio(audioData, KRawBufferSize);
                                    }
                                }
                                service.handlePCMData(audioData, KRawBufferSize);
                                // handlePCMData gets every chunk, but encoding happens only while
                                // some flag is registered, and the encoder sees the aecm output
                                // rather than what handlePCMData saw.
                                if (aacEncoder != null && flagArrayList.size() > 0) {
                                    audioData = aecm(audioData);
                                    aacEncoder.aacEncoder(audioData, KRawBufferSize);
                                }
                                if (bufferRead > KRawBufferSize) {
                                    System.arraycopy(RecordRawBuf, KRawBufferSize, RecordRawBuf, 0, bufferRead - KRawBufferSize);
                                }
                                bufferRead -= KRawBufferSize;
                            }
                        }
                    }
                    // This runs once after the loop.
                    audioHandler.release();
                    if (myEVSEProcessManager != null && startProcessSuccess) {
                        myEVSEProcessManager.stopWriteAudio();
                    }
                } else {
                    Log.e("RecordThread", "record state error");
                }
            } catch (Exception e) {
                Log.e("RecordThread exception", e.getMessage());
            } finally {
                if (audioRecord != null) {
                    if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                    audioRecord.release();
                }
                if (aacEncoder != null) {
                    aacEncoder.close();
                    aacEncoder = null;
                }
                // Cleared in finally so a failed start or an exception still lets StartRecord
                // launch a new thread.
                audioRecording = false;
            }
        }
    }

    /**
     * Encoded data is dropped while there is no main view.
     */
    public void handleAACData(byte[] aacData) {
        if (service.getMainView() != null) {
            service.getMainView().handleAACData(aacData);
        }
    }

    /**
     * Splits the 1600-byte chunk into five 320-byte frames, reads each as 160 little-endian
     * shorts, denoises it, passes the raw and denoised frames to Aecm and writes the result back
     * as little-endian bytes into a new array; the input is left unchanged.
     */
    private byte[] aecm(byte[] buff) {
        byte[] rawFrame = new byte[320];
        byte[] aecFrame = new byte[KRawBufferSize];
        int count = KRawBufferSize / 320;
        for (int i = 0; i < count; i++) {
            System.arraycopy(buff, i * 320, rawFrame, 0, 320);
            short[] aecTmpIn = new short[320 / 2];
            ByteBuffer.wrap(rawFrame).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(aecTmpIn);
            short[] nsDataFrame = webRtcHandler.DeNoise(aecTmpIn, 20);
            short[] aecTmpOut = webRtcHandler.Aecm(aecTmpIn, nsDataFrame, 320 / 2, 190);
            byte[] aecBufSample = new byte[320];
            ByteBuffer.wrap(aecBufSample).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(aecTmpOut);
            System.arraycopy(aecBufSample, 0, aecFrame, i * 320, 320);
        }
        return aecFrame;
    }

    public WebRtcHandler getWebRtcHandler() {
        return webRtcHandler;
    }

}
