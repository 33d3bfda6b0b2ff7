package com.jaltatix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatix.entity.RtpHeader;

import java.util.Arrays;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void rtpHeadersAreWrittenAndSortedInNetworkByteOrder() {
        RtpHeader first = new RtpHeader();
        first.setSeq_no((short) 1);
        first.setTimestamp(0x01020304);
        RtpHeader later = new RtpHeader();
        later.setSeq_no((short) 0x0100);
        byte[] a = first.TransferByte().clone();
        byte[] b = later.TransferByte().clone();
        assertArrayEquals(new byte[]{0, 1, 1, 2, 3, 4}, Arrays.copyOfRange(a, 2, 8));
        // the receiver reads the same order back: packet 256 comes after packet 1
        assertTrue(new MyRtpPacketComparator().compare(a, b) < 0);
        // the H.264 start code 00 00 00 01 reads as 1, which AvcEncoder sends as RTP
        assertEquals(1, ByteUtil.byte2Int(new byte[]{0, 0, 0, 1, 0x67}, 0));
    }

    @Test
    public void aServerAddressReplyGivesIpAndPort() {
        // the picture/check server lookup answers 4 address bytes then a big-endian port
        byte[] reply = {(byte) 192, (byte) 168, 1, (byte) 200, (byte) 0xC3, 0x50};
        assertEquals("192.168.1.200", ByteUtil.byte2Ip(reply, 0));
        assertEquals(50000, ByteUtil.byte2Port(reply, 4));
    }

    @Test
    public void gainIsClampedToTheSampleRange() {
        // little-endian samples 1000, -1000, 20000, -20000
        byte[] pcm = {(byte) 0xE8, 0x03, 0x18, (byte) 0xFC, 0x20, 0x4E, (byte) 0xE0, (byte) 0xB1};
        CommonUtil.raise(pcm, 3);
        assertArrayEquals(new short[]{3000, -3000, 32767, -32768}, ByteUtil.toShortArray(pcm));
        assertArrayEquals(new byte[]{(byte) 0xB8, 0x0B}, Arrays.copyOf(pcm, 2));
    }

    @Test
    public void baiduCoordinatesBecomeGps() {
        // a WGS-84 point in Beijing shows at this BD-09 position on a Baidu map
        double[] wgs = CoordinateUtil.bd2wgs(39.9164628, 116.4100965);
        assertEquals(39.90872, wgs[0], 2e-5);
        assertEquals(116.39748, wgs[1], 2e-5);
    }
}
