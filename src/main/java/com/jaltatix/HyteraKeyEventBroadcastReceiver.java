/*
 * Turns key-event broadcasts that carry an int action and keycode into the app's own broadcasts.
 * Keycodes 139 to 142 map straight to PTT down and up. Keycode 132 sends SOS down only after it
 * has been held for one second. The hold is timed by posting a runnable on a Handler at key down
 * and removing it at key up, so a release before the delay sends nothing.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.jaltatix.util.AndroidUtil;

public class HyteraKeyEventBroadcastReceiver extends BroadcastReceiver{
    public static final String HYTERA_KEYEVENT_ACTION = "com.meigsmart.meigkeyaccessibility.onkeyevent";

    private Context mContext;

    /**
     * The context is kept because LongClickCallback runs after onReceive has returned and uses
     * mContext instead of that call's context.
     */
    public HyteraKeyEventBroadcastReceiver(Context context){
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (HYTERA_KEYEVENT_ACTION.equals(action)) {
            // A missing extra falls back to -1, which matches none of the branches below, so such
            // an intent is ignored.
            int actionKey = intent.getIntExtra("action", -1);//0:ACTION_DOWN  1:ACTION_UP
            int keycode = intent.getIntExtra("keycode", -1);
            if ( keycode == 139 || keycode == 140 || keycode == 141 || keycode == 142){
                if (actionKey == KeyEvent.ACTION_DOWN){
                    AndroidUtil.sendBroadcast(context, "android.intent.action.PTT.down");
                }
                else if(actionKey == KeyEvent.ACTION_UP){
                    AndroidUtil.sendBroadcast(context, "android.intent.action.PTT.up");
                }
            }
            if ( keycode == 132 ){
                if (actionKey == KeyEvent.ACTION_DOWN){
                    postDelayedLongClick(keycode);
                }else if(actionKey == KeyEvent.ACTION_UP){
                    handler.removeCallbacks(longClickCallback);
                    longClickCallback = null;
                }
            }
        }
    }

    private Handler handler = new Handler();
    private LongClickCallback longClickCallback;
    public void postDelayedLongClick(int keyCode) {
        if (longClickCallback != null) {
            return;
        }
        longClickCallback = new LongClickCallback(keyCode);
        handler.postDelayed(longClickCallback, 1000);
    }

    class LongClickCallback implements Runnable {
        private int keyCode;
        public LongClickCallback(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            if ( keyCode == 132 ){
                AndroidUtil.sendBroadcast(mContext, "android.intent.action.SOS.down");
            }
        }
    }
}
