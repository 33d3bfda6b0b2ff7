package com.google.webrtc.apm;

/**
 * Stand-in for the WebRTC audio-processing JNI library (noise suppression, mobile echo control
 * and gain control), which no registry serves for this host. The work is handed on to Debian's
 * speexdsp (preprocessor and echo canceller) through the JNI library webrtc_apm
 * (stubs/native/webrtc_apm.c). Every process call returns as many samples as it is given,
 * processed in 10 ms blocks; a tail shorter than a block passes unchanged.
 */
public class WebRtcJni {
    static {
        System.loadLibrary("webrtc_apm");
    }

    private static final int NS = 0, AECM = 1, AGC = 2;

    /** Returns a handle, 0 on failure; arg is the NS mode (0 mild .. 3 most aggressive). */
    private static native long create(int kind, int fs, int arg);

    private static native void setAgc(long handle, int targetDbfs, int gainDb);

    /** Far-end (played) samples, used by the echo canceller. */
    private static native void bufferFarend(long handle, short[] farend, int n);

    /** Processes in into out (the same length); false on failure. */
    private static native boolean process(long handle, short[] in, short[] out);

    private static short[] run(long handle, short[] in) {
        if (handle == 0 || in == null) {
            return null;
        }
        short[] out = new short[in.length];
        return process(handle, in, out) ? out : null;
    }

    public static class WebRtcNs {
        private final long handle;

        public WebRtcNs(int fs, int mode) {
            handle = create(NS, fs, mode);
        }

        /** Denoises the whole array (callers pass n in their own units); null on failure. */
        public short[] process(short[] in, int n) {
            return run(handle, in);
        }
    }

    public static class WebRtcAecm {
        private final long handle;

        /** speexdsp's canceller has no comfort noise or routing modes: cng and echoMode are not used. */
        public WebRtcAecm(int fs, boolean cng, int echoMode) {
            handle = create(AECM, fs, 0);
        }

        public void bufferFarend(short[] farend, int n) {
            if (handle != 0 && farend != null) {
                WebRtcJni.bufferFarend(handle, farend, Math.min(n, farend.length));
            }
        }

        /**
         * Removes the echo of the buffered far end from nearClean (nearNoisy when that is null).
         * The canceller's adaptive filter finds the sound-card delay itself.
         */
        public short[] process(short[] nearNoisy, short[] nearClean, int n, int msInSndCardBuf) {
            return run(handle, nearClean != null ? nearClean : nearNoisy);
        }
    }

    public static class WebRtcAgc {
        private final long handle;

        /** Digital gain only: the microphone levels and mode are not used. */
        public WebRtcAgc(int minLevel, int maxLevel, int mode, int fs) {
            handle = create(AGC, fs, 0);
        }

        /** Target level in dB below full scale and the most gain in dB; output saturates at 16 bits. */
        public void setConfig(int targetDbfs, int gainDb, boolean limiter) {
            if (handle != 0) {
                setAgc(handle, targetDbfs, gainDb);
            }
        }

        public ResultOfProcess process(short[] in, int samples, int inMicLevel, int echo) {
            ResultOfProcess result = new ResultOfProcess();
            result.out = run(handle, in);
            return result;
        }

        public static class ResultOfProcess {
            public short[] out;
        }
    }
}
