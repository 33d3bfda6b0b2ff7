package com.zenlezo.autosdk.led;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device's LED service client (a firmware service of the device, absent from
 * the tree). It keeps the LED state it was given: the ids of the LEDs set flashing.
 */
public class LedServiceManager {
    private static LedServiceManager instance;

    private final Set<Integer> flashing = new HashSet<>();

    public static synchronized LedServiceManager getInstance() {
        if (instance == null) {
            instance = new LedServiceManager();
        }
        return instance;
    }

    public synchronized void setCustomFlashing(Context context, int ledId, boolean on) {
        if (on) {
            flashing.add(ledId);
        } else {
            flashing.remove(ledId);
        }
    }
}
