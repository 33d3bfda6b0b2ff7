/*
 * Static Android helpers for a push-to-talk client: wake locks and keyguard, preferences in the
 * private "PocSettingFile" store, notifications and notification LEDs, runtime permission checks,
 * switching audio between Bluetooth SCO and the configured stream, alert dialogs and popups, and
 * file, media and device-identity lookups. The methods share process-wide static state: lazily
 * created wake and keyguard locks, one reused Toast, one reused AlertDialog, cached device info
 * and status bar height, and CurrentStreamType, which openBluetoothSco and closeBluetoothSco
 * compare so that audio outputs are rebuilt only when the stream type really changes. None of that
 * state is guarded by a lock. Most calls catch and log their own failures and return a neutral
 * value, so callers rarely see exceptions.
 */
package com.jaltatix.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jaltatix.MainView;
import com.jaltatix.PocEngine;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.listener.MyAudioFocusChange;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member is static, so all fields below live for the whole process and are shared by every
 * caller.
 */
public class AndroidUtil {

    /**
     * Notification channel ids; createGreenLedNotificationChannel and
     * createRedLedNotificationChannel register channels under these ids.
     */
    private static final String Channel_GreenLed = "com.jaltatix.green";
    private static final String Channel_RedLed = "com.jaltatix.red";

    /**
     * Starts true, set false by disableKeyguard and true again by reenableKeyguard; it tracks only
     * calls made through these two methods, not the real keyguard state.
     */
    public static boolean IsLock = true;
    /**
     * Dialog shared by alertReuse: built once from the first caller's context, then reused with
     * new text on later calls.
     */
    private static AlertDialog alertDialog;
    /**
     * Time in epoch milliseconds of the last low-storage toast from isLowMemory; it starts at 0,
     * so the first check may prompt at once.
     */
    private static long LastPromptMemoryTime;
    /**
     * Created on the first ScreenOn call and reused afterwards, so releaseScreen always releases
     * the same lock object.
     */
    private static PowerManager.WakeLock ScreenWakeLock;
    /**
     * Created on the first keepCPU call; isHeldCPU and releaseCPU act on this same instance.
     */
    private static PowerManager.WakeLock CPUWakeLock;
    /**
     * Created on the first disableKeyguard call so that reenableKeyguard re-enables the same lock
     * it disabled.
     */
    private static KeyguardManager.KeyguardLock MyKeyguardLock;
    /**
     * Cache for getDeviceInfo; null until the first call builds it, then it is never rebuilt.
     */
    private static String deviceInfo;
    /**
     * Cache for getStatusBarHeight; 0 means not yet found, so a failed lookup is tried again on
     * the next call.
     */
    private static int statusBarHeight;
    /**
     * Cached thread pool used by RunCmdExec: each command runs on a pooled thread, and idle
     * threads are reused for later commands.
     */
    private static ExecutorService mPool = Executors.newCachedThreadPool();
    /**
     * Codes returned by getAppType, which yields only UNKNOW_APP, USER_APP or SYSTEM_REF_APP;
     * SYSTEM_REF_APP (6) is SYSTEM_APP | SYSTEM_UPDATE_APP (2 | 4).
     */
    public final static int UNKNOW_APP = 0;
    public final static int USER_APP = 1;
    public final static int SYSTEM_APP = 2;
    public final static int SYSTEM_UPDATE_APP = 4;
    public final static int SYSTEM_REF_APP = 6;

    /**
     * Request codes passed to ActivityCompat.requestPermissions; the activity's permission-result
     * callback tells the requests apart by these distinct values.
     */
    private static final int Permissions_Request = 0;
    private static final int Permissions_Request_Record_Audio = 1;
    private static final int Permissions_Request_Location = 2;
    private static final int Permissions_Request_Storage = 3;
    private static final int Permissions_Request_Phone = 4;
    private static final int Permissions_Request_Camera = 5;

    /**
     * Public so the activity's onActivityResult can recognise the result of the
     * battery-optimization request made by requestIgnoringBatteryOptimizations.
     */
    public final static int REQUEST_IGNORE_BATTERY_CODE = 0X1;
    /**
     * Permissions asked for together by requestPermission; only the ones not yet granted are
     * requested.
     */
    private static final String[] PermissionsArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };

    /**
     * Single Toast reused by showToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private static Toast toast;

    /**
     * The lock combines ACQUIRE_CAUSES_WAKEUP with a bright-screen level, so acquiring it turns
     * the screen on. With release true it is let go at once, leaving the screen to time out
     * normally; with false it stays held until releaseScreen. If the lock is already held nothing
     * happens, not even the release.
     */
    public static void ScreenOn(Context context, boolean  release){
        if(ScreenWakeLock == null){
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            ScreenWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ScreenOn");
        }
        // Checking isHeld keeps repeated calls from stacking acquisitions on the reference-counted
        // lock, which a single release would not undo.
        if(!ScreenWakeLock.isHeld()){
            ScreenWakeLock.acquire();
            if(release){
                ScreenWakeLock.release();
            }
        }
    }

    /**
     * Wakes the screen and lets it time out normally, because release defaults to true.
     */
    public static void ScreenOn(Context context){
        ScreenOn(context,true);
    }

    /**
     * Counterpart of ScreenOn(context, false); a no-op when the lock was never created or is not
     * held, and any exception is logged instead of thrown.
     */
    public static void releaseScreen(){
        try {
            if(ScreenWakeLock != null && ScreenWakeLock.isHeld())
            {
                ScreenWakeLock.release();
            }
        } catch (Exception e) {
            Log.e("releaseScreen", e.getMessage() + "");
        }
    }

    /**
     * Disables the keyguard through the deprecated KeyguardLock API and records that in IsLock;
     * later calls reuse the same lock object.
     */
    public static void disableKeyguard(Context context) {
        if(MyKeyguardLock == null){
            KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            MyKeyguardLock = kgMgr.newKeyguardLock("disableKeyguard");
        }
        MyKeyguardLock.disableKeyguard();
        IsLock = false;
    }

    /**
     * Safe to call before disableKeyguard: with no lock object it only sets IsLock back to true.
     */
    public static void reenableKeyguard() {
        if(MyKeyguardLock != null){
            MyKeyguardLock.reenableKeyguard();
        }
        IsLock = true;
    }

    /**
     * Stores the value under key with the putter matching its runtime type; Integer, String,
     * Boolean, Float and Long are handled. Any other type is skipped, though commit still runs
     * with an empty edit. A null value goes through putString(key, null), which SharedPreferences
     * treats as removing the key.
     */
    public static <T> void saveSharedPreferences(Context context,String key,T value)
    {
        SharedPreferences settings = context.getSharedPreferences("PocSettingFile",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if(value == null){
            editor.putString(key, null);
        }else{
            if(value instanceof Integer){
                editor.putInt(key, (Integer)value);
            }else if(value instanceof String){
                editor.putString(key, (String)value);
            }else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean)value);
            }else if (value instanceof Float) {
                editor.putFloat(key, (Float)value);
            }else if (value instanceof Long) {
                editor.putLong(key, (Long)value);
            }
        }
        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * Removes the key from the same "PocSettingFile" store that saveSharedPreferences writes.
     */
    public static void delSharedPreferences(Context context,String key)
    {
        SharedPreferences settings = context.getSharedPreferences("PocSettingFile",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T loadSharedPreferences(Context context,String key,T defaultValue)
    {
        try {
            T value = null;
            SharedPreferences settings = context.getSharedPreferences("PocSettingFile",Activity.MODE_PRIVATE);
            // A null default can only be checked with the String getter, since its type cannot be
            // known.
            if(defaultValue == null || defaultValue instanceof String){
                value =  (T) settings.getString(key, (String)defaultValue);
            }else if (defaultValue instanceof Boolean) {
                value = (T) Boolean.valueOf(settings.getBoolean(key, (Boolean)defaultValue));
            }else if (defaultValue instanceof Float) {
                value = (T) Float.valueOf(settings.getFloat(key, (Float)defaultValue));
            }else if (defaultValue instanceof Integer) {
                value = (T) Integer.valueOf(settings.getInt(key, (Integer)defaultValue));
            }else if (defaultValue instanceof Long) {
                value = (T) Long.valueOf(settings.getLong(key, (Long)defaultValue));
            }
            return value;
        } catch (Exception e) {
            // The fallback is the caller's own default, for the types read above.
            if (defaultValue == null || defaultValue instanceof String || defaultValue instanceof Boolean
                    || defaultValue instanceof Float || defaultValue instanceof Integer || defaultValue instanceof Long) {
                return defaultValue;
            }
            return null;
        }
    }

    /**
     * Copies an asset to path in 1 KB chunks. When IsCover is false and the file already exists
     * nothing is copied; the parent directory is never created here. Errors are printed and
     * swallowed, so a failed copy can leave a partial file and the caller gets no signal.
     */
    public static void copyFromAssetsToSdcard(Context context,boolean IsCover,String AssetsName, String path) {
        File file = new File(path);
        if(!IsCover && file.exists())return;

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().getAssets().open(AssetsName);
            fos = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int size = 0;
            // read returns -1 at end of stream; any non-negative count, including 0, is written
            // as-is.
            while ((size =is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales to exactly w by h without keeping the aspect ratio: 200x100 into 100x100 gives scale
     * factors 0.5 and 1.0. Filtering is on for smoother output, and the source bitmap is left for
     * the caller to manage.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newBitmap;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isNetWorkConnected(Context context) {
        // For VersionType 21 or 175 the network is always reported as connected without asking the
        // system.
        if(Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car){
            return true;
        }
        boolean isOk = false;
        try {
            boolean isAvailable = true;
            boolean isConnected = true;
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            // No active network at all counts as neither available nor connected.
            if (networkinfo == null) {
                isAvailable = false;
                isConnected = false;
            } else {
                isAvailable = networkinfo.isAvailable();
                isConnected = networkinfo.isConnected();
            }
            // Both conditions must hold; any exception in the lookup leaves isOk false.
            isOk = isAvailable && isConnected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Opens the home screen; FLAG_ACTIVITY_NEW_TASK is needed because an Application context has
     * no task of its own.
     */
    public static void backHome(Application application) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        application.startActivity(home);
    }


    /**
     * Runs "pm install -r", which replaces an installed package, and returns everything the
     * process wrote: standard error, a newline, then standard output. An empty string comes back
     * when the path is null or empty, missing, or a directory. The do/while(false) block lets
     * those checks break straight to the return.
     */
    public static String installSilently(String apkFilePath) {
        StringBuilder sb = new StringBuilder();

        do {
            if (apkFilePath == null || apkFilePath.length() <= 0) {
                break;
            }
            File file = new File(apkFilePath);
            if (null == file || !file.exists() || file.isDirectory()) {
                break;
            }
            String[] args = {"pm", "install", "-r", apkFilePath};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            Process process = null;
            InputStream errIs = null;
            InputStream inIs = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                process = processBuilder.start();
                errIs = process.getErrorStream();
                int read = -1;
                // Standard error is read byte by byte to end of stream before standard output is
                // read.
                while ((read = errIs.read()) != -1) {
                    baos.write(read);
                }
                baos.write('\n');
                inIs = process.getInputStream();
                while ((read = inIs.read()) != -1) {
                    baos.write(read);
                }
                byte[] data = baos.toByteArray();
                // Converts with the platform default charset.
                sb.append(new String(data));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (errIs != null) {
                        errIs.close();
                    }
                    if (inIs != null) {
                        inIs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The process is destroyed only after both streams have been drained and closed.
                if (process != null) {
                    process.destroy();
                }
            }
            Log.e("installSilently", sb.toString());
        } while (false);
        return sb.toString();
    }

    /**
     * Does nothing on an empty group instead of throwing from removeViewAt.
     */
    public static void removeFirstChild(ViewGroup viewGroup)
    {
        if(viewGroup.getChildCount() > 0)
        {
            viewGroup.removeViewAt(0);
        }
    }

    public static void installApk(Context context, String path) {
        File apkfile = new File(path);
        if (apkfile.exists()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(getUriFromFile(context, apkfile), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
    }

    /**
     * Holds a partial wake lock so the CPU keeps running with the screen off. The lock is created
     * once and acquired only when not already held, so one releaseCPU undoes any number of keepCPU
     * calls.
     */
    public static void keepCPU(Context context) {
        try {
                if(CPUWakeLock == null){
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    CPUWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KeepCPU");
                }
                Log.e("keepCPU","isHeld："+CPUWakeLock.isHeld());
                if(!CPUWakeLock.isHeld())
                {
                    CPUWakeLock.acquire();
                }
        } catch (Exception e) {
            Log.e("keepCPU",e.getMessage()+"");
        }
    }

    /**
     * Returns false when keepCPU has never been called.
     */
    public static boolean isHeldCPU() {
        try {
            if(CPUWakeLock != null){
                return CPUWakeLock.isHeld();
            }
        } catch (Exception e) {
            Log.e("isHeldCPU", e.getMessage()+"");
        }
        return false;
    }

    /**
     * Releases only a held lock; errors are logged instead of thrown.
     */
    public static void releaseCPU() {
        try {
            Log.e("ReleaseCPU","isHeld："+CPUWakeLock.isHeld());
            if(CPUWakeLock != null && CPUWakeLock.isHeld())
            {
                CPUWakeLock.release();
            }
        } catch (Exception e) {
            Log.e("releaseCPU", e.getMessage() + "");
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view reports its natural size, lays it out at the
     * origin, and renders it into the drawing cache. The returned bitmap is the view's own cache
     * object, not a copy, so it changes when the cache is rebuilt or disabled.
     */
    public static Bitmap convertViewToBitmap(View view) {

        if (view == null) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Turning the cache off and back on discards any older cache, so buildDrawingCache renders
        // the view's current content.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * Draws into a new ARGB_8888 bitmap sized by getMeasuredSize without calling layout. A
     * measured width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap getViewBitmap(View view) {

        int[] size = getMeasuredSize(view);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    /**
     * Below API 23 the overlay permission is treated as granted. On newer releases a missing
     * permission shows a toast and opens the overlay settings screen for this package, but false
     * is returned at once; the user's choice shows up only on a later call. Any exception also
     * yields false.
     */
    public static boolean checkFloatPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23)
        {
            try
            {
                result = Settings.canDrawOverlays(context);
                if(!result)
                {
                    AndroidUtil.showToast(context,context.getString(R.string.needFloatPermission));
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                Log.e("checkFloatPermission",e.getMessage());
                result = false;
            }

        }
        return result;
    }

    /**
     * Same check as checkFloatPermission without the toast or the settings screen.
     */
    public static boolean hasFloatPermission(Context context){
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23)
        {
            try
            {
                result = Settings.canDrawOverlays(context);
            }
            catch (Exception e)
            {
                Log.e("hasFloatPermission",e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Adds NEW_TASK so an application context can start the activity; a failure to start is only
     * logged.
     */
    public static void startActivity(Context applicationContext, Class<? extends Activity> activityClass){

        try {
            Intent intent = new Intent(applicationContext,activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("startActivity",e.getMessage());
        }

    }

    /**
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher activity; the resulting exception is logged. The screen is woken either way,
     * through ScreenOn with release true.
     */
    public static void startMainActivity(Context applicationContext, String packageName){

        try {
            Intent intent = applicationContext.getPackageManager().getLaunchIntentForPackage(packageName);
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("startActivity",e.getMessage());
        }
        ScreenOn(applicationContext);

    }


    /**
     * While the keyguard is locked and MainView.Self exists, the message goes to
     * MainView.Self.showInfo instead of a toast. Otherwise the shared Toast is created on first
     * use and its text replaced later, so it keeps the context from the first call for the life of
     * the process.
     */
    public static void showToast(Context context, String msg) {
        if(context == null)return;
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
        if(isLocked && MainView.Self != null)
        {
            MainView.Self.showInfo(msg);
        }
        else
        {
            if(toast == null)
            {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            }
            else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    /**
     * Shows the toast 500 ms later on the thread of the given handler.
     */
    public static void showToastDelay(final Context context, final String msg,Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(context,msg);
            }
        }, 500);
    }

    /**
     * Lights the notification LED by posting a notification under LedId. The previous notification
     * with that id is always cancelled first, so a call with ledOnMS of 0 or less just turns the
     * light off. Nothing happens when Config.isYiLian() is true or below API 16. On API 26 and
     * above the notification is built on channelId, and the channel's own light settings govern
     * the LED.
     */
    @SuppressLint("InlinedApi")
    public static void notififyLed(Context context, int LedId, int ledARGB, int ledOnMS, int ledOffMS, Bitmap largeIcon, int smallIcon, String contentTitle, String contentText, String channelId) {
        if (Config.isYiLian()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Notification notification;
                NotificationManager nm = (NotificationManager) context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
                nm.cancel(LedId);
                if (ledOnMS > 0) {
                    Notification.Builder builder = new Notification.Builder(context);
                    if (Build.VERSION.SDK_INT >= 26) {
                        builder = new Notification.Builder(context, channelId);
                    }
                    // For VersionType 81 the notification carries no icon, title or text; only the
                    // light fields below are set.
                    if (Config.VersionType != Config.VERSION_sy) {
                        builder.setSmallIcon(smallIcon);
                        builder.setLargeIcon(largeIcon);
                        builder.setContentTitle(contentTitle);
                        builder.setContentText(contentText);
                    }
                    // On the N98 model a green request is shown as yellow.
                    if (Build.MODEL.equals("N98")) {
                        if (ledARGB == Color.GREEN) {
                            ledARGB = Color.YELLOW;
                        }
                    }
                    notification = builder.build();
                    notification.ledARGB = ledARGB;
                    notification.ledOnMS = ledOnMS;
                    notification.ledOffMS = ledOffMS;
                    // FLAG_SHOW_LIGHTS is OR-ed in so flags set by the builder are kept.
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.priority = Notification.PRIORITY_HIGH;
                    nm.notify(LedId, notification);
                    Log.e("notififyLed", "ledARGB:" + ledARGB);
                    Log.e("notififyLed", "ledOnMS:" + ledOnMS);
                    Log.e("notififyLed", "ledOffMS:" + ledOffMS);
                }
            }
        } catch (Exception e) {
            Log.e("notififyLed", e.getMessage() + "");
        }
    }

    /**
     * Posts an ongoing notification that swipes cannot clear and tapping does not remove; the tap
     * opens this app's launcher activity. Any notification with the same id is cancelled first,
     * and nothing is posted for VersionType 158 or below API 16.
     */
    public static void sendNotification(Context context, int status, int NotificationId, String contentTitle, String contentText, String ticker, Bitmap largeIcon, int smallIcon, String channelId) {
        if (Config.VersionType == Config.VERSION_yl_blackwhite) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= 16) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(NotificationId);
                Notification.Builder builder = new Notification.Builder(context);
                if (Build.VERSION.SDK_INT >= 26) {
                    builder = new Notification.Builder(context, channelId);
                }
                builder.setContentTitle(contentTitle).setContentText(contentText).setTicker(ticker).setWhen(System.currentTimeMillis()).setSmallIcon(smallIcon).setOngoing(true).setLargeIcon(largeIcon).setAutoCancel(false).setPriority(Notification.PRIORITY_HIGH);
                Notification notify = builder.build();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Request code 0 and flags 0 give every call the same PendingIntent identity, so
                // an existing matching PendingIntent is reused as-is.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                notify.contentIntent = contentIntent;
                nm.notify(NotificationId, notify);
            }
        } catch (Exception e) {
            Log.e("sendNotification", e.getMessage() + "");
        }
    }

    public static void cancelNotification(Context context, int NotificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        nm.cancel(NotificationId);
    }

    /**
     * Kills this process at once: no lifecycle callbacks run and all static state here is lost.
     */
    public static void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads the platform "status_bar_height" dimension once and caches it. If the resource is
     * missing or the read throws, 0 is returned and the lookup runs again next time.
     */
    public static int getStatusBarHeight(final Context context) {
        try {
            if (statusBarHeight == 0) {
                final int resId = context.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resId);
                }
            }
        } catch (final Exception e) {

        }

        return statusBarHeight;
    }

    /**
     * Collects versionName and versionCode, then every declared field of android.os.Build, read by
     * reflection with get(null) and stored as text under the field's name. A field whose read or
     * toString throws, such as one holding null, is skipped silently.
     */
    public  static HashMap<String, String> getDeviceInfoMap(Context context){
        HashMap<String, String> mDeviceInfo = new HashMap<>();
        String versionName = getVersionName(context);
        mDeviceInfo.put("versionName",versionName);
        int versionCode = getVersionCode(context);
        mDeviceInfo.put("versionCode",versionCode+"");
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                mDeviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {

            }
        }
        return mDeviceInfo;
    }

    /**
     * Builds "name=value" lines from getDeviceInfoMap once and caches them for the process; later
     * calls ignore their context. Line order follows HashMap iteration and is unspecified.
     */
    public static String getDeviceInfo(Context context) {
        if(deviceInfo==null)
        {
            StringBuffer sb = new StringBuffer();
            HashMap<String, String> deviceInfoMap = getDeviceInfoMap(context);
            Iterator<String> iter = deviceInfoMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = deviceInfoMap.get(key);
                sb.append(key + "=" + val + "\n");
            }
            deviceInfo = sb.toString();
        }
        return deviceInfo;
    }

    /**
     * Builds a new dialog from the alert_view layout. MainView.Self must be non-null because its
     * screen size is read first; on a small screen the icon and title are left out. Dismissing the
     * dialog in any way, whether with the OK button, the back key or code, runs callBack once.
     * color becomes the OK button's background.
     */
    public static AlertDialog alert(final Context context, String title, String message, int color, final AlertCallBack callBack, DialogInterface.OnKeyListener onKeyListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(!MainView.Self.isSmallScreen())
        {
            builder.setIcon(R.drawable.alert);
            if (title != null) {
                builder.setTitle(title);
            } else {
                builder.setTitle(context.getString(R.string.prompt));
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.alert_view, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        setAlertDialogWindow(alertDialog);
        // The dialog is shown before the listeners and message are set; they still apply to the
        // open dialog.
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (callBack != null) {
                    //执行回调接口里面的方法
                    callBack.Callback();
                }
            }
        });
        if (onKeyListener != null) {
            alertDialog.setOnKeyListener(onKeyListener);
        }

        TextView TextView_message = (TextView) view.findViewById(R.id.TextView_message);
        TextView_message.setText(message);
        Button Button_ok = (Button) view.findViewById(R.id.Button_ok);
        Button_ok.setBackgroundColor(color);
        Button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // dismissDialog also triggers the dismiss listener above, so callBack runs after
                // OK as well.
                dismissDialog(alertDialog);
            }
        });
        return alertDialog;
    }

    /**
     * Reuses one static dialog for every call: the first call builds it from its context, later
     * calls only change title, message, color and listeners. Each call replaces the dismiss and
     * key listeners, so only the latest callBack runs, and the icon is always set, unlike in
     * alert.
     */
    public static AlertDialog alertReuse(final Context context, String title, String message, int color, final AlertCallBack callBack, DialogInterface.OnKeyListener onKeyListener) {

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.alert);
            View view = LayoutInflater.from(context).inflate(R.layout.alert_view, null);
            builder.setView(view);
            alertDialog = builder.create();
            setAlertDialogWindow(alertDialog);
        }

        if (title != null) {
            alertDialog.setTitle(title);
        } else {
            alertDialog.setTitle(context.getString(R.string.prompt));
        }
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (callBack != null) {
                    //执行回调接口里面的方法
                    callBack.Callback();
                }
            }
        });
        if (onKeyListener != null) {
            alertDialog.setOnKeyListener(onKeyListener);
        }

        // The views are looked up on the dialog after show(), when its content has been installed.
        TextView TextView_message = (TextView) alertDialog.findViewById(R.id.TextView_message);
        TextView_message.setText(message);
        Button Button_ok = (Button) alertDialog.findViewById(R.id.Button_ok);
        Button_ok.setBackgroundColor(color);
        Button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDialog(alertDialog);
            }
        });

        return alertDialog;
    }

    /**
     * Below API 23 returns true. Apps targeting 23 or later use Context.checkSelfPermission, older
     * targets use PermissionChecker, which also checks the app op. When denied, the system dialog
     * is requested only if shouldShowRequestPermissionRationale is true; that is false before the
     * first request and after "don't ask again", so those cases get only a toast. The return value
     * is the current state, not the result of any request.
     */
    public static boolean checkRecordPermission(Activity activity) {
        boolean Permission_RECORD_AUDIO = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    Permission_RECORD_AUDIO = (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
                }else{
                    Permission_RECORD_AUDIO = (PermissionChecker.checkSelfPermission(activity,Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
                }

                if (!Permission_RECORD_AUDIO) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, Permissions_Request_Record_Audio);
                    } else {
                        AndroidUtil.showToast(activity,activity.getString(R.string.needRecordPermission));
                    }
                }
            }
        } catch (Exception e) {
        }
        return Permission_RECORD_AUDIO;
    }

    /**
     * Same flow as checkRecordPermission for READ_PHONE_STATE, but it accepts any Context and
     * prompts only when that context is an Activity; otherwise it silently returns the result.
     */
    public static boolean checkPhonePermission(Context context) {
        boolean Permissions_Phone = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    Permissions_Phone = (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                }else{
                    Permissions_Phone = (PermissionChecker.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                }

                if (!Permissions_Phone && context instanceof Activity) {
                    Activity activity = (Activity)context;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, Permissions_Request_Phone);
                    } else {
                        AndroidUtil.showToast(context,context.getString(R.string.needPhonePermission));
                    }
                }
            }
        } catch (Exception e) {
        }
        return Permissions_Phone;
    }

    /**
     * Same flow as checkRecordPermission for ACCESS_COARSE_LOCATION, with
     * Permissions_Request_Location as the request code.
     */
    public static boolean checkLocationPermission(Activity activity) {
        boolean Permission_Location = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    Permission_Location = (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                }else{
                    Permission_Location = (PermissionChecker.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                }
                if (!Permission_Location) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Permissions_Request_Location);
                    } else {
                        AndroidUtil.showToast(activity,activity.getString(R.string.needLocationPermission));
                    }
                }
            }
        } catch (Exception e) {
        }
        return Permission_Location;
    }

    /**
     * Same flow as checkRecordPermission for WRITE_EXTERNAL_STORAGE, with
     * Permissions_Request_Storage as the request code.
     */
    public static boolean checkStoragePermission(Activity activity) {
        boolean Permission_Storage = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    Permission_Storage = (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                }else{
                    Permission_Storage = (PermissionChecker.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                }
                if (!Permission_Storage) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Request_Storage);
                    } else {
                        AndroidUtil.showToast(activity,activity.getString(R.string.needStoragePermission));
                    }
                }
            }
        } catch (Exception e) {

        }
        return Permission_Storage;
    }

    /**
     * Same flow as checkRecordPermission for CAMERA, with Permissions_Request_Camera as the
     * request code.
     */
    public static boolean checkCameraPermission(Activity activity) {
        boolean Permission_Storage = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    Permission_Storage = (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                }else{
                    Permission_Storage = (PermissionChecker.checkSelfPermission(activity,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
                }
                if (!Permission_Storage) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, Permissions_Request_Camera);
                    } else {
                        AndroidUtil.showToast(activity,activity.getString(R.string.needCameraPermission));
                    }
                }
            }
        } catch (Exception e) {

        }
        return Permission_Storage;
    }

    /**
     * Bluetooth audio counts as connected when the headset profile is connected or A2DP is on; the
     * wired headset state is only logged. Connected without SCO opens SCO, not connected closes
     * it, and connected with SCO already on changes nothing.
     */
    public static void setBluetoothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        boolean isHEADSETProfileConnected = isHEADSETProfileConnected();
        Log.e("setBluetoothSco", "isBluetoothA2dpOn:" + isBluetoothA2dpOn);
        Log.e("setBluetoothSco", "isBluetoothScoOn:" + isBluetoothScoOn);
        Log.e("setBluetoothSco", "isWiredHeadsetOn:" + isWiredHeadsetOn);
        Log.e("setBluetoothSco", "isHEADSETProfileConnected:" + isHEADSETProfileConnected);

        boolean isBluetoothConnected = isHEADSETProfileConnected || isBluetoothA2dpOn;
        if (isBluetoothConnected && !isBluetoothScoOn) {
            openBluetoothSco(context);
        } else if (!isBluetoothConnected) {
            closeBluetoothSco(context);
        }
    }

    /**
     * Stream type last applied to the speech synthesizer, the PocEngine audio track and the sound
     * pool. Its initial value matches no real stream type, so the first open or close always
     * rebuilds the outputs.
     */
    private static int CurrentStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;

    /**
     * Routes audio to the Bluetooth headset: SCO on, communication mode, speaker off.
     */
    public static void openBluetoothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);

        // The three outputs are rebuilt on the voice-call stream only when the type changes, since
        // recreating them on every call would be needlessly repeated.
        if (CurrentStreamType != AudioManager.STREAM_VOICE_CALL) {
            SpeechSynthesizer.getInstance().setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            PocEngine.CreateAudioTrack(AudioManager.STREAM_VOICE_CALL);
            SoundPlayManager.getInstance(context).createSoundPool(AudioManager.STREAM_VOICE_CALL);
            CurrentStreamType = AudioManager.STREAM_VOICE_CALL;
        }
    }

    /**
     * Stops SCO. Unless the "EarMode" preference is true, it also returns to normal mode with the
     * speakerphone on, then moves the outputs back to Config.getStreamType() if they are on
     * another type.
     */
    public static void closeBluetoothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        Boolean EarMode = AndroidUtil.loadSharedPreferences(context, "EarMode", false);
        if (!EarMode) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        if (CurrentStreamType != Config.getStreamType()) {
            SpeechSynthesizer.getInstance().setAudioStreamType(Config.getStreamType());
            PocEngine.CreateAudioTrack(Config.getStreamType());
            SoundPlayManager.getInstance(context).createSoundPool(Config.getStreamType());
            CurrentStreamType = Config.getStreamType();
        }
    }

    /**
     * Screen sizes and density come from the resources' DisplayMetrics for the given context.
     */
    public static int getScreenWidthPixels(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        return screenWidth;
    }

    public static int getScreenHeightPixels(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        return screenHeight;
    }

    public static int getScreenDPI(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int densityDpi = metric.densityDpi;     // 屏幕密度（DPI）
        return densityDpi;
    }

    /**
     * Returns whether the app is already exempt from battery optimization; below API 23 it returns
     * true. When not exempt it opens the system exemption dialog with REQUEST_IGNORE_BATTERY_CODE,
     * whose outcome arrives in onActivityResult, not in the return value.
     */
    public static boolean requestIgnoringBatteryOptimizations(Activity activity){
        boolean Permission_IgnoringBatteryOptimizations = true;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                Permission_IgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
                if(!Permission_IgnoringBatteryOptimizations)
                {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(Uri.parse("package:" + activity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivityForResult(intent, REQUEST_IGNORE_BATTERY_CODE);
                }
            }
        } catch (Exception e) {
            Log.e("requestIgnoringBatteryOptimizations",e.getMessage());
        }
        return Permission_IgnoringBatteryOptimizations;
    }

    /**
     * Hides the keyboard attached to the window that owns windowToken; a missing input method
     * service is ignored.
     */
    public static void hideSoftInputFromWindow(Context context, IBinder windowToken){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Sends an implicit broadcast with no extras; the action is logged first.
     */
    public static void sendBroadcast(Context context,String action)
    {
        Log.e("sendBroadcast",action);
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context,String action,String name,String value)
    {
        Intent intent = new Intent(action);
        intent.putExtra(name, value);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action,String name,int value)
    {
        Intent intent = new Intent(action);
        intent.putExtra(name, value);
        context.sendBroadcast(intent);
    }

    /**
     * names and values are paired by index: a shorter values array throws
     * ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    public static void sendBroadcast(Context context, String action, String[] names,long[] values)
    {
        Intent intent = new Intent(action);
        for(int i = 0;i < names.length;i++)
        {
            intent.putExtra(names[i], values[i]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Same pairing rule as the long[] overload, with String extras.
     */
    public static void sendBroadcast(Context context, String action, String[] names,String[] values)
    {
        Intent intent = new Intent(action);
        for(int i = 0;i < names.length;i++)
        {
            intent.putExtra(names[i], values[i]);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Returns a two-element array for slots 0 and 1, both null when the phone permission is
     * missing. checkPhonePermission may show a toast or a request as a side effect. getImei(int)
     * is called by reflection; if that fails, slot 0 falls back to getDeviceId and slot 1 stays
     * null.
     */
    public static String[] getIMEI(Context context) {
        String[] IMEI = new String[2];
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(checkPhonePermission(context)){
            try {
                @SuppressWarnings("rawtypes")
                Class clazz = TelephonyManager.class;
                @SuppressWarnings("unchecked")
                Method getImei = clazz.getDeclaredMethod("getImei", int.class);
                String IMEI1 = (String) getImei.invoke(manager, 0);
                String IMEI2 = (String) getImei.invoke(manager, 1);
                IMEI[0] = IMEI1;
                IMEI[1] = IMEI2;
                Log.i("IMEI1", IMEI1 + "");
                Log.i("IMEI2", IMEI2 + "");
            } catch (Exception e) {
                IMEI[0] = manager.getDeviceId();
                Log.i("IMEI1", IMEI[0]+"");
                Log.e("getIMEI", e.getMessage());
            }
        }
        return IMEI;
    }

    /**
     * Logs each declared method's name and parameter types for debugging, with a separator on
     * standard output, and returns the methods unchanged.
     */
    public static Method[] GetClassMethods(Class<?> cls) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method m : methods) {
            Log.i("getClassMethods", "方法名：" + m.getName());
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 0) {
                Log.i("getClassMethods", "此方法无参数");
            }
            for (Class<?> type : types) {
                String name = type.getName();
                Log.i("getClassMethods", "参数类型：" + name);
            }
            System.out.println("****************************");
        }
        return methods;
    }

    /**
     * Returns null when the serial cannot be read, for example when the phone permission is
     * missing.
     */
    public static String getICCID(Context context) {
        String ICCID = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ICCID = manager.getSimSerialNumber();
            Log.i("iccid", ICCID+"");
        } catch (Exception e) {
            Log.e("getICCID", e.getMessage());
        }
        return ICCID;
    }

    /**
     * Collects every entry of PermissionsArray that is not granted and asks for all of them in one
     * system dialog with code Permissions_Request. Unlike the single-permission checks it skips
     * the rationale test, so it also asks on first run. Nothing happens below API 23 or when all
     * are granted.
     */
    public static void requestPermission(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<String> permissionList = new ArrayList<String>();
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int targetSdkVersion = info.applicationInfo.targetSdkVersion;
                if(targetSdkVersion >= Build.VERSION_CODES.M){
                    for (String permission : PermissionsArray) {
                        boolean Permission_Reault = (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
                        if (!Permission_Reault) {
                            permissionList.add(permission);
                        }
                    }
                }else{
                    for (String permission : PermissionsArray) {
                        boolean Permission_Reault = (PermissionChecker.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED);
                        if (!Permission_Reault) {
                            permissionList.add(permission);
                        }
                    }
                }
                if (permissionList.size() > 0) {
                    String[] permissions = permissionList.toArray(new String[]{});
                    ActivityCompat.requestPermissions(activity, permissions, Permissions_Request);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the application's WindowManager when the overlay permission is granted, otherwise
     * the activity's own one.
     */
    public static WindowManager getFloatWindowWindowManager(Activity activity) {
        WindowManager windowManager;
        boolean hasFloatPermission = AndroidUtil.hasFloatPermission(activity);
        if (hasFloatPermission) {
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        } else {
            windowManager = activity.getWindowManager();
        }
        return windowManager;
    }

    /**
     * Shows a dialog only when the GPS provider is off. OK opens location settings with request
     * code MainView.REQUEST_OPEN_GPS, falling back to general settings when no such screen exists;
     * Cancel calls MainView.OnCancelOpenGps. Any exception, including one while building the dialog, is
     * swallowed.
     */
    public static void promptGPS(final Activity activity) {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean GpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!GpsEnabled) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(activity.getString(R.string.opengps));
                dialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        try {
                            activity.startActivityForResult(intent, MainView.REQUEST_OPEN_GPS);
                        } catch (ActivityNotFoundException ex) {
                            // Fall back to the general settings screen
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                activity.startActivityForResult(intent, MainView.REQUEST_OPEN_GPS);
                            }catch(Exception e){
                                Log.e("promptGPS",e.getMessage());
                            }
                        }
                    }
                });
                dialog.setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        MainView.OnCancelOpenGps();
                    }
                });
                // The cancel listener runs when the dialog is cancelled with the back key or an
                // outside touch, not after either button.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        MainView.OnCancelOpenGps();
                    }
                });
                AlertDialog alertDialog =  dialog.create();
                setAlertDialogWindow(alertDialog);
                alertDialog.show();
                // Buttons exist only once the dialog is shown, so the styling comes after show().
                AndroidUtil.setAlertDialogButton(alertDialog);
                TextView textView = (TextView)alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(20);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Empty body: the calls made before each show() leave the window as the builder created it.
     */
    public static void setAlertDialogWindow(AlertDialog alertDialog){
    }

    /**
     * Widens the dialog to the full screen width, makes it match the parent's height and removes
     * the window background.
     */
    public static void fullAlertDialogWindow(Context context,AlertDialog alertDialog){
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams =  window.getAttributes();
        layoutParams.width = getScreenWidthPixels(context);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(null);
    }

    /**
     * Colours each button with R.color.info and links the shown ones into a focus loop for key
     * navigation. With all three visible, up and down cycle negative, neutral and positive; with
     * two, each points to the other both ways. Visibility is tested with isShown, so call this
     * after show().
     */
    public static void setAlertDialogButton(AlertDialog alertDialog) {
        Context context = alertDialog.getContext();
        Button BUTTON_POSITIVE = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button BUTTON_NEUTRAL = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button BUTTON_NEGATIVE = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (BUTTON_POSITIVE != null) {
            BUTTON_POSITIVE.setTextColor(context.getResources().getColor(R.color.info));
        }
        if (BUTTON_NEGATIVE != null) {
            BUTTON_NEGATIVE.setTextColor(context.getResources().getColor(R.color.info));
        }
        if (BUTTON_NEUTRAL != null) {
            BUTTON_NEUTRAL.setTextColor(context.getResources().getColor(R.color.info));
        }
        if (BUTTON_POSITIVE != null && BUTTON_NEGATIVE != null && BUTTON_NEUTRAL != null && BUTTON_POSITIVE.isShown() && BUTTON_NEGATIVE.isShown() && BUTTON_NEUTRAL.isShown()) {
            BUTTON_NEGATIVE.setNextFocusUpId(BUTTON_POSITIVE.getId());
            BUTTON_NEGATIVE.setNextFocusDownId(BUTTON_NEUTRAL.getId());

            BUTTON_NEUTRAL.setNextFocusUpId(BUTTON_NEGATIVE.getId());
            BUTTON_NEUTRAL.setNextFocusDownId(BUTTON_POSITIVE.getId());

            BUTTON_POSITIVE.setNextFocusUpId(BUTTON_NEUTRAL.getId());
            BUTTON_POSITIVE.setNextFocusDownId(BUTTON_NEGATIVE.getId());
        } else if (BUTTON_POSITIVE != null && BUTTON_NEGATIVE != null && BUTTON_POSITIVE.isShown() && BUTTON_NEGATIVE.isShown()) {
            BUTTON_NEGATIVE.setNextFocusUpId(BUTTON_POSITIVE.getId());
            BUTTON_NEGATIVE.setNextFocusDownId(BUTTON_POSITIVE.getId());

            BUTTON_POSITIVE.setNextFocusUpId(BUTTON_NEGATIVE.getId());
            BUTTON_POSITIVE.setNextFocusDownId(BUTTON_NEGATIVE.getId());
        } else if (BUTTON_POSITIVE != null && BUTTON_NEUTRAL != null && BUTTON_POSITIVE.isShown() && BUTTON_NEUTRAL.isShown()) {
            BUTTON_NEUTRAL.setNextFocusUpId(BUTTON_POSITIVE.getId());
            BUTTON_NEUTRAL.setNextFocusDownId(BUTTON_POSITIVE.getId());

            BUTTON_POSITIVE.setNextFocusUpId(BUTTON_NEUTRAL.getId());
            BUTTON_POSITIVE.setNextFocusDownId(BUTTON_NEUTRAL.getId());

        } else if (BUTTON_NEUTRAL != null && BUTTON_NEGATIVE != null && BUTTON_NEGATIVE.isShown() && BUTTON_NEUTRAL.isShown()) {
            BUTTON_NEGATIVE.setNextFocusUpId(BUTTON_NEUTRAL.getId());
            BUTTON_NEGATIVE.setNextFocusDownId(BUTTON_NEUTRAL.getId());

            BUTTON_NEUTRAL.setNextFocusUpId(BUTTON_NEGATIVE.getId());
            BUTTON_NEUTRAL.setNextFocusDownId(BUTTON_NEGATIVE.getId());
        }
        if(Config.VersionType == Config.VERSION_ctyon){
            BUTTON_POSITIVE.setTextSize(13);
            BUTTON_NEGATIVE.setTextSize(13);
            BUTTON_NEUTRAL.setTextSize(13);
        }
    }

    /**
     * Requests transient audio focus on Config.getStreamType(); the result is
     * AUDIOFOCUS_REQUEST_GRANTED or AUDIOFOCUS_REQUEST_FAILED.
     */
    public static int requestAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(MyAudioFocusChange.getInstance(), Config.getStreamType(), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result;
    }

    /**
     * Uses the same MyAudioFocusChange singleton as requestAudioFocus; abandoning needs the
     * listener that requested focus.
     */
    public static int abandonAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(MyAudioFocusChange.getInstance());
        return result;
    }

    /**
     * A system app or an updated system app is reported as SYSTEM_REF_APP and anything else as
     * USER_APP; UNKNOW_APP comes back only if this app's own package cannot be found.
     */
    public static int getAppType(Context context) {
        int appType = USER_APP;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isUpdatedSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if (isSystemApp || isUpdatedSystemApp) {
                appType = SYSTEM_REF_APP;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appType = UNKNOW_APP;
        }
        return appType;
    }

    public static boolean isSystemApp(Context context) {
        return (getAppType(context) == SYSTEM_REF_APP);
    }

    /**
     * True only when the last visible position is getCount() - 2 and that row's bottom fits within
     * the list height, or the row's view is not found. Example: with 10 items and rows 3 to 8
     * visible, child index 5 is checked against the list height.
     */
    public static boolean isListViewReachBottomEdge(final ListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 2)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (bottomChildView == null) {
                result = true;
            } else {
                if (listView.getHeight() >= bottomChildView.getBottom()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * ServiceName must be the fully qualified class name. From API 26 getRunningServices returns
     * only the caller's own services, so other apps' services are never found.
     */
    public static boolean isServiceRunning(Context mContext,String ServiceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo: serviceList) {
            String serviceName = runningServiceInfo.service.getClassName();
            if (serviceName.equals(ServiceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Measures with UNSPECIFIED specs so the view reports its natural size, returned as {width,
     * height}.
     */
    public static int[] getMeasuredSize(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int[] measuredSize = new int[2];
        measuredSize[0] = view.getMeasuredWidth();
        measuredSize[1] = view.getMeasuredHeight();
        return measuredSize;
    }

    /**
     * Prefers the external cache directory. When that is unavailable getExternalCacheDir returns
     * null, getPath throws, and the internal cache directory is used.
     */
    public static String getCacheDir(Context context) {
        String cacheDir = null;
        try {
            cacheDir = context.getExternalCacheDir().getPath();
        } catch (Exception ex) {
            Log.e("getCacheDir", ex.getMessage() + "");
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir().getPath();
        }
        return cacheDir;
    }

    /**
     * Same fallback as getCacheDir for the app's files directory.
     */
    public static String getFilesDir(Context context) {
        String filesDir = null;
        try {
            filesDir = context.getExternalFilesDir(null).getPath();
        } catch (Exception ex) {
            Log.e("getFilesDir", ex.getMessage() + "");
        }
        if (filesDir == null) {
            filesDir = context.getFilesDir().getPath();
        }
        return filesDir;
    }

    /**
     * Returns null for null or empty input, otherwise 40 lowercase hex characters of the SHA-1 of
     * the UTF-8 bytes.
     */
    public static String getSha1(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return null;
        }

        MessageDigest digest = null;
        try
        {
            digest = MessageDigest.getInstance("SHA1");
            digest.update(str.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            // Create Hex String
            final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            final int length = messageDigest.length;
            final char[] buf = new char[length * 2];
            int c = 0;
            for (int i = 0; i < length; i++)
            {
                byte byte0 = messageDigest[i];
                // The byte is widened with sign extension, but & 0xf keeps only the nibble: byte
                // 0xAB gives 'a' here and 'b' on the next line.
                buf[c++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[c++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the PackageManager whether this app's own package holds permName.
     */
    public static boolean checkPermission(Context context, String permName) {
        final PackageManager pm = context.getPackageManager();
        return (pm.checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing while the activity is finishing. For CENTER gravity, y is shifted down by half
     * the status bar height, so a 48 px bar adds 24. On the "5V" model the popup is instead placed
     * from the top at the centre: a 1280 px window and a 400 px popup give y = 440.
     */
    public static void showAtLocation(Activity mActivity,PopupWindow popupWindow, int gravity, int x, int y){
        if (!mActivity.isFinishing()) {
            if (gravity == Gravity.CENTER) {
                y = y + getStatusBarHeight(mActivity) / 2;
                // 5V
                if (Build.MODEL.equals("5V")) {
                    gravity = Gravity.TOP;
                    int windowHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
                    // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
                    // height.
                    popupWindow.getContentView().measure(0, 0);
                    int popupWindowHeight = popupWindow.getContentView().getMeasuredHeight();
                    y = (windowHeight - popupWindowHeight) / 2;
                }
            }
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), gravity, x, y);
        }
    }

    /**
     * Skips showing while the activity is finishing.
     */
    public static void showAsDropDown(Activity mActivity,PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        if (!mActivity.isFinishing()) {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Null-safe; dismisses only a dialog that is showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Null-safe; dismisses only a popup that is showing.
     */
    public static void dismissPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * True when this package offers an activity matching MAIN with the HOME category, which is not
     * the same as being the selected default launcher.
     */
    public static boolean IsHome(Context context) {
        boolean isHome = false;
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                isHome = true;
                break;
            }
        }
        return isHome;
    }

    /**
     * Only the absent and unknown SIM states count as no SIM; every other state, including locked
     * ones, returns true.
     */
    public static boolean HasSimCard(Context context) {
        boolean result = true;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                Log.e("HasSimCard", "SIM_STATE_ABSENT");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                Log.e("HasSimCard", "SIM_STATE_UNKNOWN");
                break;
        }
        return result;
    }

    /**
     * Compares IMEI with both slots from getIMEI; a null IMEI or slots left null without the phone
     * permission give false.
     */
    public static boolean isLocalMachine(Context context, String IMEI) {
        String[] imeis = getIMEI(context);
        return (imeis[0] != null && imeis[0].equals(IMEI)) || (imeis[1] != null && imeis[1].equals(IMEI));
    }

    /**
     * Only when Config.IsPuxing() is true: drops the first character of Build.DISPLAY and parses
     * the rest as an integer, so "X105" gives 105. Text that does not parse, or other devices,
     * give 0.
     */
    public static int getSystemVersion() {
        int version = 0;
        try {
            String DISPLAY = Build.DISPLAY;
            Log.e("getSystemVersion", "DISPLAY:" + DISPLAY);
            if (Config.IsPuxing()) {
                version = Integer.valueOf(DISPLAY.substring(1, DISPLAY.length()));
            }
        } catch (Exception e) {
            Log.e("getSystemVersion", e.getMessage() + "");
        }
        Log.e("getSystemVersion", "version:" + version);
        return version;
    }

    /**
     * Two thresholds on MemoryUtil.getAvailableInternalMemorySize(): under 100 shows a toast at
     * most once an hour, under 50 returns true. A reading of 80 may toast but returns false; 40
     * returns true.
     */
    public static boolean isLowMemory(Context context) {
        boolean lowMemory = false;
        long availableInternalMemorySize = MemoryUtil.getAvailableInternalMemorySize();
        Log.e("isLowMemory", "availableInternalMemorySize:" + availableInternalMemorySize);
        long differTime = System.currentTimeMillis() - LastPromptMemoryTime;
        if (availableInternalMemorySize < 100 && differTime > 3600 * 1000) {
            AndroidUtil.showToast(context, context.getString(R.string.InsufficientStorage));
            LastPromptMemoryTime = System.currentTimeMillis();
        }
        if (availableInternalMemorySize < 50) {
            lowMemory = true;
        }
        return lowMemory;
    }

    /**
     * Directory under Config.PicturePath named "<account>-group-<otherId>" for type 0 and
     * "<account>-user-<otherId>" otherwise; created if missing, though the mkdirs result is not
     * checked. context is not used.
     */
    public static File getSendPicturesDir(Context context,String account,long otherId,int type){
        String chilePath = "";
        if(type == 0)//群
        {
            chilePath = account + "-group-" + otherId;
        }
        else {
            chilePath = account + "-user-" + otherId;
        }

        File dir = new File(Config.PicturePath, chilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds exactly the same path as getSendPicturesDir, so sent and received pictures for one
     * chat share a directory.
     */
    public static File getRecvPicturesDir(Context context,String account,long otherId,int type){
        String chilePath = "";
        if(type == 0)//群
        {
            chilePath = account + "-group-" + otherId;
        }
        else {
            chilePath = account + "-user-" + otherId;
        }
        File dir = new File(Config.PicturePath, chilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static Uri getUriFromFile(Context context,File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }else{
            uri = Uri.fromFile(file);
        }
        Log.d("getUriFromFile", uri.toString());
        return uri;
    }

    /**
     * Returns false for a missing path and also when the existence check throws.
     */
    public static boolean isFileExists(String path)
    {
        try {
            File file = new File(path);
            if(file.exists())
            {
                return true;
            }
        } catch (Exception e) {
            Log.e("isFileExists", path);
        }
        return false;
    }

    /**
     * Launches the package by name through startMainActivity, which logs the failure if it is
     * absent and wakes the screen either way.
     */
    public static void localAudio(Context context) {
        startMainActivity(context,"com.android.soundrecorder");
    }

    /**
     * Opens the still-image camera; NEW_TASK allows a non-activity context, and a missing camera
     * app is only logged.
     */
    public static void localPhoto(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("localPhoto", e.getMessage());
        }
    }

    /**
     * Opens the video camera the same way localPhoto opens the still camera.
     */
    public static void localVideo(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("localPhoto", e.getMessage());
        }
    }

    /**
     * Takes the sync frame closest to 2 seconds (2000000 microseconds), not the frame at time
     * zero. Returns null when the file cannot be read; the retriever is always released.
     */
    public static Bitmap getFirstFrame(String videoFilePath){
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFilePath);
            bmp = retriever.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ex) {
            Log.e("getFirstFrame", ex.getMessage());
        } finally {
            try { retriever.release(); } catch (Exception ignored) { }
        }
        return bmp;
    }

    /**
     * Opens the file in a video viewer through a URI from getUriFromFile;
     * FLAG_GRANT_READ_URI_PERMISSION lets the viewer read a content URI. A missing file shows a
     * toast.
     */
    public static void playVideo(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Uri uri = getUriFromFile(context, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(uri, "video/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                showToast(context, "File not exist");
            }
        } catch (Exception e) {
            Log.e("playVideo", e.getMessage());
        }
    }

    public static void playAudio(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Uri uri = getUriFromFile(context, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(uri, "audio/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                showToast(context, "File not exist");
            }
        } catch (Exception e) {
            Log.e("playAudio", e.getMessage());
            playVideo(context,file);
        }
    }

    public static void openPhoto(Context context, File file) {
        try {
            if (file != null && file.exists()) {
                Uri uri = getUriFromFile(context, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                context.startActivity(intent);
            } else {
                showToast(context, "File not exist");
            }
        } catch (Exception e) {
            Log.e("openPhoto", e.getMessage());
        }
    }

    /**
     * Writes the bitmap as PNG, for which the quality of 100 has no effect because PNG is
     * lossless. Any exception, including a null bitmap, gives false.
     */
    public static boolean saveBitmapFile(Bitmap bitmap,String path){
        boolean isSucess = false;
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            isSucess = true;

        } catch (Exception e) {
            Log.e("saveBitmapFile", e.getMessage()+"");
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucess;
    }

    /**
     * Writes "1" or "0" to a file that must already exist. FileWriter truncates on open, so any
     * other state leaves the file empty. A missing path or a directory is skipped.
     */
    public static void writeToDevice(int state, String filePath) {
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        FileWriter outputStream = null;
        try {
            outputStream = new FileWriter(file);
            if (state == 1) {
                outputStream.write("1");
            } else if (state == 0) {
                outputStream.write("0");
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getDefaultAdapter returns null on a device without Bluetooth; the resulting exception is
     * caught and gives false.
     */
    public static boolean isHEADSETProfileConnected(){
        try {
            if(BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
            {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 关闭android pDialog弹框
     */
    public static void closeAndroidPDialog(){
        // Looks up the private PackageParser$Package(String) constructor and makes it accessible;
        // nothing is invoked with it.
        Class<?> aClass;
        try {
            aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets mHiddenApiWarningShown on the current ActivityThread to true by reflection; each of
        // the two steps fails and logs on its own.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean IsIpAddress(String IPAddress) {
        boolean match_ip = IPAddress.matches("((25[0-5]|2[0-4]\\d|[1]{1}\\d{1}\\d{1}|[1-9]{1}\\d{1}|\\d{1})($|(?!\\.$)\\.)){4}");
        return match_ip;
    }

    public static String getResourcesUri(Context context,int id) {
        Resources resources = context.getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
        return uriPath;
    }

    /**
     * A null bitmap returns false without creating the file; only IOException is caught, so other
     * runtime errors reach the caller.
     */
    public static boolean saveBitmapFile(Bitmap bitmap, File file) {
        boolean result = false;
        if (bitmap == null) {
            return result;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Vibrates once for the given number of milliseconds.
     */
    public static void VibratorOnce(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * An attached UVC camera always counts as present; the listed models always report no camera;
     * other devices report whether any built-in camera exists.
     */
    public static boolean HasCamera() {
        boolean HasCamera = true;
        if(UVCCameraManager.getUVCCamera() != null){
            HasCamera = true;
        }else{
            if (Build.MODEL.equals("sp9820e_2h10_native")) {
                HasCamera =  false;
            } else if (Build.MODEL.equals("N98") || Build.MODEL.equals("CT189")){
                HasCamera = false;
            } else {
                int cameraCount = Camera.getNumberOfCameras();
                HasCamera = (cameraCount > 0);
            }
        }
        return HasCamera;
    }

    /**
     * Idle means no call is ringing, dialling or active.
     */
    public static boolean IsCallStateIDLE(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int CallState = telephonyManager.getCallState();
        Log.e("IsCallStateIDLE", "CallState:" + CallState);
        return CallState == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isScreenOn(Context context){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        return  isScreenOn;
    }

    /**
     * Returns null for a null list. Each element is cast from Object to long, which requires a
     * Long: an Integer element throws ClassCastException and a null element throws
     * NullPointerException.
     */
    public static long[] getLongArray(List longArrayList){
        if(longArrayList == null){
            return null;
        }
        long[] longArray = new long[longArrayList.size()];
        for(int i = 0;i < longArrayList.size();i++){
            longArray[i] = (long) longArrayList.get(i);
        }
        return longArray;
    }

    /**
     * Uses the drawable's intrinsic size; a drawable without one, such as a colour drawable,
     * reports -1 and makes createBitmap throw.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable){
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Runs the command line through "/system/bin/sh -c" on a pool thread and returns at once. The
     * pool thread discards the output, waits for the process and closes its streams; failures are
     * only printed.
     */
    public static void RunCmdExec(final String cmdLine){
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("RunCmdExec", "cmd:" + cmdLine);
                    String[] cmdarray = {"/system/bin/sh", "-c", cmdLine};
                    Process process = Runtime.getRuntime().exec(cmdarray);
                    process.getOutputStream().close();
                    InputStream inIs = process.getInputStream();
                    InputStream errIs = process.getErrorStream();
                    try {
                        while (inIs.read() != -1) { }
                        while (errIs.read() != -1) { }
                        process.waitFor();
                    } finally {
                        inIs.close();
                        errIs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks whether any stored packet has the same 16-bit value at offset 2 as receiveData, which
     * is where an RTP header holds its sequence number. Both sides use ByteUtil.byte2Short, so its
     * byte order does not change the comparison. The search is linear over the list.
     */
    public static boolean ContainsRtpPackage(ArrayList<byte[]> list,byte[] receiveData){
        Log.i("ContainsRtpPackage","begin");
        boolean contains = false;
        for (int i = 0; i < list.size(); i++) {
            byte[] data = list.get(i);
            short dataSeqNumber =  ByteUtil.byte2Short(data, 2);
            short receiveDataSeqNumber =  ByteUtil.byte2Short(receiveData, 2);
            if (dataSeqNumber == receiveDataSeqNumber) {
                Log.i("ContainsRtpPackage","true");
                contains = true;
                break;
            }
        }
        if(!contains)Log.i("ContainsRtpPackage","false");
        return contains;
    }

    /**
     * Sorts newest first by last-modified time. Comparing the sign of the difference avoids
     * casting a long to int. listFiles returns null when filePath is not a readable directory, and
     * the sort then throws NullPointerException.
     */
    public static File[] getFilesorderByDate(String filePath){
        File file = new File(filePath);
        File[] files = file.listFiles();
        // 使用Arrays类的sort方法
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) return -1;
                else if (diff == 0) return 0;
                else return 1;
            }
        });
        return files;
    }

    /**
     * Size in MiB with at most two decimals: 1572864 bytes give "1.5", a missing file gives "0".
     * DecimalFormat uses the default locale, so the separator may be a comma.
     */
    public static String getFileSizeM(File file) {
        float size =  (file.length() / 1048576F);
        DecimalFormat df = new DecimalFormat("#0.##");
        String sizeM = df.format(size);
        Log.i("getFileSizeM",sizeM);
        return sizeM;
    }

    /**
     * True when some activity can handle the intent, which lets startActivity be skipped instead
     * of failing.
     */
    public static boolean hasActivity(Context context,Intent intent){
        boolean hasActivity = false;
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if(componentName != null){
            hasActivity = true;
        }
        return hasActivity;
    }

    /**
     * An attached UVC camera is taken as usable. Otherwise it opens the default camera and writes
     * its parameters back, so any open or access failure shows a toast and returns false.
     * Camera.open() returns null when there is no back-facing camera, which then fails the same
     * way. Any opened camera is released before returning.
     */
    public static boolean checkCameraUsable(Context context) {
        boolean isCameraUseable = true;
        if(UVCCameraManager.getUVCCamera() != null){
            isCameraUseable = true;
        }else {
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
                Camera.Parameters mParameters;
                mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                isCameraUseable = false;
                showToast(context, context.getString(R.string.RequestCameraInfo));
                Log.e("isCameraUseable", e.getMessage());
            }
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            Log.e("isCameraCanUse", isCameraUseable + "");
        }

        return isCameraUseable;
    }

    /**
     * getExtras returns null for an intent without extras, which throws here. getString gives null
     * for a non-String value, so such values log as "null".
     */
    public static void LogIntent(Intent intent){
        Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            Log.i("LogIntent", "Action=" + intent.getAction() + ",Key=" + key + ",value=" + bundle.getString(key));
        }
    }

    /**
     * Asks the media scanner to index a single file so galleries show it.
     */
    public static void RefreshSystemAlbumFile(Context context,String path){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Puts the audio mode back to normal only when no Bluetooth audio is connected. Unlike
     * closeBluetoothSco it leaves SCO, the speaker and the stream types as they are; it logs under
     * the "setBluetoothSco" tag.
     */
    public static void resetAudioMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        boolean isHEADSETProfileConnected = isHEADSETProfileConnected();
        Log.e("setBluetoothSco", "isBluetoothA2dpOn:" + isBluetoothA2dpOn);
        Log.e("setBluetoothSco", "isBluetoothScoOn:" + isBluetoothScoOn);
        Log.e("setBluetoothSco", "isWiredHeadsetOn:" + isWiredHeadsetOn);
        Log.e("setBluetoothSco", "isHEADSETProfileConnected:" + isHEADSETProfileConnected);
        boolean isBluetoothConnected = isHEADSETProfileConnected || isBluetoothA2dpOn;
        if (!isBluetoothConnected) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Shows alert_view with only a message: no title, icon or callback, and the layout's Button_ok
     * gets no click listener. The caller must dismiss the returned dialog.
     */
    public static AlertDialog alert(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_view, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        setAlertDialogWindow(alertDialog);
        alertDialog.show();
        TextView TextView_message = (TextView) view.findViewById(R.id.TextView_message);
        TextView_message.setText(message);
        return alertDialog;
    }

    /**
     * Registers a low-importance channel from API 26; registering an id that already exists
     * updates its name instead of creating a duplicate.
     */
    public static void createNotificationChannel(Context context,String channelId, String channelName){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNManager.createNotificationChannel(channel);
        }
    }

    /**
     * Low-importance channel with red lights enabled, for LED notifications posted on
     * Channel_RedLed.
     */
    public static void createRedLedNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Channel_RedLed, Channel_RedLed, NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.RED);
            channel.enableLights(true);
            NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNManager.createNotificationChannel(channel);
        }
    }

    /**
     * Low-importance channel with green lights enabled, registered under Channel_GreenLed.
     */
    public static void createGreenLedNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Channel_GreenLed, Channel_GreenLed, NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.GREEN);
            channel.enableLights(true);
            NotificationManager mNManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns false when location services cannot be queried.
     */
    public static boolean getGPSState(Context context){
        boolean on = false;
        try {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Log.e("getGPSState",  "State:" + e.toString());
        }
        return on;
    }

    /**
     * Zeroes the minimum height and width so the padding alone sets the button's size.
     */
    public static void setButtonPadding(Button button,int left,int top,int right,int bottom){
        button.setPadding(left, top, right, bottom);
        button.setMinHeight(0);
        button.setMinWidth(0);
    }

    /**
     * The first NumberPicker found gets width R.dimen.dp40 and the rest R.dimen.dp20, all with a
     * zero left margin; order follows the depth-first search in findNumberPicker.
     */
    public static void resizePikcer(Context context,FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for(int i = 0; i < npList.size(); i++) {
            NumberPicker np = npList.get(i);
            int width,left;
            if(i == 0){
                width = context.getResources().getDimensionPixelOffset(R.dimen.dp40);
                left = 0;
            }else{
                width = context.getResources().getDimensionPixelOffset(R.dimen.dp20);
                left = 0;
            }
            resizeViewMargins(context,np,width,left);
        }
    }

    /**
     * Depth-first search that descends only into LinearLayout children; NumberPickers inside other
     * ViewGroup types are not found.
     */
    public static List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
            for (int i = 0;i < viewGroup.getChildCount();i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker)child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if (result.size() > 0) {
                        npList.addAll(result);
                    }
                }
            }
            return npList;
        }
        return npList;
    }

    /**
     * Collects direct TextView children, which include Buttons and EditTexts, and descends into
     * LinearLayouts. As soon as a nested layout yields any TextView, that nested list is returned
     * alone, without the ones already collected at this level.
     */
    public static List<TextView> findTextView(ViewGroup viewGroup){
        List<TextView> npList = new ArrayList<TextView>();
        if (viewGroup != null) {
            for (int i = 0;i < viewGroup.getChildCount();i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    npList.add((TextView)child);
                } else if (child instanceof LinearLayout) {
                    List<TextView> result = findTextView((ViewGroup)child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * Replaces the layout params with new LinearLayout params of the given width and wrap-content
     * height. It keeps the old top and bottom margins, sets the left margin and zeroes the right,
     * and clears horizontal padding. If the old params are not MarginLayoutParams the cast throws,
     * the error is swallowed and the view is left as it was.
     */
    public static void resizeViewMargins(Context context,View view,int width,int left) {
        try {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            params.setMargins(left, marginLayoutParams.topMargin, 0, marginLayoutParams.bottomMargin);
            view.setLayoutParams(params);
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        }catch (Exception ex){

        }

    }

    /**
     * Only the existence of the platform "config_showNavigationBar" resource is tested, not its
     * value; when present, "navigation_bar_height" is returned in pixels, otherwise 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        try
        {
            int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (rid != 0)
            {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                Log.i("getNavigationBarHeight", "resourceId:" + resourceId);
                Log.i("getNavigationBarHeight", "height:" + navigationBarHeight);
                return navigationBarHeight;
            }
        }
        catch (Exception ex)
        {
            Log.i("getNavigationBarHeight", ex.getMessage() + "");
        }
        return 0;
    }

    /**
     * 设置跑马灯速度
     * @param newSpeed
     */
    @SuppressLint("PrivateApi")
    public static void setMarqueeSpeed(TextView textView ,float newSpeed) {
        // Reads TextView's private mMarquee by reflection; it stays null until the marquee has
        // started, so call this after scrolling begins or nothing changes. The marquee's field
        // names are logged, then its private mPixelsPerSecond is overwritten with newSpeed.
        try {
            Class clazz = Class.forName("android.widget.TextView");
            Field marquee = clazz.getDeclaredField("mMarquee");
            marquee.setAccessible(true);
            Object mMarQuee = marquee.get(textView);
            if (mMarQuee != null) {
                clazz = mMarQuee.getClass();
                Field[] mfs = clazz.getDeclaredFields();
                for (Field mf : mfs) {
                    Log.i("setMarqueeSpeed",mf.getName());
                }
                Field mPixelsPerSecond = clazz.getDeclaredField("mPixelsPerSecond");
                mPixelsPerSecond.setAccessible(true);
                // The field value comes back as an Object, and the cast unboxes it through Float.
                float orgSpeed = (float)mPixelsPerSecond.get(mMarQuee);
                mPixelsPerSecond.set(mMarQuee, newSpeed);
                Log.i("setMarqueeSpeed", "orgSpeed: " + orgSpeed);
                Log.i("setMarqueeSpeed", "newSpeed: " + newSpeed);
            }
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            Log.e("setMarqueeSpeed", "设置跑马灯速度失败:" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the LED notification under the fixed id, then posts a new one unless ledARGB is -1.
     * Color.WHITE is also -1, so white turns the LED off. A value of 0 blinks blue for 150 ms
     * every 2000 ms and ignores the timings passed in. Color.RED, GREEN and BLUE map to the same
     * ARGB values, so every other colour is used as given.
     */
    public static void noticeLED(Context context,int ledARGB, int ledOnMS, int ledOffMS) {
        final int NotificationID = 933062;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NotificationID);
        Notification notification = new Notification();
        if (ledARGB == -1) {
            notification.ledARGB = Color.argb(0, 0, 0, 0);
            notification.ledOffMS = notification.ledOnMS = 0;
        } else {
            if (ledARGB == 0) {
                notification.ledARGB = Color.argb(255, 0, 0, 255);
                notification.ledOnMS = 150;
                notification.ledOffMS = 2000;
            } else if (ledARGB == Color.RED) {
                notification.ledARGB = Color.argb(255, 255, 0, 0);
                notification.ledOnMS = ledOnMS;
                notification.ledOffMS = ledOffMS;
            } else if (ledARGB == Color.GREEN) {
                notification.ledARGB = Color.argb(255, 0, 255, 0);
                notification.ledOnMS = ledOnMS;
                notification.ledOffMS = ledOffMS;
            } else if (ledARGB == Color.BLUE) {
                notification.ledARGB = Color.argb(255, 0, 0, 255);
                notification.ledOnMS = ledOnMS;
                notification.ledOffMS = ledOffMS;
            } else {
                notification.ledARGB = ledARGB;
                notification.ledOnMS = ledOnMS;
                notification.ledOffMS = ledOffMS;
            }
            notification.flags = Notification.FLAG_SHOW_LIGHTS;
            notification.priority = Notification.PRIORITY_HIGH;
            nm.notify(NotificationID, notification);
        }
    }

    /**
     * Callback run by alert and alertReuse when their dialog is dismissed.
     */
    public interface AlertCallBack {

        void Callback();

    }
}
