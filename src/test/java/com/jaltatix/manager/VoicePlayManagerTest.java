package com.jaltatix.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaltatix.PocService;
import com.jaltatix.SpeexCodec;
import com.jaltatix.car.audio.Vocoder;
import com.jaltatix.entity.Voice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePlayManagerTest {

    @Before
    public void loadCodecs() {
        System.loadLibrary("speexcodec-jni");
        System.loadLibrary("vocoder");
    }

    @After
    public void forgetThePlayer() throws ReflectiveOperationException {
        // the player keeps the first service it was given; later tests get their own
        java.lang.reflect.Field instance = VoicePlayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Plays one encoded voice (format 0 Speex, 1 EVRC) and returns the PCM written to the AudioTrack. */
    private static short[] play(byte[] code, int format) throws InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, audioFormat) -> {
            synchronized (out) {
                out.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        VoicePlayManager player = VoicePlayManager.getInstance(Robolectric.buildService(PocService.class).get());
        player.addPlayData(new Voice(code, true, false, format));
        for (int i = 0; i < 250 && player.isPlaying(); i++) {
            Thread.sleep(20);
        }
        ShadowAudioTrack.removeAudioDataListener(listener);
        byte[] pcm;
        synchronized (out) {
            pcm = out.toByteArray();
        }
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (pcm[2 * i] & 0xff | pcm[2 * i + 1] << 8);
        }
        return samples;
    }

    @Test
    public void aSpeexMessagePlaysBackAsLongAsWhatWasSpoken() throws InterruptedException {
        SpeexCodec.getInstance();
        int frames = 10, n = SpeexCodec.getFrameSampleSize(), size = SpeexCodec.getFrameBitSize();
        short[] in = new short[frames * n / 2];
        byte[] pcm = new byte[n], code = new byte[frames * size], frame = new byte[size];
        for (int i = 0; i < in.length; i++) {
            in[i] = (short) (6000 * Math.sin(i * 2 * Math.PI * 300 / 8000) + 3000 * Math.sin(i * 2 * Math.PI * 700 / 8000));
        }
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < n / 2; i++) {
                pcm[2 * i] = (byte) in[f * n / 2 + i];
                pcm[2 * i + 1] = (byte) (in[f * n / 2 + i] >> 8);
            }
            // quality 4 codes a 320-byte frame in exactly the 20 bytes the player reads per frame
            assertEquals(size, SpeexCodec.Encode(pcm, frame));
            System.arraycopy(frame, 0, code, f * size, size);
        }
        short[] out = play(code, 0);
        assertEquals(in.length, out.length);
    }

    @Test
    public void eachEvrcFramePlaysAs320BytesOfSound() throws InterruptedException {
        // half-rate frames without their rate byte: LSP codes 0, 0, 14, pitch delay 40, three pulse subframes
        byte[] frame = {0x00, 0x00, 0x39, 0x45, 0x55, 0x6a, (byte) 0xaa, (byte) 0xd5, 0x55, 0x7a};
        byte[] code = new byte[3 * Vocoder.FrameCodeSize + 4];
        for (int f = 0; f < 3; f++) {
            System.arraycopy(frame, 0, code, f * frame.length, frame.length);
        }
        short[] out = play(code, 1);
        // the 4 trailing bytes are less than a frame and are dropped
        assertEquals(3 * Vocoder.FrameRawSize / 2, out.length);
    }
}
