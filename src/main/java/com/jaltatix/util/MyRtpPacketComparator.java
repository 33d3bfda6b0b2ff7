package com.jaltatix.util;

import java.util.Comparator;

/**
 * Orders RTP packets by the 16-bit sequence number at byte offset 2, across its wrap. A null packet
 * compares equal to everything.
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
        // The difference is taken in short arithmetic, so across the wrap 32767 still comes
        // before -32768.
        short difference = (short) (seq1 - seq2);
        if (difference == 0)
        {
            res = 0;
        }
        else if (difference < 0)
        {
            res = -1;
        }
        else if (difference > 0)
        {
            res = 1;
        }

        return res;
    }
}
