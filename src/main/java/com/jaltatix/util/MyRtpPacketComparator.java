package com.jaltatix.util;

import java.util.Comparator;

/**
 * Orders RTP packets by the signed 16-bit sequence number at byte offset 2. A null packet compares
 * equal to everything.
 */
public class MyRtpPacketComparator implements Comparator<byte[]>
{
    @Override
    public int compare(byte[] data1, byte[] data2)
    {
        int res = 0;
        if (data1 == null || data2 == null)
        {
            return res;
        }

        short seq1 = ByteUtil.byte2Short(data1, 2);
        short seq2 = ByteUtil.byte2Short(data2, 2);
        // sequence numbers of opposite sign are treated as equal
        if (seq1 < 0 && seq2 > 0 || (seq1 > 0 && seq2 < 0))
        {
            res = 0;
        }
        else if (seq1 < seq2)
        {
            res = -1;
        }
        else if (seq1 > seq2)
        {
            res = 1;
        }

        return res;
    }
}
