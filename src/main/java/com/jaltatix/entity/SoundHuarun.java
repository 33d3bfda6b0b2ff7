/*
 * Maps a small index to a raw sound resource id. Indices outside 0 to 9 return the first sound.
 * Slots 7 to 9 are never assigned, so they hold 0.
 */
package com.jaltatix.entity;

import com.jaltatix.R;

public class SoundHuarun {

    private static int[] VoiceIds = new int[10];
    static {
        VoiceIds[0] = R.raw.begin_diga;
        VoiceIds[1] = R.raw.red_otherbegin;
        VoiceIds[2] = R.raw.rongqia_end;
        VoiceIds[3] = R.raw.echo;
        VoiceIds[4] = R.raw.gestar;
        VoiceIds[5] = R.raw.mdc;
        VoiceIds[6] = R.raw.preamble;
    }
    public static int getVoiceId(int index){
        if(index >= VoiceIds.length || index < 0)
            return VoiceIds[0];

        return VoiceIds[index];
    }
}
