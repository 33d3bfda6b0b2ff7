package com.jaltatix.car.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VocoderTest {

    @Test
    public void anEvrcFrameDecodesTo320BytesOfSound() {
        System.loadLibrary("vocoder");
        Vocoder vocoder = new Vocoder();
        // a half-rate frame without its rate byte: LSP codes 0, 0, 14, pitch delay 40, three pulse subframes
        byte[] code = {0x00, 0x00, 0x39, 0x45, 0x55, 0x6a, (byte) 0xaa, (byte) 0xd5, 0x55, 0x7a};
        byte[] raw = new byte[Vocoder.FrameRawSize];
        int loud = 0;
        for (int frame = 0; frame < 3; frame++) {
            assertEquals(Vocoder.FrameRawSize, vocoder.Decode(code, raw));
            for (int i = 0; i < raw.length; i += 2) {
                loud = Math.max(loud, Math.abs((short) (raw[i] & 0xff | raw[i + 1] << 8)));
            }
        }
        // a frame the decoder rejects comes out as silence
        assertTrue("peak " + loud, loud > 1000);
    }
}
