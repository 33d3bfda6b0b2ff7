/*
 * Wraps three WebRTC audio processors built for 8000 Hz audio: noise suppression, AECM echo
 * cancellation and automatic gain control. Each is one instance reused across calls. Callers pass
 * 16-bit sample frames through DeNoise, feed far-end audio to bufferFarend, and run Aecm and Agc
 * on near-end frames.
 */
package com.jaltatix.util;

import com.google.webrtc.apm.WebRtcJni;

public class WebRtcHandler {
    private WebRtcJni.WebRtcNs webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
    private WebRtcJni.WebRtcAecm webRtcAecm = new WebRtcJni.WebRtcAecm(8000, false, 4);
    private WebRtcJni.WebRtcAgc webRtcAgc = new WebRtcJni.WebRtcAgc(0, 255, 3, 8000);

    public WebRtcHandler() {
        webRtcAgc.setConfig(3, 20, true);
    }

    public short[] DeNoise(byte[] rawData, int nrOfSamples) {
        short[] aecTmpIn = ByteUtil.toShortArray(rawData);
        short[] result = webRtcNs.process(aecTmpIn, nrOfSamples);

        // When suppression fails, the byte[] overloads fall back to the unsuppressed samples,
        // whereas the short[] overload returns null.
        if (result == null) {
            Log.e("webrtc", "ns failed");
        } else {
            aecTmpIn = result;
        }
        return aecTmpIn;
    }

    public short[] DeNoise(byte[] rawData) {
        short[] aecTmpIn = ByteUtil.toShortArray(rawData);
        short[] result = webRtcNs.process(aecTmpIn, 20);

        if (result == null) {
            Log.e("webrtc", "ns failed");
        } else {
            aecTmpIn = result;
        }
        return aecTmpIn;
    }

    public short[] DeNoise(short[] rawData, int nrOfSamples) {
        short[] result = webRtcNs.process(rawData, nrOfSamples);

        if (result == null) {
            Log.e("webrtc", "ns failed");
        }
        return result;
    }

    /**
     * Far-end audio reaches the echo canceller only through this call; Aecm itself receives just
     * near-end frames.
     */
    public void bufferFarend(short[] farend,int nrOfSamples){
        webRtcAecm.bufferFarend(farend, nrOfSamples);
    }

    public short[] Aecm(short[] nearendNoisy,short[] nearendClean,int nrOfSamples,int msInSndCardBuf){
       return webRtcAecm.process(nearendNoisy, nearendClean, nrOfSamples, msInSndCardBuf);
    }

    public short[] Agc(short[] inNear, int samples) {
        WebRtcJni.WebRtcAgc.ResultOfProcess resultOfProcess = webRtcAgc.process(inNear, samples, 0, 0);
        return resultOfProcess.out;

    }
}
