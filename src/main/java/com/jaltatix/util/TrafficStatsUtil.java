/*
 * Reports this app's network speed once a second. startCalculateSpeed schedules a timer task that
 * reads the received and sent byte totals for the process UID, subtracts the totals from the
 * previous tick, and posts the rounded KB figures to the callback on the given Handler's thread.
 * The previous totals are the shared state: stopCalculateSpeed zeroes them and cancels the timer
 * under the same lock the task uses, so a later start begins from a fresh baseline.
 */
package com.jaltatix.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Process;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficStatsUtil {
    /**
     * Byte totals from the last tick. A value of 0 means there is no baseline yet, so the next
     * tick reports 0 rather than the lifetime total.
     */
    private long previousRxBytes;
    private long previousTxBytes;
    private Timer Timer_calculateSpeed;
    private Handler handler;
    private CalculateSpeedCallBack calculateSpeedCallBack;

    public TrafficStatsUtil(Handler handler,CalculateSpeedCallBack calculateSpeedCallBack) {
        this.handler = handler;
        this.calculateSpeedCallBack = calculateSpeedCallBack;
    }

    public void startCalculateSpeed() {
        // While a timer already runs, a second call does nothing, so no second task is added.
        if (Timer_calculateSpeed == null) {
            Timer_calculateSpeed = new Timer();
            // Captured so each tick can tell whether its timer is still the current one after a
            // stop or restart.
            final Timer timer = Timer_calculateSpeed;
            try {
                Timer_calculateSpeed.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        long RxBytes = TrafficStats.getUidRxBytes(Process.myUid());
                        long TxBytes = TrafficStats.getUidTxBytes(Process.myUid());
                        float RxSpeed = 0, TxSpeed = 0;
                        if (previousRxBytes > 0) {
                            // Ticks are scheduled 1000 ms apart, so the byte delta divided by 1024
                            // is about KB per second; for example, 3072 new bytes give 3.0.
                            RxSpeed = (RxBytes - previousRxBytes) / 1024f;
                        }
                        if (previousTxBytes > 0) {
                            TxSpeed = (TxBytes - previousTxBytes) / 1024f;
                        }
                        synchronized (TrafficStatsUtil.this) {
                            // A tick still running after stop leaves the cleared baselines alone.
                            if (Timer_calculateSpeed != timer) {
                                return;
                            }
                            previousRxBytes = RxBytes;
                            previousTxBytes = TxBytes;
                        }

                        // Rounds to two decimals: 1.23456 becomes round(123.456) = 123, then 1.23.
                        final float down = Math.round(RxSpeed * 100) / 100f;
                        final float up = Math.round(TxSpeed * 100) / 100f;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                calculateSpeedCallBack.OnSpeed(down, up);
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.e("TrafficStatsUtil", "startCalculateSpeed: " + e.getMessage());
            }
        }
    }

    public void stopCalculateSpeed() {
        synchronized (this) {
            previousRxBytes = 0;
            previousTxBytes = 0;
            if (Timer_calculateSpeed != null) {
                Timer_calculateSpeed.cancel();
                Timer_calculateSpeed = null;
            }
        }
    }

    public interface CalculateSpeedCallBack {
        void OnSpeed(float down, float up);
    }
}
