/*
 * Carries one chunk of audio bytes to be played. It also records whether the bytes are still
 * encoded, whether playback must be marked as ended afterwards, and an integer format. The array
 * is stored as given, not copied.
 */
package com.jaltatix.entity;

public class Voice {
    private byte[] playData;
    private boolean isEncodeData;
    private boolean needPlayEnd;
    private int format;

    public byte[] getPlayData() {
        return playData;
    }

    public void setPlayData(byte[] playData) {
        this.playData = playData;
    }

    public boolean isEncodeData() {
        return isEncodeData;
    }

    public void setEncodeData(boolean encodeData) {
        isEncodeData = encodeData;
    }

    public boolean isNeedPlayEnd() {
        return needPlayEnd;
    }

    public void setNeedPlayEnd(boolean needPlayEnd) {
        this.needPlayEnd = needPlayEnd;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * Both flags are false and `format` stays 0, so this form suits raw data that needs no end
     * handling.
     */
    public Voice(byte[] playData) {
        this.playData = playData;
        isEncodeData = false;
        needPlayEnd = false;
    }
    public Voice(byte[] playData, boolean isEncodeData, boolean needPlayEnd, int format){
        this.playData = playData;
        this.isEncodeData = isEncodeData;
        this.needPlayEnd = needPlayEnd;
        this.format = format;
    }
}
