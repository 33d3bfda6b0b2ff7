package com.jaltatix.util;

/**
 * Byte conversions. Integers are big-endian (network order), as RTP headers and H.264 start codes
 * are laid out; PCM samples are 16-bit little-endian.
 */
public class ByteUtil
{
    public static short byte2Short(byte[] b, int off)
    {
        return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
    }

    public static int byte2Int(byte[] b, int off)
    {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    public static byte[] short2Byte(short s)
    {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static byte[] int2Byte(int i)
    {
        return new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }

    public static short[] toShortArray(byte[] pcm)
    {
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++)
        {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }

    /**
     * "a.b.c.d" from the four bytes at off.
     */
    public static String byte2Ip(byte[] b, int off)
    {
        return (b[off] & 0xff) + "." + (b[off + 1] & 0xff) + "." + (b[off + 2] & 0xff) + "." + (b[off + 3] & 0xff);
    }

    public static int byte2Port(byte[] b, int off)
    {
        return byte2Short(b, off) & 0xffff;
    }

    public static long bytes2Long(byte[] b)
    {
        long value = 0;
        for (int i = 0; i < 8; i++)
        {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    public static byte[] longToBytes(long value)
    {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--)
        {
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    public static byte[] byteMerger(byte[] first, byte[] second)
    {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
