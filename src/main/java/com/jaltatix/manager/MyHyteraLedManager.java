/*
 * Turns flashing of a numbered LED on or off through the LED service singleton, using the given
 * Context; the constants name the ids to pass. The constructor and setCustomFlashing both swallow
 * every exception, so a failure gives the caller no signal.
 */
package com.jaltatix.manager;

import android.content.Context;

import com.zenlezo.autosdk.led.LedServiceManager;

public class MyHyteraLedManager
{
	private LedServiceManager mLedManager;
	private Context context;

    public final static int LED_ID_SEND = 1;//发送
    public final static int LED_ID_CALL_HOLD = 2;//呼叫保持
    public final static int LED_ID_ALARM_STOP = 3;//报警停止
    public final static int LED_ID_RECEIVE = 4;//接收
    public final static int LED_ID_TF_LACK = 5;
    public final static int LED_ID_TF_FULL = 6;//卡满
    public final static int LED_ID_LOW_POWER = 7;//电量不足
    public final static int LED_ID_VIDEO_RECORD = 8;//录像
    public final static int LED_ID_AUDIO_RECORD = 9;//录音
    public final static int LED_ID_BT_MATCHING_NO_BLE = 10;//蓝牙配对（无bluetooth low energy）
    public final static int LED_ID_BT_CONNECTED_NO_BLE = 11;//蓝牙连接（无bluetooth low energy）
    public final static int LED_ID_BLE_CONNECTED = 12;//bluetooth low energy蓝牙连接
    public final static int LED_ID_BT_MATCHING_HAS_BLE = 13;//蓝牙配对（有bluetooth low energy）
    public final static int LED_ID_BT_CONNECTED_HAS_BLE = 14;//蓝牙连接（有bluetooth low energy）
    public final static int LED_ID_NOT_VIEWED_SMS = 15;//未读短信
    public final static int LED_ID_CHARGING = 16;//充电中
    public final static int LED_ID_CHARGING_FULL = 17;//充满电
    public final static int LED_ID_BOOT = 18;//开机

	public MyHyteraLedManager(Context context)
	{
		try
		{
			// If getInstance throws, context is also left unset because it is assigned afterwards.
			// Later calls then fail inside their own try and are ignored.
			mLedManager = LedServiceManager.getInstance();
			this.context = context;
		} catch (Exception e) {}
	}

	public void setCustomFlashing(int LED_ID, boolean flasher)
	{
		try
	    {
			// Any exception from this call, including one from an unset manager, is dropped, so
			// the method has no way to report whether the LED changed.
			mLedManager.setCustomFlashing(context,LED_ID,flasher);
	    } catch (Exception e) {}
	}
}
