/*
 * Contract for a controllable device: enabling, mode, speed, color, blink, brightness and level
 * settings, per-channel switching, and writing string values to a device path or a named node.
 */
package com.veltedex.huadean.hardware;

public interface DeviceControl {

    void setEnabled(boolean enabled);

    boolean isActive();

    void setMode(int mode);

    int getMode();

    void setSpeed(int speed);

    void setColor(int color);

    void setBlink(int blink);

    int getBrightness();

    void setBrightness(final int brightness);

    void setChannel(int channel, boolean enabled);

    void setDevicePath(String channel);
    void writeNode(String nodePath,String value);

    void setLevel(int level);

}
