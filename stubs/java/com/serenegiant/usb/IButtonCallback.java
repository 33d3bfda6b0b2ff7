package com.serenegiant.usb;

/** Stand-in for the UVC camera library's camera-button callback (see UVCCamera). */
public interface IButtonCallback {
    void onButton(int button, int state);
}
