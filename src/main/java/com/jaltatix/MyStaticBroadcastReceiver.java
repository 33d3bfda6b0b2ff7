/*
 * Reacts to system and device-key broadcasts, including when the service is not running. Boot and
 * shutdown set the CanGetAccountByIMEI preference and notify the live PocService. Boot, and any
 * PTT action from PTTS, start the app through StartUp when needed. The unipro p3 down, long and up
 * sequence tells a short press from a long one through the static isShortPress flag, taking a
 * photo or starting local video on PuXing G25 builds.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyStaticBroadcastReceiver extends BroadcastReceiver {

    /**
     * Actions are matched exactly and with case, so each casing of a PTT action is listed
     * separately. Any of them starts the app only when PocService is not running.
     */
    private final static String[] PTTS = {
            "android.intent.action.PTT.down",
            "com.android.action.ptt",
            "android.intent.action.PTT",
            "android.intent.action.PPTEVEVT_ACTION_DOWN",
            "com.runbo.poc.key.down",
            "com.agold.hy.ptt.down",
            "com.ntdj.ptt_down",
            "android.intent.action.key1.down",
            "com.chivin.action.MEDIA_PTT_DOWN",
            "com.yl.ptt.keydown",
            "com.creator.android.KEYCODE_F7",
            "com.dfl.a9.camdown",
            "com.simware.ACTION_PPTDOWN",
            "android.intent.action.DOWN_PTT_KEY",
            "android.intent.action.ptt.down",
            "com.android.intent.ptt.down",
            "com.creator.android.KEYCODE_F7_DOWN",
            "com.android.ctyon.PTT.KEY_DOWN",
            "com.dfl.s02.pttDown",
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("poc", "receiver:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            if (PocService.Self != null) {
                PocService.Self.OnBootComplete();
            }

            // Starts up when IsHome is false or there is no live service. When both hold, the
            // existing service has just had OnBootComplete.
            if (!AndroidUtil.IsHome(context) || PocService.Self == null) {
                StartUp(context);
            }

        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            if (PocService.Self != null) {
                PocService.Self.OnShutDown();
            }
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) // apk升级后，自启动程序
        {
            AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
        } else if ("unipro.hotkey.p3.down".equals(action)) {
            // A down resets the flag to short, and a long event clears it, so the following up
            // does not also take a photo.
            isShortPress = true;
        } else if ("unipro.hotkey.p3.long".equals(action)) {
            isShortPress = false;
            if (Config.IsPuXingG25()) {
                // A video status of 0 blocks the camera, and the user gets a toast instead that
                // joins the two strings with a comma.
                if (PocService.getVideoStatus() == 0) {
                    AndroidUtil.showToast(context, new StringBuilder(String.valueOf(context.getString(R.string.UploadingVideo))).append(",").append(context.getString(R.string.UnableToOpenCamera)).toString());
                } else {
                    AndroidUtil.localVideo(context);
                }
            }
        } else if ("unipro.hotkey.p3.up".equals(action)) {
            if (isShortPress) {
                if (Config.IsPuXingG25()) {
                    if (PocService.getVideoStatus() == 0) {
                        AndroidUtil.showToast(context, new StringBuilder(String.valueOf(context.getString(R.string.UploadingVideo))).append(",").append(context.getString(R.string.UnableToOpenCamera)).toString());
                    } else {
                        AndroidUtil.localPhoto(context);
                    }
                }
            }
        } else if (!AndroidUtil.isServiceRunning(context, "com.jaltatix.PocService")) {
            // An action that is neither handled above nor listed in PTTS does nothing.
            for (int i = 0; i < PTTS.length; i++) {
                if (PTTS[i].equals(action)) {
                    StartUp(context);
                }
            }
        }
    }

    private static boolean isShortPress = true;

    private void StartUp(Context context) {
        boolean autoStartUI = Constant.getAutoStartUI(context);
        if (autoStartUI) {
            if (Config.isShowUI()) {
                AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
            } else {
                Intent intent = new Intent(context, PocService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        }
    }
}
