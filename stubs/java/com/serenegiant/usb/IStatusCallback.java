package com.serenegiant.usb;

/** Stand-in for the UVC camera library's status callback type (see UVCCamera); the app only clears it. */
public interface IStatusCallback {
}
