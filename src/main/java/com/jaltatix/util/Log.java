/*
 * Gates every log call on Config.GetSystemLogType() being 1, read afresh on each call so a change
 * at runtime takes effect at once; for any other value every method returns without writing. v, d,
 * i, w and e map to the matching platform levels, a writes at debug level, el joins a list into
 * one error-level line, and debug and errorList only forward to d and el.
 */
package com.jaltatix.util;

import com.jaltatix.common.Config;

import java.util.ArrayList;

/**
 * Wrapper over android.util.Log that writes only when Config.GetSystemLogType() is 1, always under
 * the fixed tag "com.jaltatix" with the caller's tag prefixed to the message.
 */
public class Log
{
    public static void v(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.v("com.jaltatix", tag + ":" + msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.d("com.jaltatix", tag + ":" + msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.i("com.jaltatix", tag + ":" + msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.w("com.jaltatix", tag + ":" + msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.e("com.jaltatix", tag + ":" + msg);
        }
    }

    /**
     * Returns before touching the list when logging is off; otherwise each item is followed by a
     * comma, so ["a","b"] logs "tag:a,b," and an empty list logs just "tag:".
     */
    public static void el(String tag, ArrayList<String> flagArrayList)
    {
        if (Config.GetSystemLogType() != 1)
        {
            return;
        }
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < flagArrayList.size(); i++)
        {
            s.append(flagArrayList.get(i) + ",");
        }
        e(tag, s.toString());
    }

    public static void a(String tag, String msg)
    {
        if (Config.GetSystemLogType() == 1)
        {
            android.util.Log.d("com.jaltatix", tag + ":" + msg);
        }
    }

    /**
     * Same as d(); the USB camera managers log under this name.
     */
    public static void debug(String tag, String msg)
    {
        d(tag, msg);
    }

    /**
     * Same as el().
     */
    public static void errorList(String tag, ArrayList<String> flagArrayList)
    {
        el(tag, flagArrayList);
    }
}
