package com.jaltatix;

import android.support.multidex.MultiDexApplication;

import com.jaltatix.common.Config;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.CrashHandler;

/**
 * Loads the native libraries when the class is initialised, before any code can call into them,
 * picking poc_yl instead of poc for intercom-only builds. It then installs the activity-lifecycle
 * tracker and the crash handler at process start.
 */
public final class MyApplication extends MultiDexApplication {

    static {
        if (Config.OnlyIntercom()){
            System.loadLibrary("poc_yl");
        }else
        {
            System.loadLibrary("poc");
        }
        System.loadLibrary("vocoder");
        System.loadLibrary("yuvc");
        System.loadLibrary("speexcodec-jni");
        System.loadLibrary("tts");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyActivityLifecycleCallbacks.init(this);
        CrashHandler.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
