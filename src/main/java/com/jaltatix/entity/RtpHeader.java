package com.jaltatix.entity;

import com.jaltatix.util.ByteUtil;

/**
 * Builds the fixed 12-byte RTP header. Bytes 0 and 1 hold the flags and payload type, bytes 2 and
 * 3 the sequence number, bytes 4 to 7 the timestamp, and bytes 8 to 11 the SSRC. H264 = 96 lies in
 * the dynamic payload-type range.
 */
public class RtpHeader {
    public static final int H264 = 96;
    private short csrc_len; // 4 bits
    private short extension; // 1 bit
    private short padding; // 1 bit
    private short vsersion; // 2 bits
    private short payload; // 7 bits
    private short marker; // 1 bits
    private short seq_no; // 2 bytes
    // byte 2, 3
    private int timestamp;// 4 bytes
    private int ssrc;// 4 bytes
    //head size is 12 bytes
    private byte[] rtpheaderbuf = new byte[12];

    public short getCsrc_len() {
        return csrc_len;
    }

    public void  setCsrc_len(short csrc_len){
        this.csrc_len = csrc_len;
    }

    public short getExtension() {
        return extension;
    }

    public void setExtension(short extension) {
        this.extension = extension;
    }

    public short getPadding(){
        return padding;
    }

    public void setPadding(short padding){
        this.padding = padding;
    }

    public short getVsersion() {
        return vsersion;
    }

    public void setVsersion(short vsersion) {
        this.vsersion = vsersion;
    }

    public short getPayload() {
        return payload;
    }

    public void setPayload(short payload) {
        this.payload = payload;
    }

    public short getMarker(){
        return marker;
    }

    public void setMarker(short marker){
        this.marker = marker;
    }

    public short getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(short seq_no) {
        this.seq_no = seq_no;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    /**
     * Values are written into one buffer that is reused across calls; the marker and payload byte is
     * rewritten on each call, so a marker set by an earlier call does not stay set. The same array
     * is returned every time, so a caller must copy it before calling again.
     */
    public byte[] TransferByte(){
        rtpheaderbuf[0] |= 2;
        if(marker == 1){
            rtpheaderbuf[1] = (byte) 0x01;
        }else{
            rtpheaderbuf[1] = (byte) 0x00;
        }
        rtpheaderbuf[1] = (byte) (rtpheaderbuf[1] | payload);
        // Multi-byte fields are copied to fixed offsets, in whatever byte order ByteUtil produces.
        System.arraycopy(ByteUtil.short2Byte(seq_no),0,rtpheaderbuf,2,2);
        System.arraycopy(ByteUtil.int2Byte(timestamp),0,rtpheaderbuf,4,4);
        System.arraycopy(ByteUtil.int2Byte(ssrc),0,rtpheaderbuf,8,4);
        return rtpheaderbuf;
    }
}
