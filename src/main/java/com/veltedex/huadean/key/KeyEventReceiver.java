package com.veltedex.huadean.key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class KeyEventReceiver extends BroadcastReceiver {

	private KeyInterface listener;
	private int slot;
	public KeyEventReceiver(KeyInterface listener, int slot) {
		this.listener = listener;
		this.slot = slot;
	}

	private int toKeyCode(String actionName) {
		int keyCode = 0;
		if (actionName.contains("power")) {
			if (actionName.contains("down")) {
				keyCode = 111;
			} else if (actionName.contains("up")) {
				keyCode = 112;
			} else if (actionName.contains("longpress")) {
				keyCode = 113;
			}
		} else if (actionName.contains("sos")) {
			if (actionName.contains("down")) {
				keyCode = 221;
			} else if (actionName.contains("up")) {
				keyCode = 222;
			} else if (actionName.contains("longpress")) {
				keyCode = 223;
			}
		} else if (actionName.contains("multi")) {
			if (actionName.contains("down")) {
				keyCode = 331;
			} else if (actionName.contains("up")) {
				keyCode = 332;
			} else if (actionName.contains("longpress")) {
				keyCode = 333;
			}
		} else if (actionName.contains("record")) {
			if (actionName.contains("down")) {
				keyCode = 441;
			} else if (actionName.contains("up")) {
				keyCode = 442;
			} else if (actionName.contains("longpress")) {
				keyCode = 443;
			}
		} else if (actionName.contains("photo")) {
			if (actionName.contains("down")) {
				keyCode = 551;
			} else if (actionName.contains("up")) {
				keyCode = 552;
			} else if (actionName.contains("longpress")) {
				keyCode = 553;
			}
		} else if (actionName.contains("video")) {
			if (actionName.contains("down")) {
				keyCode = 661;
			} else if (actionName.contains("up")) {
				keyCode = 662;
			} else if (actionName.contains("longpress")) {
				keyCode = 663;
			}
		} else if (actionName.contains("tag")) {
			if (actionName.contains("down")) {
				keyCode = 771;
			} else if (actionName.contains("up")) {
				keyCode = 772;
			} else if (actionName.contains("longpress")) {
				keyCode = 773;
			}
		} else if(actionName.contains("writeindeviceid")){
			// checked before "deviceid", which it also contains
			keyCode = 882;
		} else if(actionName.contains("deviceid")){
			keyCode = 881;
		} else if(actionName.contains("ACTION_SHUTDOWN")){
			keyCode = 1001;
		} else if(actionName.contains("REBOOT")){
			keyCode = 1002;
		}
		return keyCode;
	}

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
		if(action != null && slot == 0){
			int keyCode = toKeyCode(action);
			if(listener != null){
				listener.onKeyEventStr(slot, keyCode);
			}
		}
	}

}
