/*
 * Maps knob turns to entering the next or previous group, the ext_p3 release to replaying the last
 * voice message, and the ext_fun release to a forced battery announcement. Matching down events
 * and camera actions are accepted with no work, and any other action returns false.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;

public class D03 extends DeviceBase {

	public D03(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);		
	}

	@Override
	public boolean Do(String action, Context context, Intent intent) {
		if (action.equals("com.android.knob.add")) {// 下一组
			service.enterNextGroup();
		} else if (action.equals("com.android.knob.sub")) {// 上一组
			service.enterPreviousGroup();
		} else if (action.equals("android.intent.action.ext_p3.down")) {// 按住用户按钮
		} else if (action.equals("android.intent.action.ext_p3.up")) {// 抬起用户按钮
			service.playLastVoice();
		} else if (action.equals("com.dfl.a9.camdown")||action.equals("com.dfl.a9.camup")) {// 按住切换视频录制按钮
		} else if (action.equals("android.intent.action.ext_fun.up")) {
			service.voiceBroadcastBatery(true);			
		} else if (action.equals("android.intent.action.ext_fun.down")) {
		} else
			return false;

		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		// This device handles no key events.
		return false;
	}

}
