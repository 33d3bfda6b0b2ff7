/*
 * Base for per-device key handlers: each subclass gets the PocService and receiver, translates
 * broadcast actions in Do, and may handle key events, with OnKeyDown unhandled by default.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public abstract class DeviceBase {
	protected PocService service;

	protected MyDynamicBroadcastReceiver _handler;

	public DeviceBase(PocService serv, MyDynamicBroadcastReceiver handler) {
		service = serv;
		_handler = handler;
	}
	
	/**
	 * Replaces the constructor's receiver; subclasses read _handler on each call, so the new one
	 * applies from the next event.
	 */
	public void SetReceiver(MyDynamicBroadcastReceiver handler) {
		_handler = handler;
	}

	public abstract boolean Do(String action, final Context context,
			Intent intent);

	public abstract boolean OnkeyUp(int KeyCode, KeyEvent msg);

	public boolean OnKeyDown(int KeyCode, KeyEvent msg) {
		return false;
	}
}
