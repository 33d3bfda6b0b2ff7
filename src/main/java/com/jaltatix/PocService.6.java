package com.jaltatix;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import com.jaltatix.util.AndroidUtil;

public class PocService extends Service {

	private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;
	private boolean hasRegisteDynamicBroadcastReceiver = false;

	public void registerDynamicReceiver() {
		if (!hasRegisteDynamicBroadcastReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
			intentFilter.addAction("android.intent.action.SOS.down");
			intentFilter.addAction("android.intent.action.sos.down");
			intentFilter.addAction("com.android.intent.sos.down");
			intentFilter.addAction("android.intent.action.PTT.down");
			intentFilter.addAction("android.intent.action.PTT.up");
			intentFilter.addAction("android.intent.action.ptt.down");
			intentFilter.addAction("android.intent.action.ptt.up");
			intentFilter.addAction("Android.intent.action.PTT.down");
			intentFilter.addAction("Android.intent.action.PTT.up");
			intentFilter.addAction("Android.intent.action.PTT.dowm");
			intentFilter.addAction("com.android.intent.ptt.down");
			intentFilter.addAction("com.android.intent.ptt.up");
			intentFilter.addAction("com.android.action.ptt");
			intentFilter.addAction("android.intent.action.PTT");
			intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_DOWN");
			intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_UP");
			intentFilter.addAction("com.runbo.sos.key.down");
			intentFilter.addAction("com.runbo.poc.key.down");
			intentFilter.addAction("com.runbo.poc.key.up");
			intentFilter.addAction("com.tintele.knobkey.channel");
			intentFilter.addAction("android.intent.action.limitChannelKey");
			intentFilter.addAction("android.intent.action.SOS");
			intentFilter.addAction("android.intent.action.button1Key");
			intentFilter.addAction("android.intent.action.button2Key");
			intentFilter.addAction("android.intent.action.volumeUpKey.down");
			intentFilter.addAction("android.intent.action.volumeDownKey.down");
			intentFilter.addAction("com.agold.hy.ptt.down");
			intentFilter.addAction("com.agold.hy.ptt");
			intentFilter.addAction("com.ntdj.ptt_down");
			intentFilter.addAction("com.ntdj.ptt_up");
			intentFilter.addAction("android.intent.action.knob.up");
			intentFilter.addAction("android.intent.action.knob.down");
			intentFilter.addAction("android.intent.action.key1.down");
			intentFilter.addAction("android.intent.action.key1.up");
			intentFilter.addAction("android.intent.action.key2.down");
			intentFilter.addAction("android.intent.action.key2.up");
			intentFilter.addAction("android.intent.action.key3.up");
			intentFilter.addAction("android.intent.action.key3.down");
			intentFilter.addAction("com.chivin.action.MEDIA_PTT_DOWN");
			intentFilter.addAction("com.chivin.action.MEDIA_PTT_UP");
			intentFilter.addAction("android.intent.action.conquest.SOS");
			intentFilter.addAction("com.fm.ptt_press");
			intentFilter.addAction("com.fm.sos_down");
			intentFilter.addAction("android.intent.action.CHANNELUP.down");
			intentFilter.addAction("android.intent.action.CHANNELUP.up");
			intentFilter.addAction("android.intent.action.CHANNELDOWN.down");
			intentFilter.addAction("android.intent.action.CHANNELDOWN.up");
			intentFilter.addAction("android.intent.action.CHANNELUP");
			intentFilter.addAction("android.intent.action.CHANNELDOWN");
			intentFilter.addAction("com.yl.sos.alert");
			intentFilter.addAction("com.yl.ptt.keydown");
			intentFilter.addAction("com.yl.ptt.keyup");
			intentFilter.addAction("com.creator.android.KEYCODE_F7");
			intentFilter.addAction("com.creator.android.KEYCODE_F7_UP");
			intentFilter.addAction("com.creator.android.KEYCODE_F7_DOWN");
			intentFilter.addAction("com.dfl.a9.camdown");
			intentFilter.addAction("com.dfl.a9.camup");
			intentFilter.addAction("com.android.extKey.voice.down");
			intentFilter.addAction("com.dfl.voice.longpress");
			intentFilter.addAction("com.android.extKey.voice.up");
			intentFilter.addAction("com.android.extKey.one.down");
			intentFilter.addAction("com.android.extKey.one.longpress");
			intentFilter.addAction("com.android.extKey.one.up");
			intentFilter.addAction("com.dfl.knob");
			intentFilter.addAction("com.dfl.channel.left");
			intentFilter.addAction("com.dfl.channel.right");
			intentFilter.addAction("com.simware.ACTION_PPTUP");
			intentFilter.addAction("com.simware.ACTION_PPTDOWN");
			intentFilter.addAction("com.simware.ACTION_KEY_UP");
			intentFilter.addAction("com.simware.ACTION_KEY_UP_LONG");
			intentFilter.addAction("com.simware.ACTION_KEY_DOWN");
			intentFilter.addAction("com.simware.ACTION_KEY_DOWN_LONG");
			intentFilter.addAction("android.intent.action.DOWN_PTT_KEY");
			intentFilter.addAction("android.intent.action.UP_PTT_KEY");
			intentFilter.addAction("com.android.ctyon.PTT.KEY_DOWN");
			intentFilter.addAction("com.android.ctyon.PTT.KEY_UP");
			intentFilter.addAction("android.intent.action.channelKey");
			intentFilter.addAction("android.intent.action.pocptt.down");
			intentFilter.addAction("android.intent.action.pocptt.up");
			intentFilter.addAction("Richtalk.dfl.a9.camdown");
			intentFilter.addAction("Richtalk.dfl.a9.camup");
			intentFilter.addAction("com.simware.action.ACTION_SOSUP");
			intentFilter.addAction("com.simware.action.ACTION_SOSDOWN");
			intentFilter.addAction("android.intent.action.pttUp.down");
			intentFilter.addAction("android.intent.action.pttDown.down");
			intentFilter.addAction("unipro.hotkey.ptt.down");
			intentFilter.addAction("unipro.hotkey.ptt.up");
			intentFilter.addAction("unipro.hotkey.sos.down");
			intentFilter.addAction("unipro.hotkey.sos.long");
			intentFilter.addAction("unipro.hotkey.sos.up");
			intentFilter.addAction("unipro.hotkey.vb.down");
			intentFilter.addAction("unipro.hotkey.vb.long");
			intentFilter.addAction("unipro.hotkey.vb.up");
			intentFilter.addAction("unipro.hotkey.home.down");
			intentFilter.addAction("unipro.hotkey.home.long");
			intentFilter.addAction("unipro.hotkey.home.up");
			intentFilter.addAction("unipro.hotkey.p1.down");
			intentFilter.addAction("unipro.hotkey.p2.down");
			intentFilter.addAction("unipro.hotkey.p3.down");
			intentFilter.addAction("unipro.hotkey.p1.long");
			intentFilter.addAction("unipro.hotkey.p2.long");
			intentFilter.addAction("unipro.hotkey.p3.long");
			intentFilter.addAction("unipro.hotkey.p1.up");
			intentFilter.addAction("unipro.hotkey.p2.up");
			intentFilter.addAction("unipro.hotkey.p3.up");
			intentFilter.addAction("unipro.hotkey.menu.down");
			intentFilter.addAction("unipro.hotkey.menu.long");
			intentFilter.addAction("unipro.hotkey.menu.up");
			intentFilter.addAction("unipro.hotkey.call.down");
			intentFilter.addAction("unipro.hotkey.call.long");
			intentFilter.addAction("unipro.hotkey.call.up");
			intentFilter.addAction("unipro.hotkey.volume.down");
			intentFilter.addAction("unipro.hotkey.volume.up");
			intentFilter.addAction("unipro.hotkey.help.long");
			intentFilter.addAction("com.jaltatix.set.v2");
			intentFilter.addAction("android.com.sos");
			intentFilter.addAction("com.android.action.record_playback");
			intentFilter.addAction("com.jaltatix.group.toggle");
			intentFilter.addAction("com.jaltatix.user.previous");
			intentFilter.addAction("com.jaltatix.user.next");
			intentFilter.addAction("com.jaltatix.user.invite");
			intentFilter.addAction("com.jaltatix.user.disjoin");
			intentFilter.addAction("com.jaltatix.user.pull");
			intentFilter.addAction("com.jaltatix.group.previous");
			intentFilter.addAction("com.jaltatix.group.next");
			intentFilter.addAction("com.jaltatix.group.monitor");
			intentFilter.addAction("com.jaltatix.group.enter");
			intentFilter.addAction("com.jaltatix.group.exit");
			intentFilter.addAction("com.jaltatix.ptt.down");
			intentFilter.addAction("com.jaltatix.ptt.up");
			intentFilter.addAction("com.jaltatix.setting");
			intentFilter.addAction("com.jaltatix.get.info");
			intentFilter.addAction("com.jaltatix.login");
			intentFilter.addAction("com.jaltatix.logout");
			intentFilter.addAction("com.jaltatix.nfc.pushcard");
			intentFilter.addAction("com.jaltatix.gps.pushcard");
			intentFilter.addAction("android.intent.zrk.button1.down");
			intentFilter.addAction("android.intent.zrk.button1.up");
			intentFilter.addAction("android.intent.zrk.button2.down");
			intentFilter.addAction("android.intent.zrk.button2.up");
			intentFilter.addAction("android.intent.action.GLOBAL_BUTTON");
			intentFilter.addAction("android.intent.action.KEY_EVENT");
			intentFilter.addAction("com.android.action.start_group");
			intentFilter.addAction("com.android.action.start_contacts");
			intentFilter.addAction("com.jaltatix.set.DealerPassword");
			intentFilter.addAction(getPackageName() + ".ACT_AT_COMMAND");
			intentFilter.addAction("com.jaltatix.show.account");
			intentFilter.addAction("com.jaltatix.show.area");
			intentFilter.addAction("com.android.action.F4");
			intentFilter.addAction("com.android.action.F5");
			intentFilter.addAction("com.android.action.F10");
			intentFilter.addAction("com.android.action.F9");
			intentFilter.addAction("com.sdream.ls.SOS.down");
			intentFilter.addAction("com.sdream.ls.SOS.up");
			intentFilter.addAction("com.sdream.ls.PTT.down");
			intentFilter.addAction("com.sdream.ls.PTT.up");
			intentFilter.addAction("com.sdream.ls.OPEN.down");
			intentFilter.addAction("com.sdream.ls.OPEN.UP");
			intentFilter.addAction("com.sdream.ls.F1.down");
			intentFilter.addAction("com.sdream.ls.F1.UP");
			intentFilter.addAction("com.sdream.ls.F2.down");
			intentFilter.addAction("com.sdream.ls.F2.UP");
			intentFilter.addAction("com.sdream.ls.F3.down");
			intentFilter.addAction("com.sdream.ls.F3.UP");
			intentFilter.addAction("com.android.callKey.down");
			intentFilter.addAction("com.android.callKey.up");
			intentFilter.addAction("com.jaltatix.show.setting");
			intentFilter.addAction("android.intent.action.ptyt.key");
			intentFilter.addAction("android.app.action.SOS.key");
			intentFilter.addAction("unipro.hotkey.headset.ptt.down");
			intentFilter.addAction("unipro.hotkey.headset.ptt.up");
			intentFilter.addAction("android.intent.action.status");
			intentFilter.addAction("android.ptt.curr.info.play");
			intentFilter.addAction("android.ptt.curr.user");
			intentFilter.addAction("android.ptt.curr.group");
			intentFilter.addAction("android.intent.action.batt.level");
			intentFilter.addAction("android.intent.action.BSOS.down");
			intentFilter.addAction("com.dfl.voice.up");
			intentFilter.addAction("com.dfl.voice.down");
			intentFilter.addAction("com.dfl.lowpower.level");
			intentFilter.addAction("android.intent.action.SOS.up");
			intentFilter.addAction("android.intent.action.sos.up");
			intentFilter.addAction("android.intent.action.P1.down");
			intentFilter.addAction("android.intent.action.P1.up");
			intentFilter.addAction("android.intent.action.P2.down");
			intentFilter.addAction("android.intent.action.P2.up");
			intentFilter.addAction("android.intent.action.P3.down");
			intentFilter.addAction("android.intent.action.P3.up");
			intentFilter.addAction("android.intent.action.P4.down");
			intentFilter.addAction("android.intent.action.P4.up");
			intentFilter.addAction("com.android.system.key");
			intentFilter.addAction("com.android.cusKey.ptt.down");
			intentFilter.addAction("com.android.cusKey.ptt.up");
			intentFilter.addAction("com.android.cusKey.video.down");
			intentFilter.addAction("com.android.cusKey.video.longPress");
			intentFilter.addAction("com.android.cusKey.video.up");
			intentFilter.addAction("com.android.cusKey.audio.down");
			intentFilter.addAction("com.android.cusKey.audio.longPress");
			intentFilter.addAction("com.android.cusKey.audio.up");
			intentFilter.addAction("com.android.cusKey.capture.down");
			intentFilter.addAction("com.android.cusKey.capture.longPress");
			intentFilter.addAction("com.android.cusKey.capture.up");
			intentFilter.addAction("com.android.cusKey.infrared.down");
			intentFilter.addAction("com.android.cusKey.infrared.longPress");
			intentFilter.addAction("com.android.cusKey.infrared.up");
			intentFilter.addAction("android.intent.action.EXT_PTT.down");
			intentFilter.addAction("android.intent.action.EXT_PTT.up");
			intentFilter.addAction("com.jaltatix.voice.last");
			intentFilter.addAction("com.zello.ptt.down");
			intentFilter.addAction("com.zello.ptt.up");
			intentFilter.addAction("android.intent.action.SOS_LONG");
			intentFilter.addAction("android.intent.action.PTT_DOWN");
			intentFilter.addAction("android.intent.action.PTT_UP");
			intentFilter.addAction("com.jaltatix.set.account");
			intentFilter.addAction("com.tonmx.app.key.event.Action");
			intentFilter.addAction("android.intent.action.ACTION_PTTKEY_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_PTTKEY_UP");
			intentFilter.addAction("android.intent.action.ACTION_RECORD_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_VIDEO_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_CAMERA_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_SOS_LONG_PRESS");
			intentFilter.addAction("com.dfl.s02.pttDown");
			intentFilter.addAction("com.dfl.s02.pttup");
			intentFilter.addAction("com.pinhuan.action.PTT_DOWN");
			intentFilter.addAction("com.pinhuan.action.PTT_UP");
			intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.PERSON");
			intentFilter.addAction("com.pinhuan.action.longpressed.MENU_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.MENU_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.MENU");
			intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.GROUP");
			intentFilter.addAction("unipro.hotkey.back.long");
			intentFilter.addAction("unipro.hotkey.up.dpad.long");
			intentFilter.addAction("unipro.hotkey.down.dpad.long");
			intentFilter.addAction("com.runbo.knobkey.channel");
			intentFilter.addAction("android.intent.action.ACTION_LASER_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_LASER_UP");
			intentFilter.addAction("unipro.hotkey.back.down");
			intentFilter.addAction("unipro.hotkey.back.down");
			intentFilter.addAction("android.intent.action.side_key.keydown.PTT");
			intentFilter.addAction("android.intent.action.side_key.keyup.PTT");
			intentFilter.addAction("android.intent.action.side_key.keydown.SOS");
			intentFilter.addAction("android.intent.action.side_key.keyup.SOS");
			intentFilter.addAction("zzx_action_up_keycode_volume_up");
			intentFilter.addAction("zzx_action_down_keycode_volume_up");
			intentFilter.addAction("zzx_action_capture");
			intentFilter.addAction("zzx_action_record");
			intentFilter.addAction("zzx_action_mic");
			intentFilter.addAction("com.android.action.F8");
			intentFilter.addAction("android.intent.action.ext_fun.down");
			intentFilter.addAction("android.intent.action.ext_fun.up");
			intentFilter.addAction("android.intent.action.ext_p3.down");
			intentFilter.addAction("android.intent.action.ext_p3.up");
			intentFilter.addAction("android.intent.action.ext_ptt.down");
			intentFilter.addAction("android.intent.action.ext_ptt.up");
			intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
			intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");
			intentFilter.addAction("com.ruggear.intent.action.SOS");
			intentFilter.addAction("alk.hotkey.ptt.down");
			intentFilter.addAction("alk.hotkey.ptt.up");
			intentFilter.addAction("alk.hotkey.p1.down");
			intentFilter.addAction("alk.hotkey.p1.long");
			intentFilter.addAction("alk.hotkey.p1.up");
			intentFilter.addAction("alk.hotkey.p2.down");
			intentFilter.addAction("alk.hotkey.p2.long");
			intentFilter.addAction("alk.hotkey.p2.up");
			intentFilter.addAction("com.android.erobbing.alarm_switch");
			intentFilter.addAction("com.android.action.selfke");
			intentFilter.addAction("com.android.switch_predefine_up");
			intentFilter.addAction("com.android.switch_predefine_down");
			intentFilter.addAction("android.intent.action.ppt");
			intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.down");
			intentFilter.addAction("com.hda.sosdown");
			intentFilter.addAction("com.hda.sosup");
			intentFilter.addAction("com.hda.soslongpress");
			intentFilter.addAction("com.hda.multidown");
			intentFilter.addAction("com.hda.multiup");
			intentFilter.addAction("com.hda.multilongpress");
			intentFilter.addAction("com.hda.recorddown");
			intentFilter.addAction("com.hda.recordup");
			intentFilter.addAction("com.hda.recordlongpress");
			intentFilter.addAction("com.hda.photodown");
			intentFilter.addAction("com.hda.photoup");
			intentFilter.addAction("com.hda.photolongpress");
			intentFilter.addAction("com.hda.videodown");
			intentFilter.addAction("com.hda.videoup");
			intentFilter.addAction("com.hda.videolongpress");
			intentFilter.addAction("com.hda.tagdown");
			intentFilter.addAction("com.hda.tagup");
			intentFilter.addAction("com.hda.taglongpress");
			intentFilter.addAction("intent.action.GOSO_QUICK_ACCESS_APP");
			intentFilter.addAction("android.intent.action.GOSOHELPER_CALL");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F2");
			intentFilter.addAction("com.simware.action.KEY_UP_F2");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F1");
			intentFilter.addAction("com.simawre.action.KEY_UP_F1");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F3");
			intentFilter.addAction("com.simware.action.KEY_UP_F3");
			intentFilter.addAction("com.simware.action.SOS_LONG_PRESS");
			intentFilter.addAction("android.ppt.select.group");
			intentFilter.addAction("android.ppt.select.member");
			intentFilter.addAction("android.ptt.select.idle");
			intentFilter.addAction("unipro.hotkey.volumedown.down");
			intentFilter.addAction("unipro.hotkey.volumeup.down");
			intentFilter.addAction("com.android.knob.add");
			intentFilter.addAction("com.android.knob.sub");
			intentFilter.addAction("com.android.action.sos");
			intentFilter.addAction("android.ptt.curr.batt.level");
			intentFilter.addAction("android.intent.action.GROUP_NAME");
			intentFilter.addAction("android.intent.action.GROUP.down");
			intentFilter.addAction("android.intent.action.GROUP.up");
			intentFilter.addAction("android.intent.action.android.SOS");
			intentFilter.addAction("com.android.action.KEY_PTT_MAIN_DOWN");
			intentFilter.addAction("com.android.action.KEY_PTT_MAIN_UP");
			intentFilter.addAction("com.simware.action.CHANNEL_LEFT");
			intentFilter.addAction("com.simware.action.CHANNEL_RIGHT");
			intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
			intentFilter.setPriority(Integer.MAX_VALUE);
			myDynamicBroadcastReceiver = new MyDynamicBroadcastReceiver(this);
			registerReceiver(myDynamicBroadcastReceiver, intentFilter);
			hasRegisteDynamicBroadcastReceiver = true;
		}
	}

	/**
	 * 点亮PH H6 按键 LED灯
	 *
	 * @param state 0表示关灯，1表示红灯，2表示蓝灯
	 */
	public void H6LedOn(int state) {
		if (state == 0) {
			// 关灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.turn_off");
		} else if (state == 1) {
			// 点亮红灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.red");
		} else if (state == 2) {
			// 点亮蓝灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.blue");
		}
	}
	/**
	 * 设置T5 LED灯
	 * @param state 0、1、2 分别发送不同的广播
	 */
	public void setT5Led(int state) {
		if (state == 0) {
			AndroidUtil.sendBroadcast(this, "qchat_cancel_noti");
		} else if (state == 1) {
			AndroidUtil.sendBroadcast(this, "qchat_state_call");
		} else if (state == 2) {
			AndroidUtil.sendBroadcast(this, "qchat_incom_call");
		}
	}

	/**
	 * 发送状态为通知栏通知
	 */
	public void sendNotification() {
		String onlineStatusString = getString(R.string.offline);
		// 如果为在线状态
		if (GetCurrentState() == 2) {
			onlineStatusString = getString(R.string.online);
		}
		String title = getString(R.string.currentStatus) + onlineStatusString;
		String content = getString(R.string.touchCanOpenSoftware);
		int priority = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			priority = 3;
		}
		AndroidUtil.sendNotification(this, GetCurrentState(), priority, title, content, title, BitmapFactory.decodeResource(getResources(), getIcon()), getSmallIcon(), "PTT");
	}
}
