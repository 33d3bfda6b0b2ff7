package com.serenegiant.usb;

/** Stand-in for the UVC camera library's frame size (see UVCCamera). */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
