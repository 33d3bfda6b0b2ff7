/*
 * Turns one handset's hot-key broadcasts into a two-mode selection flow on the PocService.
 * Releasing p2 enters group selection and releasing p3 enters user selection. A select action then
 * enters the highlighted group or places a single call, and the idle action or a PTT press returns
 * to normal mode. The mode, the force flag handed to voice announcements and the up/down
 * short-press flag stay on the instance between calls, so each up event depends on the down event
 * before it.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;
import com.jaltatix.R;

public class BaoJie extends DeviceBase {
    private static final int Mode_normal = 0;// 正常
    private static final int Mode_Group = 1;// 选择组
    private static final int Mode_User = 2;// 选择用户

    /**
     * Set on the first down event of an up/down key and cleared once the key auto-repeats; OnkeyUp
     * reads it.
     */
    boolean is_short = false;

    /**
     * Passed as the force argument by the p3 release and idle announcements; cleared only when a
     * temporary group was toggled, and set back to true after each announcement.
     */
    boolean force = true;
    private int mode_selecting = Mode_normal;

    public BaoJie(PocService serv, MyDynamicBroadcastReceiver handler) {
        super(serv, handler);
    }

    @Override
    public boolean Do(String action, final Context context, Intent intent) {
        if (action.equals("unipro.hotkey.ptt.down")
                || action.equals("unipro.hotkey.ptt.up")) {
            // consumed without further handling
            return true;
        } else if (action.equals("android.intent.action.ptt.down")
                || action.equals("android.intent.action.ptt.up")) {
            // A PTT press leaves selection mode only when no temporary group exists; either way
            // the action falls through to return false.
            if (!service.HasTmpGroup()) {
                ResetMode();
            }
        } else if (action.equals("android.ppt.select.group")) {
            // Outside group mode the action is not consumed; inside it, it is consumed even when
            // the show type is not 1, and then nothing is entered and the mode stays.
            if (mode_selecting == Mode_Group) {
                if (PocService.ShowType == 1) {
                    service.getMainView().EnterSelectedGroup();
                    ResetMode();
                }
                return true;
            }
        } else if (action.equals("android.ppt.select.member")) {
            if (mode_selecting == Mode_User) {
                if (PocService.ShowType == 2) {
                    service.getMainView().SingleCall();
                    ResetMode();
                }
                return true;
            }
        } else if (action.equals("unipro.hotkey.p2.down")
                || action.equals("unipro.hotkey.p3.down")) {
            // p2 and p3 down events only toggle out of a temporary group; force is cleared then,
            // so the next p3 release or idle announcement passes false.
            if (service.HasTmpGroup()) {
                force = false;
                service.toggleSingleMode();
            } else {
                force = true;
            }

            return true;
        } else if (action.equals("unipro.hotkey.p2.up")) {
            // The group-selection announcement always passes false for force, whatever the flag
            // holds, and the flag is then restored to true.
            mode_selecting = Mode_Group;
            service.changeShowType(1);
            service.voiceBroadcast(service.getString(R.string.EnterGroupSelection), false);
            force = true;
            return true;
        } else if (action.equals("unipro.hotkey.p3.up")) {
            mode_selecting = Mode_User;
            service.voiceBroadcast(service.getString(R.string.EnterUserSelection), force);
            service.changeShowType(2);
            force = true;
            return true;
        } else if (action.equals("android.ptt.select.idle")) {
            // Leaving a temporary group here also makes the exit announcement unforced.
            if (service.HasTmpGroup()) {
                force = false;
                service.toggleSingleMode();
            }

            ResetMode();
            service.voiceBroadcast(service.getString(R.string.ExitSelection), force);
            force = true;
            return true;
        } else {
            return false;
        }

        return false;
    }

    /**
     * Returns to normal mode and clears the selection view; PTT, a group entry, a single call and
     * the idle action all call it.
     */
    private void ResetMode() {
        mode_selecting = Mode_normal;
        service.getMainView().ShowSimpleView();
        service.getMainView().ClearLastVoiceItemName();
    }

    @Override
    public boolean OnkeyUp(int keyCode, KeyEvent event) {
        // During selection, a non-repeated up/down release is explicitly reported as not consumed.
        if (is_short
                && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
                && mode_selecting > Mode_normal)
            return false;

        if (keyCode == 223)
            return true;

        return false;
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            // The repeat count is 0 on the first down and rises while the key is held, so a held
            // key is marked long by the time it is released.
            if (event.getRepeatCount() == 0)
                is_short = true;
            else if (event.getRepeatCount() > 0) {
                is_short = false;
            }
        }

        if (keyCode == 223)
            return true;

        return false;
    }
}
