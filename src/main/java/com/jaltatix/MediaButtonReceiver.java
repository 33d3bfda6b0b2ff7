package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.util.Log;

/**
 * Logs media-button broadcasts. For ACTION_MEDIA_BUTTON it logs the key code, action and event
 * time, then a readable name for the headset hook or a standard media key, or "Unknown" for any
 * other key. The event is not acted on further.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

	private static final String TAG = "MediaButtonReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// An intent may arrive without EXTRA_KEY_EVENT, so the event is checked for null before
		// it is used.
		KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Log.e(TAG, "action:" + action + ",KeyEvent:" + keyEvent);

		if(Intent.ACTION_MEDIA_BUTTON.equals(action) && keyEvent != null)
		{

			int keyCode = keyEvent.getKeyCode();
			int keyAction = keyEvent.getAction();
			// getEventTime is the time of this event, so on an up event it is the release time and
			// not the press time.
			long downtime =keyEvent.getEventTime(); // 获取事件时间

			Log.e(TAG, "keyCode:" + keyCode);
			Log.e(TAG, "keyAction:" + keyAction);
			Log.e(TAG, "downtime:" + downtime);

			String mbutton = "Unknown";

			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode){
				mbutton = "KEYCODE_HEADSETHOOK";
			}else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode){
				mbutton = "KEYCODE_MEDIA_PREVIOUS";
			}else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode){
				mbutton = "KEYCODE_MEDIA_NEXT";
			}else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode){
				mbutton = "KEYCODE_MEDIA_PLAY";
			}else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode){
				mbutton = "KEYCODE_MEDIA_PAUSE";
			}else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode){
				mbutton = "KEYCODE_MEDIA_STOP";
			}else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode){
				mbutton = "KEYCODE_MEDIA_PLAY_PAUSE";
			}

			Log.e(TAG, mbutton.toString());
		}
	}

}
