/*
 * Gives microsecond timestamps measured from the first call made after class load or after
 * resetTime, so that first call returns about 0.
 */
package com.jaltatix.util;

public class VideoTimestamp {

    private static long Time;

    public static long getPresentationTimeUs() {
        if (Time == 0)
            Time = System.nanoTime() / 1000;
        long presentationTimeUs = System.nanoTime() / 1000 - Time;
        Log.e("VideoTimestamp", "presentationTimeUs:" + presentationTimeUs);
        return presentationTimeUs;
    }

    public static void resetTime() {
        Time = 0;
    }
}
