package com.jaltatix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonUtil
{
    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            Log.e("CommonUtil", "sleep:" + e.getMessage());
        }
    }

    public static String getStackTrace(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    public static InputStream getStringStream(String text)
    {
        return text == null ? null : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getTimeString(String pattern, Calendar calendar)
    {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * Creates the directory and its parents if absent. Config's static initialiser calls it, so it
     * never throws.
     */
    public static void makeDir(String path)
    {
        try
        {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs())
            {
                Log.e("CommonUtil", "makeDir failed:" + path);
            }
        }
        catch (Exception e)
        {
            Log.e("CommonUtil", "makeDir:" + e.getMessage());
        }
    }

    /**
     * Every file under dir, subfolders included, by last modification: order 1 newest first,
     * otherwise oldest first (the low-storage clean-up deletes the first). Empty, never null,
     * when dir is missing.
     */
    public static ArrayList<File> getFileSort(String dir, final int order)
    {
        ArrayList<File> files = new ArrayList<File>();
        addFiles(new File(dir), files);
        Collections.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File f1, File f2)
            {
                int res = Long.compare(f1.lastModified(), f2.lastModified());
                return order == 1 ? -res : res;
            }
        });
        return files;
    }

    private static void addFiles(File dir, List<File> files)
    {
        File[] children = dir.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            if (child.isDirectory())
            {
                addFiles(child, files);
            }
            else
            {
                files.add(child);
            }
        }
    }

    /**
     * Multiplies each 16-bit little-endian sample of pcm by factor in place, clamped to the
     * sample range.
     */
    public static void raise(byte[] pcm, int factor)
    {
        for (int i = 0; i + 1 < pcm.length; i += 2)
        {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) * factor;
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
    }

    /**
     * Usable as a device id: present and not a placeholder of zeros.
     */
    public static boolean isAvailableIMEI(String imei)
    {
        return imei != null && imei.trim().replace("0", "").length() > 0;
    }

    public static boolean isAvailableICCID(String iccid)
    {
        return isAvailableIMEI(iccid);
    }

    public static long[] ArrayListToArray(List<Long> list)
    {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * The file's text as written, or null when it cannot be read.
     */
    public static String readFileContent(String path)
    {
        byte[] data = File2Bytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean writeFileContent(String path, String text)
    {
        return writeFile(path, text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static boolean writeFile(String path, byte[] data, boolean append)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(path, append);
            out.write(data);
            return true;
        }
        catch (IOException e)
        {
            Log.e("CommonUtil", "writeFile:" + e.getMessage());
            return false;
        }
        finally
        {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            Log.e("CommonUtil", "close:" + e.getMessage());
        }
    }

    public static byte[] File2Bytes(String path)
    {
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            Log.e("CommonUtil", "File2Bytes:" + e.getMessage());
            return null;
        }
        finally
        {
            closeQuietly(in);
        }
    }

    /**
     * Whether cls has a public field of that name, e.g. a constant added in a later API level.
     */
    public static boolean hasField(Class<?> cls, String name)
    {
        try
        {
            cls.getField(name);
            return true;
        }
        catch (NoSuchFieldException e)
        {
            return false;
        }
    }
}
