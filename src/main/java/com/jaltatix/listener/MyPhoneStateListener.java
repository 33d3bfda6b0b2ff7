/*
 * Phone state listener for the service: call state changes are logged, and a change to idle resets
 * the audio mode through AndroidUtil with the service as context. Signal strength updates are only
 * logged.
 */
package com.jaltatix.listener;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyPhoneStateListener extends PhoneStateListener {

    private PocService service;
    private int lastState;

    public MyPhoneStateListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (lastState == TelephonyManager.CALL_STATE_RINGING) {

        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.i("onCallStateChanged", "空闲状态");
                // Runs on every idle callback, whatever the previous state was.
                AndroidUtil.resetAudioMode(service);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i("onCallStateChanged", "来电状态");
                break;// 拨入电话的状态
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i("onCallStateChanged", "摘机状态");
                break;// 通话中的状态
        }
        // lastState starts at 0, the value of CALL_STATE_IDLE, and is updated after the switch so
        // the check above sees the previous state.
        lastState = state;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        String signalInfo = signalStrength.toString();

        Log.i("onSignalStrengthsChanged", "signalInfo:" + signalInfo);

    }

}
