/*
 * Drives group and user browsing with three buttons. Short p3 and p2 releases step to the next or
 * previous group or user, depending on the mode. A long p1 switches between group and user mode
 * with a voice announcement, and a short p1 release enters the selected group or calls the
 * selected user. A long sos sends SOS data but returns false.
 */
package com.jaltatix.bcreceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.MyDynamicBroadcastReceiver;
import com.jaltatix.PocService;
import com.jaltatix.R;

public class OuBiao extends DeviceBase {

	private static final int Mode_normal = 0;// 正常
	private static final int Mode_Group = 1;// 选择组
	private static final int Mode_User = 2;// 选择用户

	/**
	 * Starts in group mode and is only ever switched between group and user here, so each else
	 * branch means user mode.
	 */
	private int mode_selecting = Mode_Group;

	public OuBiao(PocService serv, MyDynamicBroadcastReceiver handler) {
		super(serv, handler);
		
	}

	boolean is_short = false;

	@Override
	public boolean Do(String action, final Context context, Intent intent) {
		if (action.equals("unipro.hotkey.p3.down")) {// 下一组按钮事件
			is_short = true;
		} else if (action.equals("unipro.hotkey.p3.long")) {// 下一组按钮事件
			is_short = false;
		} else if (action.equals("unipro.hotkey.p3.up")) {// 下一组按钮抬起事件
			if (is_short) {
				if (mode_selecting == Mode_Group) {
					service.selectNextGroup();
				} else {
					service.selectNextUser();
				}
			}
		} else if (action.equals("unipro.hotkey.p2.down")) {// 上一组按钮事件
			is_short = true;
			return false;
		} else if (action.equals("unipro.hotkey.p2.long")) {// 上一组按钮事件
			is_short = false;
			return false;
		} else if (action.equals("unipro.hotkey.p2.up")) {// 上一组按钮抬起事件
			if (is_short) {
				if (mode_selecting == Mode_Group) {
					service.selectPreviousGroup();
				} else {
					service.selectPreviousUser();
				}
			}
		} else if (action.equals("unipro.hotkey.p1.down")) {// 选择按钮按下事件
			is_short = true;
		} else if (action.equals("unipro.hotkey.p1.long")) {// 选择按钮长按事件，切换为用户或组模式
			// If a temporary group exists it is toggled before the announcement, which is then not
			// forced; HasTmpGroup is checked again afterwards, so a second toggle runs only if one
			// still exists.
			boolean force = true;
			if (service.HasTmpGroup()) {
				service.toggleSingleMode();
				force = false;
			}

			if (mode_selecting == Mode_Group) {
				service.changeShowType(2);
				service.voiceBroadcast(service.getString(R.string.EnterUserSelection), force);

				mode_selecting = Mode_User;
			} else {
				service.changeShowType(1);
				service.voiceBroadcast(service.getString(R.string.EnterGroupSelection), force);

				mode_selecting = Mode_Group;
			}
			if (service.HasTmpGroup()) {
				service.toggleSingleMode();
			}
			// Cleared so that the p1 release after a long press does nothing.
			is_short = false;
		} else if (action.equals("unipro.hotkey.p1.up")) {// 选择按钮事件
			if (is_short) {
				if (mode_selecting == Mode_Group) {
					// An id of 0 gives the no-selection announcement, and an id equal to the
					// active group gives the already-in-group one instead of re-entering.
					if (service.getSelectGroupId() == 0) {
						service.voiceNoSelect(true);
					} else if (service.getSelectGroupId() == service.GetActiveGroupId()) {
						service.voiceAlreadyInTheGroup(true);
					} else {
						service.enterSelectedGroup(false);
					}
				} else {
					if (service.getCurrentSelectedUserId() == 0) {
						service.voiceNoSelect(true);
					} else {
						service.singleCall();
					}
				}
			}
			return true;
		} else if (action.equals("unipro.hotkey.sos.long")) {// 紧急呼叫
			service.SendSOSData();
			return false;
		} 
		else
			return false;
		return true;
	}

	@Override
	public boolean OnkeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
