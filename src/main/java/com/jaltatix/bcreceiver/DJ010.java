/*
 * Handles one handset's hot keys. Short vb and sos presses lower or raise the volume, a long sos
 * toggles video recording, a long p2 sends SOS data, and volume down/up presses change the show
 * type. Key codes 260 and 265 are consumed by both key handlers.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;

public class DJ010 extends DeviceBase {
	public DJ010(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);
		
	}

	/**
	 * Shared by vb and sos; set on down, cleared on long. For example, vb down sets true and vb
	 * long sets false, so the vb up after them leaves the volume unchanged.
	 */
	private boolean is_short = false;

	@Override
	public boolean Do(String action, final Context context, Intent intent) {
		if (action.equals("unipro.hotkey.vb.down")) {
				is_short = true;
		} else if (action.equals("unipro.hotkey.vb.long")) {
			is_short = false;
		} else if (action.equals("unipro.hotkey.vb.up")) {// 短按降低音量
			if (is_short) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Moves the stream chosen by Config.getStreamType down one step and shows the
				// system volume panel.
				audioManager.adjustStreamVolume(Config.getStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				}
		} 
		else if (action.equals("unipro.hotkey.p2.down")) {// consumed, no action
		} else if (action.equals("unipro.hotkey.p2.up")) {// consumed, no action
		} else if (action.equals("unipro.hotkey.sos.down")) {
			is_short = true;
		} else if (action.equals("unipro.hotkey.sos.long")) {
			is_short = false;
			service.switchRecordVideo();
		} else if (action.equals("unipro.hotkey.sos.up")) {// 短按提高音量
			if (is_short) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(Config.getStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
				} else if (action.equals("unipro.hotkey.volumedown.down")) {
			service.changeShowType(1);
		} else if (action.equals("unipro.hotkey.p2.long")) {
			service.SendSOSData();
		} else if (action.equals("unipro.hotkey.volumeup.down")) {
			service.changeShowType(3);
		} else if (action.equals("unipro.hotkey.p3.down")
				|| action.equals("unipro.hotkey.p3.long")
				|| action.equals("unipro.hotkey.p3.up")
				) {
			// consumed, no action
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 260 || keyCode == 265) { 
			return true;
		}
		return false;
	}

	@Override
	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 260 || keyCode == 265) {
			return true;
		}
		return false;
	}

}
