package com.jaltatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRtcHandlerTest {

    @Test
    public void aNoisyToneComesOutWithLessNoiseAndTheSameLength() {
        // 3 s at 8 kHz of white noise and a 440 Hz tone sounding every other 250 ms, denoised in
        // 20 ms blocks as the recorder does
        int n = 3 * 8000;
        short[] in = new short[n], out = new short[n];
        Random random = new Random(1);
        for (int i = 0; i < n; i++) {
            double tone = sounds(i) ? 6000 * Math.sin(2 * Math.PI * 440 * i / 8000) : 0;
            in[i] = (short) (tone + 1500 * random.nextGaussian());
        }
        WebRtcHandler handler = new WebRtcHandler();
        for (int i = 0; i < n; i += 160) {
            short[] block = handler.DeNoise(Arrays.copyOfRange(in, i, i + 160), 20);
            assertEquals(160, block.length);
            System.arraycopy(block, 0, out, i, 160);
        }
        // the last second, once the noise estimate has settled
        assertTrue(power(out, false) < power(in, false) / 4);
        assertTrue(power(out, true) > power(in, true) / 2);
    }

    private static boolean sounds(int i) {
        return i / 2000 % 2 == 0;
    }

    /** Mean power in the last second where the tone sounds (or not), less each part's first 50 ms. */
    private static double power(short[] x, boolean tone) {
        double sum = 0;
        int count = 0;
        for (int i = 2 * 8000; i < x.length; i++) {
            if (sounds(i) == tone && i % 2000 >= 400) {
                sum += (double) x[i] * x[i];
                count++;
            }
        }
        return sum / count;
    }
}
