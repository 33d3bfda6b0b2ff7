/*
 * Handles two button broadcasts whose keycode extra is 1, 2 or 3. Button1 keycode 2 replays the
 * last voice, and button2 keycode 2 sends SOS data. Keycode 3 announces the name or group only
 * after a keycode 1. Left and right D-pad releases set show type 1 or 3.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public class Tid extends DeviceBase {

	public Tid(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);		
	}

	boolean is_short = false;

	@Override
	public boolean Do(String action, Context context, Intent intent) {
		if (action.equals("android.intent.action.button1Key")) {
			int keycode = intent.getIntExtra("keycode", 0);
			if (keycode == 1) {// 按下
				is_short=true;
			} else if (keycode == 2) {
				// Keycode 2 clears is_short, so a keycode 3 after it announces nothing.
				service.playLastVoice();
				is_short = false;
			} else if (keycode == 3) {
				if (is_short)
					service.voiceName(true);		
			}
		} else if (action.equals("android.intent.action.button2Key")) {

			int keycode = intent.getIntExtra("keycode", 0);
			if (keycode == 1) {
				is_short=true;
			}else if (keycode ==	2) {// 抬起SOS按钮
				is_short = false;
				service.SendSOSData();
			} else if (keycode == 3) {
				if (is_short)
					service.voiceGroup(true);		
			}		
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			service.changeShowType(1);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			service.changeShowType(3);
		} else
			r = false;		
		
		return r;
	}
}
