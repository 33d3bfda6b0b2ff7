package com.serenegiant.usb;

import java.nio.ByteBuffer;

/** Stand-in for the UVC camera library's frame callback (see UVCCamera). */
public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
