package com.jaltatix.manager;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.util.Log;

/**
 * Injects key events from its own looper thread, since synchronous key injection must not run on
 * the main thread.
 */
public class KeySimulationManager {
    private static KeySimulationManager instance;
    private Thread keySimulationThread;
    private Handler handler;

    public static KeySimulationManager getInstance() {
        if (instance == null) {
            instance = new KeySimulationManager();
        }
        return instance;
    }

    public void startSimulate() {
        // Started at most once; the thread and its looper then run until the process ends.
        if (keySimulationThread == null) {
            keySimulationThread = new Thread() {
                @Override
                public void run() {
                    final Instrumentation instrumentation = new Instrumentation();
                    Looper.prepare();
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                instrumentation.sendKeyDownUpSync(msg.what);
                            } catch (Exception e) {
                                Log.e("sendKeyDownUpSync", e.getMessage());
                            }
                        }
                    };
                    Looper.loop();
                }
            };
            keySimulationThread.start();
        }
    }

    public void simulateKeyCode(int newKeyCode) {
        // Key codes sent before the thread has created its handler are silently dropped.
        if (handler != null)
            handler.sendEmptyMessage(newKeyCode);
    }
}
