package com.veltedex.huadean.key;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyEventReceiverTest {

    @Test
    public void hdaKeyBroadcastsReachTheListenerWithTheirKeyCodes() {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<>();
        KeyEventReceiver receiver = new KeyEventReceiver((slot, keyEvent) -> codes.add(keyEvent), 0);
        context.registerReceiver(receiver, receiver.createFilter());

        for (String action : new String[]{KeyActions.sosDown, KeyActions.videoUp, KeyActions.tagLongPress,
                KeyActions.writeInDeviceId, KeyActions.deviceId, Intent.ACTION_SHUTDOWN, "com.hda.unknown"}) {
            context.sendBroadcast(new Intent(action));
        }
        ShadowLooper.idleMainLooper();

        // the unknown action is not in the filter and never arrives
        assertEquals(java.util.Arrays.asList(221, 662, 773, 882, 881, 1001), codes);
    }

    @Test
    public void anActionItDoesNotKnowGivesKeyCodeZero() {
        List<Integer> codes = new ArrayList<>();
        new KeyEventReceiver((slot, keyEvent) -> codes.add(keyEvent), 0)
                .onReceive(RuntimeEnvironment.getApplication(), new Intent("com.hda.unknown"));
        assertEquals(java.util.Collections.singletonList(0), codes);
    }
}
