package com.jaltatix;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;

/**
 * Watches hardware keys through the accessibility key filter and rebroadcasts PTT presses as the
 * app's PTT down and up broadcasts. A key code saved under CustomPTTKeyCode is checked first. The
 * SOS key (132, or the code saved under CustomSOSKeyCode) held for one second sends SOS down.
 * Keycodes 137, 228, 230 and 260 are rebroadcast only when Config.handleKeyPTT() allows it.
 * Returning true for either set consumes the key, even when handleKeyPTT() is false and nothing
 * was sent.
 */
public class MyAccessibilityService extends BaseAccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        super.onAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
        super.onInterrupt();
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        super.onKeyEvent(event);

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        boolean change = false;

        //判断自定义Key是不是PTT
        int CustomPTTKeyCode = AndroidUtil.loadSharedPreferences(MyAccessibilityService.this, "CustomPTTKeyCode", -1);
        // The default -1 matches no real key code, so with nothing saved the custom branch is
        // skipped.
        if (keyCode == CustomPTTKeyCode) {

            if (action == KeyEvent.ACTION_DOWN) {
                AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.PTT.down");
            } else if (action == KeyEvent.ACTION_UP) {
                AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.PTT.up");
            }
            change = true;
        } else if (keyCode == 137 || keyCode == 228 || keyCode == 230 || keyCode == 260) {

            if (Config.handleKeyPTT()) {
                if (action == KeyEvent.ACTION_DOWN) {
                    AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.PTT.down");
                } else if (action == KeyEvent.ACTION_UP) {
                    AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.PTT.up");
                }
            }
            change = true;
        } else if (keyCode == 132 || keyCode == AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode", -1)) {
            // SOS after a one-second hold; the key's repeats while held don't restart the timer.
            if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                postDelayedLongClick(132);
            } else if (action == KeyEvent.ACTION_UP) {
                handler.removeCallbacks(longClickCallback);
            }
            change = true;
        }

        return change;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    /**
     * One-second long-press timer: postDelayedLongClick sends SOS down after the delay for keycode
     * 132, and the runnable does nothing for any other code.
     */
    private Handler handler = new Handler();
    private LongClickCallback longClickCallback;
    public void postDelayedLongClick(int keyCode) {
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
                AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.SOS.down");
            }
        }
    }
}
