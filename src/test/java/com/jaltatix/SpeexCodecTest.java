package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeexCodecTest {

    @Test
    public void aSpeechFrameComesBackCloseToTheInput() {
        System.loadLibrary("speexcodec-jni");
        SpeexCodec.getInstance();
        int frames = 10, n = SpeexCodec.getFrameSampleSize();
        short[] in = new short[frames * n / 2], out = new short[in.length];
        for (int i = 0; i < in.length; i++) {
            in[i] = (short) (6000 * Math.sin(i * 2 * Math.PI * 300 / 8000) + 3000 * Math.sin(i * 2 * Math.PI * 700 / 8000));
        }
        byte[] pcm = new byte[n], code = new byte[SpeexCodec.getFrameBitSize()];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < n / 2; i++) {
                pcm[2 * i] = (byte) in[f * n / 2 + i];
                pcm[2 * i + 1] = (byte) (in[f * n / 2 + i] >> 8);
            }
            // quality 4 codes a 320-byte frame in exactly the 20 bytes the player reads per frame
            assertEquals(code.length, SpeexCodec.Encode(pcm, code));
            assertEquals(n, SpeexCodec.DeCode(code, pcm));
            for (int i = 0; i < n / 2; i++) {
                out[f * n / 2 + i] = (short) (pcm[2 * i] & 0xff | pcm[2 * i + 1] << 8);
            }
        }
        // the codec delays its output by a few milliseconds: the best match over the later frames
        double best = 0;
        for (int lag = 0; lag < 160; lag++) {
            double xy = 0, xx = 0, yy = 0;
            for (int i = 480; i < in.length - 160; i++) {
                xy += in[i] * (double) out[i + lag];
                xx += in[i] * (double) in[i];
                yy += out[i + lag] * (double) out[i + lag];
            }
            best = Math.max(best, xy / Math.sqrt(xx * yy));
        }
        assertTrue("correlation " + best, best > 0.9);
    }
}
