package com.jaltatix.util;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YuvUtilsTest {

    // a 4x2 frame: luma 1..8, then one row of chroma pairs
    private static final byte[] FRAME = {1, 2, 3, 4, 5, 6, 7, 8, 20, 21, 30, 31};

    @Test
    public void aSmallFrameIsMirroredAndRotatedClockwise() {
        System.loadLibrary("yuvc");
        byte[] mirrored = FRAME.clone();
        YuvUtils.YUVNV21Mirror(mirrored, 4, 2);
        // chroma moves as whole pairs
        assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5, 30, 31, 20, 21}, mirrored);

        byte[] rotated = new byte[FRAME.length];
        YuvUtils.YUVI420Rotate(FRAME, rotated, 4, 2, 90);
        // 2 wide and 4 high; the planar chroma (U 20,21 and V 30,31) turns with it
        assertArrayEquals(new byte[]{5, 1, 6, 2, 7, 3, 8, 4, 20, 21, 30, 31}, rotated);
        YuvUtils.YUVI420Rotate(FRAME, rotated, 4, 2, 270);
        assertArrayEquals(new byte[]{4, 8, 3, 7, 2, 6, 1, 5, 21, 20, 31, 30}, rotated);
    }

    @Test
    public void aWatermarkCopiesOnlyItsDrawnPixels() {
        System.loadLibrary("yuvc");
        // a 2x2 mark: transparent, white, black, white
        byte[] mark = new byte[6];
        YuvUtils.rgb2YCbCr420(new int[]{0, 0xffffffff, 0xff000000, 0xffffffff}, mark, 2, 2);
        assertArrayEquals(new byte[]{16, (byte) 235, 16, (byte) 235}, java.util.Arrays.copyOf(mark, 4));

        byte[] frame = FRAME.clone();
        YuvUtils.addWatermark(frame, 4, mark, 2, 2, 1, 0);
        // black and transparent (luma 16) leave the frame as it was; the chroma is untouched
        assertArrayEquals(new byte[]{1, 2, (byte) 235, 4, 5, 6, (byte) 235, 8, 20, 21, 30, 31}, frame);
    }
}
