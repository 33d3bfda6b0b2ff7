/*
 * Turns the integer "state" extra of a received broadcast into one of two app-level broadcasts, so
 * other components can listen for headset removal or insertion by those action names.
 */
package com.veltedex.huadean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 有线耳机插入监听类
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")){
            intent.getStringExtra("deviceid");
            intent.getIntExtra("numb",0);
            int headsetPlugState = intent.getIntExtra("state",0);
            // A state of 0 sends OUT, 1 sends INSERT, and any other value sends nothing.
            if (headsetPlugState == 0){
                context.sendBroadcast(new Intent("com.android.headset.OUT"));
            } else if (intent.getIntExtra("state", 0) == 1){
                context.sendBroadcast(new Intent("com.android.headset.INSERT"));
            }
        }
    }
}
