/*
 * Keeps the service's periodic command going while the device sleeps by chaining one-shot wake-up
 * alarms. init stores the PocService, registers a receiver for screen, wake-up and exit actions,
 * and schedules the first wake-up. Each wake-up broadcast then either holds the CPU and sends a
 * command, or releases it and sleeps, and then reschedules the next alarm through setAlarm. All
 * state is static and shared, so init must run before any other method, and hasSend carries the
 * cycle's phase from one broadcast to the next.
 */
package com.jaltatix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class KeepAliveUtil {
	private static final String TAG = "KeepAliveUtil";

	private static final int Time_WakeUp = 10 * 1000;
	public static final int RequestCode_WakeUp = 0;
	public static final String Action_WakeUp = "com.jaltatix.wakeup";
	public static final int RequestCode_ExitSingleCall = 1;
	public static final String Action_ExitSingleCall = "com.jaltatix.ExitSingleCall";
	public static final int RequestCode_ExitGroup = 2;
	public static final String Action_ExitGroup = "com.jaltatix.Action_ExitGroup";

	private static PocService service;
	private static AlarmManager alarmManager;
	private static PendingIntent PendingIntent_WakeUp;
	private static BroadcastReceiver receiver;

	public static void init(PocService serv) {
		if (receiver != null && service != null) {
			try {
				service.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		service = serv;
		alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);

		receiver = new KeepAliveBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Action_WakeUp);
		filter.addAction(Action_ExitSingleCall);
		filter.addAction(Action_ExitGroup);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			service.registerReceiver(receiver, filter);
		}
		Log.e(TAG, "registerReceiver");

		PendingIntent_WakeUp = getPendingIntent(Action_WakeUp, RequestCode_WakeUp);
		int SleepTimeInterval = getSleepTimeInterval();
		Log.e(TAG, "SleepTimeInterval:" + SleepTimeInterval);
		setAlarm(PendingIntent_WakeUp, SleepTimeInterval);
	}

	public static void SendCmd() {
		Log.e(TAG, "SendCmd");
		service.SendCmd();
	}

	/**
	 * Any pending alarm for this PendingIntent is cancelled first, so only one wake-up is queued.
	 * A later set with the same PendingIntent replaces the earlier one, so outside version 84 the
	 * exact alarm is the one that stays.
	 */
	public static void setAlarm(PendingIntent pendingIntent, int timeInterval) {
		if (alarmManager != null && pendingIntent != null) {
			cancelPendingIntent(pendingIntent);

			alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInterval, 100, pendingIntent);

			if (Config.VersionType == Config.VERSION_nanfeng) {
				alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInterval, 100, pendingIntent);
			} else {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInterval, pendingIntent);
				} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInterval, pendingIntent);
				} else {
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInterval, pendingIntent);
				}
			}

			lastWakeUpTime = System.currentTimeMillis();
		}
	}

	/**
	 * Returns null if creation throws, and setAlarm and cancelPendingIntent then do nothing.
	 * FLAG_UPDATE_CURRENT with a fixed request code makes repeated calls for one action reuse the
	 * same PendingIntent.
	 */
	public static PendingIntent getPendingIntent(String action, int requestCode) {
		Log.e(TAG, "getPendingIntent：" + action);
		PendingIntent pendingIntent = null;
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			pendingIntent = PendingIntent.getBroadcast(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}catch(Exception e){
			e.printStackTrace();
		}
		return pendingIntent;
	}

	public static void cancelPendingIntent(PendingIntent pendingIntent) {
		Log.e(TAG, "cancelPendingIntent");
		try {
			if (alarmManager != null && pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static int getSleepTimeInterval() {
		boolean SavePower = AndroidUtil.loadSharedPreferences(service, "SavePower", Constant.getDefaultSavePower());
		// Example: without SavePower, a cycle that sends from the held branch sleeps 6000 + 10000
		// = 16000 ms.
		return SavePower ? (40 * 1000) : (6 * 1000);
	}

	private static long lastWakeUpTime;
	/**
	 * Starts true, so the first wake-up that finds the CPU held only sleeps the plain interval and
	 * sends nothing.
	 */
	private static boolean hasSend = true;

	static class KeepAliveBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, action);
			Log.e(TAG, "receive:" + action);
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			} else if (Action_WakeUp.equals(action)) {
				long wakeUpTimeInterval = System.currentTimeMillis() - lastWakeUpTime;
				Log.e(TAG, "wakeUpTimeInterval:" + wakeUpTimeInterval);
				lastWakeUpTime = System.currentTimeMillis();
				try {
					int timeInterval = 0;
					boolean isHeld = AndroidUtil.isHeldCPU();
					Log.e(TAG, "CPU isHeld:" + isHeld);
					// Normal cycle: keepCPU and send, then wake again in 10 s. That wake-up finds
					// the CPU held with hasSend true, releases it and sleeps the plain interval.
					// If the release was refused, the CPU is still held at the next wake-up with
					// hasSend false, so the command is sent here instead and the sleep grows by 10
					// s.
					if (isHeld) {
						Log.e(TAG, "releaseCPU");

						boolean IsCanReleaseCpu = PocService.IsCanReleaseCpu();
						Log.e(TAG, "IsCanReleaseCpu:" + IsCanReleaseCpu);

						if(IsCanReleaseCpu){
							AndroidUtil.releaseCPU();
						}

						//发送Cmd,并且休眠10秒
						if (!hasSend) {
							SendCmd();
							timeInterval = getSleepTimeInterval() + Time_WakeUp;
						} else {
							timeInterval = getSleepTimeInterval();
						}

						hasSend = false;
					} else {
						Log.e(TAG, "keepCPU");
						timeInterval = Time_WakeUp;
						AndroidUtil.keepCPU(service.getApplicationContext());
						SendCmd();
						hasSend = true;
					}
					// This is reached only when nothing above threw; after an exception the catch
					// below queues the next alarm with the plain interval.
					setAlarm(PendingIntent_WakeUp, timeInterval);

				} catch (Exception e) {
					Log.e(TAG, e.getMessage() + "");
					setAlarm(PendingIntent_WakeUp, getSleepTimeInterval());
				}
			} else if (Action_ExitSingleCall.equals(action)) {
				if(service!=null&&service.HasTmpGroup()){
					service.LeaveGroup();
				}
			}else if (Action_ExitGroup.equals(action)) {
				if(service!=null){
					service.EnterFirstGroup();
				}
			}
		}
	}
}
