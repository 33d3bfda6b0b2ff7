/*
 * Static helpers for storage discovery, service lookup, splitting delimited text, appending bytes
 * to files and checking compact timestamp strings. The two mount readers run a shell command, read
 * its output line by line and pull the mount point out of each line. The first of them also keeps
 * only readable, writable directories and falls back to the external storage root on error.
 * checkDate and isDateOneBigger both work on the yyyyMMddHHmmss layout; the other helpers are
 * independent of each other.
 */
package com.dorvodex.usbcamera.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SynUsbUtils {
    private static final boolean CODE_BUG = true;
    private static final String TAG = SynUsbUtils.class.getSimpleName();

    /**
     * Runs cat /proc/mounts and takes the second space-separated field of each line as the mount
     * point, e.g. "/dev/block/sda1 /mnt/usb vfat rw 0 0" gives /mnt/usb, kept only if it is a
     * directory this process can both read and write.
     */
    public static List<String> getMountPathList() {
        List<String> pathList = new ArrayList<String>();
        Runtime runtime = Runtime.getRuntime();
        Process p = null;
        try {
            p = runtime.exec("cat /proc/mounts");
            BufferedInputStream inputStream = new BufferedInputStream(p.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (CODE_BUG) Log.e(TAG, "bearlog line:" + line);
                // A line with no space has no index 1, and the resulting exception jumps to the
                // catch, which adds the external storage path to whatever was collected so far.
                String result = TextUtils.split(line, " ")[1];
                File file = new File(result);
                if (file.isDirectory() && file.canRead() && file.canWrite()) {
                    if (CODE_BUG) Log.e(TAG, "bearlog " + file.getAbsolutePath());
                    pathList.add(result);
                }
                // waitFor blocks until cat has exited and is reached on every line; an exit value
                // of 1 only logs a message, and reading continues.
                if (p.waitFor() != 0 && p.exitValue() == 1) {
                    if (CODE_BUG) Log.e(TAG, "bearlog 命令执行失败!");
                }
            }
            bufferedReader.close();
            inputStream.close();
        } catch (Exception e) {
            if (CODE_BUG) Log.e(TAG, "bearlog " + e.toString());
            // On any failure the list keeps the paths added before it plus the external storage
            // root, so an exception never leaves the result empty.
            pathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        if (CODE_BUG) Log.e(TAG, "bearlog pathList:" + pathList.toString());
        return pathList;
    }

    // 读取 mount 命令输出中的挂载路径
    public static ArrayList<String> getUsbPathsList() {
        // Every mounted path is collected, not only USB or SD ones. Lines in the "device on /path
        // type fs" layout give the third field, others such as "/dev/sda1 /mnt/usb vfat rw" give
        // the second; lines with fewer than two fields are skipped.
        ArrayList<String> usbPaths = new ArrayList<String>();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                String[] columns = line.split(" ");
                if (columns != null && columns.length > 1) {
                    if (columns[1].trim().equalsIgnoreCase("on")) {
                        usbPaths.add(columns[2]);
                    } else {
                        usbPaths.add(columns[1]);
                    }
                }
            }
            is.close();
            isr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }

        for (String usbPath : usbPaths) {
            Log.e(TAG, "bearlog 外置SD卡路径   : " + usbPath);
        }

        Log.e(TAG, "bearlog 遍历分区路径List  usbPaths.size : " + usbPaths.size());
        return usbPaths;
    }

    public static String getExternalStoragePath() {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        Log.e(TAG, "bearlog getExternalStorageDirectory : " + storagePath);
        return storagePath;
    }

    public static String getExternalStorageState() {
        String storageState = Environment.getExternalStorageState();
        Log.e(TAG, "bearlog getExternalStorageState : " + storageState);
        return storageState;
    }

    public static void getAllStorageInfo() {
        Log.e(TAG, "bearlog getAllStorageInfo >> getExternalStorageState : " + Environment.getExternalStorageState());
        Log.e(TAG, "bearlog getAllStorageInfo >> isExternalStorageEmulated : " + Environment.isExternalStorageEmulated());
        Log.e(TAG, "bearlog getAllStorageInfo >> isExternalStorageRemovable : " + Environment.isExternalStorageRemovable());
        Log.e(TAG, "bearlog getAllStorageInfo >> getRootDirectory : " + Environment.getRootDirectory());
        Log.e(TAG, "bearlog getAllStorageInfo >> getExternalStoragePublicDirectory : " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Log.e(TAG, "bearlog getAllStorageInfo >> getDataDirectory : " + Environment.getDataDirectory());
        Log.e(TAG, "bearlog getAllStorageInfo >> getExternalStorageDirectory : " + Environment.getExternalStorageDirectory());
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        // Calling equals on the literal keeps a null name from throwing; null or empty returns
        // false before the system service is queried.
        if (("").equals(ServiceName) || ServiceName == null)
            return false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 entries that getRunningServices returns are checked, and the match is
        // on the full class name, so ServiceName must be fully qualified.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    // 传输数据解析, 按照一定得规律
    public static List<String> parseData(String temp) {
        List<String> tempList = null;
        // The delimiter is a long run of semicolons followed by a hyphen; String.split treats it
        // as a regex, but neither character is special there. Input without it yields null rather
        // than an empty list, and null input throws.
        if (temp.contains(";;;;;;;;;;;;;;;;;;;;;;;;;;-")) {
            String[] split = temp.split(";;;;;;;;;;;;;;;;;;;;;;;;;;-");
            // split drops trailing empty strings, so "a<delimiter>b<delimiter>" gives [a, b],
            // while input made only of delimiters gives a zero-length array and a null result.
            if (split != null && split.length > 0) {
                tempList = new ArrayList<>();
                Log.e(TAG, "lucky ############################################################################");
                Log.e(TAG, "lucky #######   parseData  tempList  last item " + split[split.length - 1]);
                for (String itemTemp : split) {
                    tempList.add(itemTemp);
                }
                Log.e(TAG, "lucky ############################################################################");
                return tempList;
            }
        }
        return tempList;
    }

    // 传输数据解析, 按照一定得规律
    public static List<String> parseSomeTimeData(String temp) {
        // Same splitting and null rules as parseData, without the logging.
        List<String> tempList = null;
        if (temp.contains(";;;;;;;;;;;;;;;;;;;;;;;;;;-")) {
            String[] split = temp.split(";;;;;;;;;;;;;;;;;;;;;;;;;;-");
            if (split != null && split.length > 0) {
                tempList = new ArrayList<>();
                for (String itemTemp : split) {
                    tempList.add(itemTemp);
                }
                return tempList;
            }
        }
        return tempList;
    }

    //测试 显示选择对话框
    public static void ShowChoise(Context mContext) {
        // Builds a three-item list dialog; tapping an item shows a short toast with the item text
        // and its index.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("请选择选择");
        final String[] item = {"下载", "删除", "取消"};
        builder.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击每个Item的事件
                Toast.makeText(mContext, "选择的城市为：" + item[which] + "   position: " + which, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * Appends data to filePath/filename, creating the file first when it is absent; null data does
     * nothing. The parent directory must already exist, otherwise createNewFile throws an
     * IOException that reaches the caller.
     */
    public static void saveFile(String filePath, String filename, byte[] data)
            throws Exception {
        if (data != null) {
            // 定义字节数文件输出流
            // 指定要写入的文件
            filePath = filePath + "/" + filename;
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
                // Both branches let write failures propagate.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                    Log.e(TAG, "bearlog  saveFile -- >  " + file.getPath());
                    fos.flush();
                } finally {
                    fos.close();
                }
            } else {
                BufferedOutputStream out = null;
                try {
                    // The second argument opens the file in append mode, so repeated calls with
                    // the same name extend the file rather than overwrite it.
                    out = new BufferedOutputStream(new FileOutputStream(file,
                            true));
                    out.write(data);
                    Log.e(TAG, "bearlog keep writing File -- >  " + file.getPath());
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is rethrown after printing so the caller still sees it; the
                    // finally block still closes the stream and only logs a failure to close.
                    throw e;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //正则匹配该时间是否符合系统规则
    public static boolean checkDate(String str) {
        // Pattern for yyyyMMddHHmmss with years 1900 to 2099, where month, day and hour may drop
        // their leading zero, so matching strings are 11 to 14 digits. Days are only limited to 1
        // through 31, so day 31 in a 30-day month still matches.
        String format = "((19|20)[0-9]{2})(0?[1-9]|1[012])(0?[1-9]|[12][0-9]|3[01])([01]?[0-9]|2[0-3])[0-5][0-9][0-5][0-9]";
        // 第一位:2以内,第二位:2为情况下第二位3以内,其余位数同理,其中0?等意思是第1位可以是0或者1
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    //第一个日期大于第二个日期 返回：true 否则等于或者小于 返回:false
    public static boolean isDateOneBigger(String str1, String str2) {
        // Returns true only when the first timestamp is strictly later; equal times leave isBigger
        // false.
        boolean isBigger = false;
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // into the next year instead of causing a ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // If either string fails to parse, false is returned before this comparison.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

}
