/*
 * Audio focus listener, created on the first getInstance call and reused after that, that only
 * logs which focus change arrived.
 */
package com.jaltatix.listener;

import android.media.AudioManager;

import com.jaltatix.util.Log;

public class MyAudioFocusChange implements AudioManager.OnAudioFocusChangeListener {
    private static MyAudioFocusChange instance;

    public static MyAudioFocusChange getInstance() {
        // Returning one shared instance means every caller hands AudioManager the same listener
        // object.
        if (instance == null) {
            instance = new MyAudioFocusChange();
        }
        return instance;
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each branch just writes the constant's name to the log and changes no playback state; a
        // value matching none of the six constants produces no output.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_GAIN");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_GAIN_TRANSIENT");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        }
    }
}
