/*
 * Turns key broadcasts and the system shutdown and reboot broadcasts into integer key codes for a
 * KeyInterface listener. createFilter supplies the actions to register this receiver for.
 * onReceive maps each incoming action through toKeyCode and hands the code, with the receiver's
 * slot, to the listener. Only a receiver built with slot 0 ever forwards anything, and an action
 * that matches no pattern is forwarded as code 0.
 */
package com.veltedex.huadean.key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.veltedex.huadean.HdaSdkClient;

public class KeyEventReceiver extends BroadcastReceiver {

	private KeyInterface listener;
	/**
	 * Identifies this receiver to the listener; any value other than 0 disables forwarding in
	 * onReceive.
	 */
	private int slot;
	public KeyEventReceiver(KeyInterface listener, int slot) {
		this.listener = listener;
		this.slot = slot;
	}

	/**
	 * Matches by case-sensitive substring, first the key word and then down, up or longpress, so
	 * com.hda.sosdown contains sos and down and yields SOS_DOWN. The key words are tested in this
	 * order, so an action containing two of them takes the earlier branch.
	 */
	private int toKeyCode(String actionName) {
		int keyCode = 0;
		if (actionName.contains("power")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.POWER_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.POWER_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.POWER_LONGPRESS;
			}
		} else if (actionName.contains("sos")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.SOS_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.SOS_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.SOS_LONGPRESS;
			}
		} else if (actionName.contains("multi")) {
			if (actionName.contains("down")) {
				// The multi key reports as the PTT codes.
				keyCode = HdaSdkClient.PTT_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.PTT_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.PTT_LONGPRESS;
			}
		} else if (actionName.contains("record")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.RECORD_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.RECORD_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.RECORD_LONGPRESS;
			}
		} else if (actionName.contains("photo")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.PHOTO_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.PHOTO_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.PHOTO_LONGPRESS;
			}
		} else if (actionName.contains("video")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.VIDEO_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.VIDEO_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.VIDEO_LONGPRESS;
			}
		} else if (actionName.contains("tag")) {
			if (actionName.contains("down")) {
				keyCode = HdaSdkClient.TAG_DOWN;
			} else if (actionName.contains("up")) {
				keyCode = HdaSdkClient.TAG_UP;
			} else if (actionName.contains("longpress")) {
				keyCode = HdaSdkClient.TAG_LONGPRESS;
			}
		} else if(actionName.contains("writeindeviceid")){
			// checked before "deviceid", which it also contains
			keyCode = HdaSdkClient.WRITE_DEVICE_ID;
		} else if(actionName.contains("deviceid")){
			keyCode = HdaSdkClient.READ_DEVICE_ID;
		} else if(actionName.contains("ACTION_SHUTDOWN")){
			keyCode = HdaSdkClient.SHUT_DOWN;
		} else if(actionName.contains("REBOOT")){
			keyCode = HdaSdkClient.REBOOT;
		}
		// 0 means no pattern matched.
		return keyCode;
	}

	/**
	 * Lists every KeyActions name plus the system shutdown and reboot actions; the receiver only
	 * hears what this filter contains.
	 */
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(KeyActions.photoDown);
		filter.addAction(KeyActions.powerDown);
		filter.addAction(KeyActions.videoDown);
		filter.addAction(KeyActions.recordDown);
		filter.addAction(KeyActions.sosDown);
		filter.addAction(KeyActions.multiDown);
		filter.addAction(KeyActions.tagDown);
		filter.addAction(KeyActions.photoUp);
		filter.addAction(KeyActions.powerUp);
		filter.addAction(KeyActions.videoUp);
		filter.addAction(KeyActions.recordUp);
		filter.addAction(KeyActions.sosUp);
		filter.addAction(KeyActions.multiUp);
		filter.addAction(KeyActions.tagUp);
		filter.addAction(KeyActions.photoLongPress);
		filter.addAction(KeyActions.powerLongPress);
		filter.addAction(KeyActions.videoLongPress);
		filter.addAction(KeyActions.recordLongPress);
		filter.addAction(KeyActions.sosLongPress);
		filter.addAction(KeyActions.multiLongPress);
		filter.addAction(KeyActions.tagLongPress);
		filter.addAction(KeyActions.deviceId);
		filter.addAction(KeyActions.writeInDeviceId);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(Intent.ACTION_REBOOT);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null action or a nonzero slot drops the broadcast without calling the listener.
		if(action != null && slot == 0){
			int keyCode = toKeyCode(action);
			if(listener != null){
				listener.onKeyEventStr(slot, keyCode);
			}
		}
	}

}
