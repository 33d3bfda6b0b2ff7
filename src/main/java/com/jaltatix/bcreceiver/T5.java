/*
 * Maps one handset's broadcasts. An alarm switch sends SOS data, and the predefined up/down
 * switches enter the previous or next group. A selfkey press posts a delayed long click through
 * the receiver, and the release cancels it and, after a short press, announces name, group and
 * battery. Button1 and button2 read a keycode extra, where long button2 announces battery and long
 * button1 shows type 2.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public class T5 extends DeviceBase {

	boolean isShortPress = false;

	public T5(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);
		
	}

	@Override
	public boolean Do(String action, final Context context, Intent intent) {
		if ("com.android.erobbing.alarm_switch".equals(action)) {
			service.SendSOSData();
		} else if ("com.android.action.selfkey".equals(action)) {
			// The presence check and the value read are both on "selfkey_action".
			if (intent.hasExtra("selfkey_action")) {
				int keycode = intent.getIntExtra("selfkey_action", 0);
				if (keycode == 0) {// 对讲口按下
					isShortPress = true;
					// Posted on press and removed on release, so a release before the delay
					// cancels the long click; in this class isShortPress is cleared only by a
					// button keycode 2.
					_handler.postDelayedLongClick(intent);
				} else if (keycode == 1) {// 对讲口抬起
					_handler.removeDelayedLongClick();
					if (isShortPress) {
						service.voiceName(true);
						service.voiceGroup(false);
						service.voiceBroadcastBatery(false);
					}
				}
			} else {
				return false;
			}
		} else if ("com.android.switch_predefine_up".equals(action)) {// 上一组
			service.enterPreviousGroup();
		} else if ("com.android.switch_predefine_down".equals(action)) {// 下一组
			service.enterNextGroup();
		} else if (action.equals("android.intent.action.button2Key")) {
			// A missing keycode extra reads as 0, which matches no branch, yet the action is still
			// returned as handled.
			int keycode = intent.getIntExtra("keycode", 0);
			if (keycode == 1) {// 按下
				 
			isShortPress = true;
			} else if (keycode == 2) {// 抬起
			 
			isShortPress = false;
			} else if (keycode == 3) {// 长按
				service.voiceBroadcastBatery(true);
			}
		} else if (action.equals("android.intent.action.button1Key")) {
			int keycode = intent.getIntExtra("keycode", 0);
			if (keycode == 1) {// 按下
				 
				isShortPress = true;
			} else if (keycode == 2) {// 抬起
				isShortPress = false;
			} else if (keycode == 3) {
				service.changeShowType(2);
			}
		} 
		else
			return false;
		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
