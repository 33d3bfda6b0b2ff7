package com.serenegiant.usb;

import android.hardware.usb.UsbDevice;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the UVC camera library's camera (a native USB video driver that no registry
 * serves for this host). It opens on a device from USBMonitor and keeps the size and callbacks
 * it is given, but it has no driver: it delivers no frames.
 */
public class UVCCamera {
    public static final int DEFAULT_PREVIEW_WIDTH = 640;
    public static final int DEFAULT_PREVIEW_HEIGHT = 480;
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;
    /** NV21 frames. */
    public static final int PIXEL_FORMAT_YUV420SP = 4;

    private USBMonitor.UsbControlBlock ctrlBlock;
    private Size previewSize = new Size(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
    private IFrameCallback frameCallback;
    private IButtonCallback buttonCallback;
    private IStatusCallback statusCallback;

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        this.ctrlBlock = ctrlBlock;
    }

    public UsbDevice getDevice() {
        return ctrlBlock != null ? ctrlBlock.getDevice() : null;
    }

    public List<Size> getSupportedSizeList() {
        return Collections.singletonList(previewSize);
    }

    public void setPreviewSize(int width, int height) {
        previewSize = new Size(width, height);
    }

    public void setPreviewSize(int width, int height, int frameFormat) {
        setPreviewSize(width, height);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {}
    public void setAutoFocus(boolean autoFocus) {}
    public void startPreview() {}
    public void stopPreview() {}

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        frameCallback = callback;
    }

    public void setButtonCallback(IButtonCallback callback) {
        buttonCallback = callback;
    }

    public void setStatusCallback(IStatusCallback callback) {
        statusCallback = callback;
    }

    public void close() {
        ctrlBlock = null;
    }

    public void destroy() {
        close();
    }
}
