/*
 * Handles one handset's hot keys. A short sos press announces the current group and shows type 1,
 * while a long one announces account and battery. A vb release shows type 3, and menu and home go
 * to the receiver. The sos down and vb long events update the press flag yet return false.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public class DJ035 extends DeviceBase {

	private boolean is_short ;

	public DJ035(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);
		
	}

	@Override
	public boolean Do(String action, final Context context, Intent intent) {
		if (action.equals("unipro.hotkey.sos.down")) {
			is_short = true;
			return false;
		} else if (action.equals("unipro.hotkey.sos.long")) {
			is_short = false;

			service.voiceAccount(true);
			service.voiceBroadcastBatery(false);
		} else if (action.equals("unipro.hotkey.sos.up")) {// 当前组消息
			if (is_short) {
				service.voiceGroup(true);
				service.changeShowType(1);
			}
		} else if (action.equals("unipro.hotkey.vb.down")) {
			 is_short = true;
		} else if (action.equals("unipro.hotkey.vb.long")) {
			is_short = false;
			return false;
		} else if (action.equals("unipro.hotkey.vb.up")) {
			// Unlike the sos release, this ignores is_short, so a long vb press still switches the
			// show type.
			service.changeShowType(3);
			
		} else if (action.equals("unipro.hotkey.menu.down")) {
			_handler.openUniproSetting(context);
		}
		else if ("unipro.hotkey.home.down".equals(action)) {
			_handler.uniproHandleHome(context);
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
