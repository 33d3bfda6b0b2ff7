package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsTest {

    @Test
    public void aSpokenPromptComesOutAsWholeSectionsOf8kHzSound() {
        System.loadLibrary("tts");
        List<byte[]> played = new ArrayList<>();
        Tts tts = new Tts(new PocService() {
            @Override
            public void PlayData(byte[] data, boolean interrupt) {
                played.add(data);
            }
        });
        tts.speak("登录成功...", false);
        byte[] pcm = played.get(0);
        // a four-syllable prompt lasts between half a second and three seconds at 8 kHz, 16 bits
        assertTrue("bytes " + pcm.length, pcm.length > 8000 && pcm.length < 48000);
        // the player takes whole 320-byte sections
        assertEquals(0, pcm.length % 320);
        int peak = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i] & 0xff | pcm[i + 1] << 8)));
        }
        assertTrue("peak " + peak, peak > 3000);

        // a lower volume and a faster speed give a quieter, shorter prompt
        tts.SetAttributes(-16384, 32767, 0, 0);
        byte[] data = new byte[pcm.length];
        int count = tts.EncodeTTS("登录成功", 4, data);
        assertTrue("count " + count, count > 0 && count < pcm.length * 3 / 4);
        int quiet = 0;
        for (int i = 0; i < count; i += 2) {
            quiet = Math.max(quiet, Math.abs((short) (data[i] & 0xff | data[i + 1] << 8)));
        }
        assertTrue("peak " + quiet, quiet < peak * 3 / 4);
    }
}
