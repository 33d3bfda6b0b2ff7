/*
 * Broadcast action names for the hardware keys and for reading and writing a device id;
 * KeyEventReceiver registers all of them and maps each back to a key code by substring.
 */
package com.veltedex.huadean.key;

public class KeyActions {

    /**
     * Each key's three names share its key word and end in down, up or longpress, the parts
     * KeyEventReceiver matches, so new names must keep those words distinct.
     */
    public static final String powerDown = "com.hda.powerdown";
    public static final String powerUp = "com.hda.powerup";
    public static final String powerLongPress = "com.hda.powerlongpress";

    public static final String sosDown = "com.hda.sosdown";
    public static final String sosUp = "com.hda.sosup";
    public static final String sosLongPress = "com.hda.soslongpress";

    public static final String multiDown = "com.hda.multidown";
    public static final String multiUp = "com.hda.multiup";
    public static final String multiLongPress = "com.hda.multilongpress";

    public static final String recordDown = "com.hda.recorddown";
    public static final String recordUp = "com.hda.recordup";
    public static final String recordLongPress = "com.hda.recordlongpress";

    public static final String photoDown = "com.hda.photodown";
    public static final String photoUp = "com.hda.photoup";
    public static final String photoLongPress = "com.hda.photolongpress";

    public static final String videoDown = "com.hda.videodown";
    public static final String videoUp = "com.hda.videoup";
    public static final String videoLongPress = "com.hda.videolongpress";

    public static final String tagDown = "com.hda.tagdown";
    public static final String tagUp = "com.hda.tagup";
    public static final String tagLongPress = "com.hda.taglongpress";

    public static final String deviceId = "com.hda.deviceid";
    /**
     * Contains deviceid as a substring, so the receiver has to test this name first.
     */
    public static final String writeInDeviceId = "com.hda.writeindeviceid";

}
