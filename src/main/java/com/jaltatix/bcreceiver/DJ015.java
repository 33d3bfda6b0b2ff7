/*
 * Handles one handset's hot keys. p2 short shows type 1, p2 long announces account and battery, p1
 * short shows type 3, p1 long shows type 2, sos long sends SOS data, and menu opens settings
 * through the receiver. Digit releases add to the user list filter when show type is 2 or 3, and
 * F2 switches to show type 2.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MainView;
import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public class DJ015 extends DeviceBase {

	/**
	 * Shared by p1 and p2 and false by default, so an up event with no down before it does
	 * nothing.
	 */
	private boolean is_short ;

	public DJ015(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);
		
	}

	@Override
	public boolean Do(String action, final Context context, Intent intent) {
		if (action.equals("unipro.hotkey.p2.down")) {
			is_short = true;
		} else if (action.equals("unipro.hotkey.p2.long")) {
			is_short = false;
			service.voiceAccount(true);
			service.voiceBroadcastBatery(false);
		} else if (action.equals("unipro.hotkey.p2.up")) {
			if (is_short)
			{
				service.changeShowType(1);
			}
		} else if (action.equals("unipro.hotkey.p1.down")) {
			is_short = true;
		} else if (action.equals("unipro.hotkey.p1.long")) {
			is_short = false;
			service.changeShowType(2);
		} else if (action.equals("unipro.hotkey.p1.up")) {
			if (is_short) {
				service.changeShowType(3);
			}
		} else if (action.equals("unipro.hotkey.sos.down")) {// 紧急呼叫
			 
		} else if (action.equals("unipro.hotkey.sos.long")) {// 紧急呼叫
			 service.SendSOSData();
		} else if (action.equals("unipro.hotkey.sos.up")) {// 紧急呼叫抬起
			 
		}
		else if (action.equals("unipro.hotkey.menu.down")) {
			_handler.openUniproSetting(context);
		}
		else
			return false;
		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			if (PocService.ShowType == 3 || PocService.ShowType == 2) {
				MainView mView=service.getMainView();
				if (mView != null) {
					// Turns the key code into its ASCII digit: KEYCODE_7 gives 7 + 48, the
					// character '7'.
					mView.AddUserListFilterCode((char)(keyCode - KeyEvent.KEYCODE_0 + 48));
				} else {
					// Without a main view the digit key is left unconsumed.
					return false;
				}
			} else {
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F2) {// 个呼快捷键
			service.changeShowType(2);

		} else
			return false;

		return true;
	}

}
