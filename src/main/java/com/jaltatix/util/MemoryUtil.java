package com.jaltatix.util;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtil
{
    /**
     * Free internal storage in MB.
     */
    public static long getAvailableInternalMemorySize()
    {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
