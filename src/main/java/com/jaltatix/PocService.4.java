/*
 * Drives a push-to-talk service from key presses and login callbacks. The group and user stepping
 * methods move a browse cursor through the group list and the online user list, announce the
 * result by voice and mirror it in the main view when one is attached. The temporary-group and
 * member actions all work on the shared checkedUserIds list. The login callbacks are posted to the
 * handler; they update the static login status, announce the outcome, and push the offline state
 * to LEDs, broadcasts and saved preferences.
 */
package com.jaltatix;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import com.jaltatix.common.Config;
import com.jaltatix.entity.User;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.util.ArrayList;

public class PocService extends Service {

    /**
     * Static, so it is shared by every instance; each UI update checks it for null because no view
     * may be attached.
     */
    private static MainView mainView;

    // login
    public static int Status_Current = 1;
    /**
     * Set to 1 whenever a login attempt fails with a code outside the drop-line set; ShowLoginView
     * compares it with 3 to decide whether drop-line announcements are throttled.
     */
    public static int PreOfflineOrOnlineStatus = 1;
    // group
    public static int ShowType = 1;
    /**
     * Browse cursor for selectPreviousGroup and selectNextGroup, kept apart from the active group;
     * while it is 0 or not found in the list, stepping starts from the active group instead.
     */
    private long selectGroupId;
    /**
     * Holds the users picked for a temporary group or a member action; singleCall replaces it with
     * one user, and the member actions clear it only after a non-empty send.
     */
    private ArrayList<Long> checkedUserIds = new ArrayList<Long>();

    // handler
    private Handler handler = new Handler();

    /**
     * Removed from the handler in setOffline so that a pending flash cannot override the offline
     * LED pattern posted right after it.
     */
    private FlashLedCallback flashLedCallback;

    /**
     * Zero means no drop has been recorded yet; otherwise it holds the time in milliseconds when
     * the last drop-line announcement window started.
     */
    private long dropLineTime;

    /**
     * Read once per ShowLoginView and cleared before OnLogin is called, so one request causes at
     * most one re-login.
     */
    private boolean needReLogin = false;
    
    private OfflineLedCallback offlineLedCallback = new OfflineLedCallback();

    private long lastVoiceGroupId;

    /**
     * Static list that getShowGroupOnlineUserIds scans in order; that order sets the order used
     * for user stepping.
     */
    public static ArrayList<User> UserItemlList = new ArrayList<>();
    /**
     * Reset to true, together with lastVoiceGroupId being reset to 0, whenever a login callback
     * leaves the status at 1.
     */
    private boolean needVoiceOnline = true;

    // Key
    public void enterPreviousGroup() {
        // Only state 2 allows group switching; in any other state the nowIsNotLogged string is
        // announced.
        if (GetCurrentState() == 2) {
            // Index 0 is never chosen, so a switch needs at least indexes 0 and 1; with a
            // GroupCount of 1 there is nothing to switch to.
            if (GroupCount() > 1) {
                int selectGroupIndex;
                if (isNotInGroup()) {
                    selectGroupIndex = 1;
                } else {
                    final long preId = GetActiveGroupId();
                    int groupIdx = getGroupIdx(preId);
                    selectGroupIndex = groupIdx - 1;
                    // Valid targets are 1 to GroupCount()-1, and stepping below 1 wraps to the
                    // last group. Example with 5 groups: active index 1 gives 0, which wraps to 4.
                    // An index lookup that returns 0 or less also lands on the last group.
                    if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                        selectGroupIndex = GroupCount() - 1;
                    }
                }

                final long groupId = GetGroupId(selectGroupIndex);
                EnterGroup(groupId, false);
                if (mainView != null) {
                    mainView.setGroupListSelection(selectGroupIndex);
                }
            } else {
                voiceBroadcast(getString(R.string.noGroup), true);
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    public void enterNextGroup() {
        if (GetCurrentState() == 2) {
            if (GroupCount() > 1) {
                int selectGroupIndex;
                if (isNotInGroup()) {
                    selectGroupIndex = 1;
                } else {
                    final long nextId = GetActiveGroupId();
                    int groupIdx = getGroupIdx(nextId);
                    selectGroupIndex = groupIdx + 1;
                    // Wraps past the end back to index 1. With 5 groups, active index 4 gives 5,
                    // which is not below 5, so group 1 is entered.
                    if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                        selectGroupIndex = 1;
                    }

                }

                final long groupId = GetGroupId(selectGroupIndex);
                EnterGroup(groupId, false);
                if (mainView != null) {
                    mainView.setGroupListSelection(selectGroupIndex);
                }
            } else {
                voiceBroadcast(getString(R.string.noGroup), true);
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }


    /**
     * Moves only the browse cursor and announces the group name, without entering the group. It
     * returns the new group id, or 0 when not in state 2 or when there are too few groups.
     */
    public long selectPreviousGroup() {
        if (GetCurrentState() == 2) {
            if (GroupCount() > 1) {
                // Starts from the cursor first; a result below 1 means the cursor is unset or
                // stale, so the active group's index is used as the starting point.
                int selectGroupIndex = getGroupIdx(selectGroupId);
                if (selectGroupIndex < 1) {
                    int groupIdx = getActiveGroupIdx();
                    if (groupIdx > 0) {
                        selectGroupIndex = groupIdx - 1;
                        if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                            selectGroupIndex = GroupCount() - 1;
                        }
                    } else {
                        // With no usable active group either, the first selectable group, index 1,
                        // is chosen.
                        selectGroupIndex = 1;
                    }
                } else {
                    selectGroupIndex--;
                    if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                        selectGroupIndex = GroupCount() - 1;
                    }
                }
                final long selectGroupId = GetGroupId(selectGroupIndex);
                this.selectGroupId = selectGroupId;
                final String voice = getString(R.string.group) + getZhName(GetGroupName(selectGroupIndex));
                voiceBroadcast(voice, true);
                if (mainView != null) {
                    mainView.setGroupListSelection(selectGroupIndex);
                }
                return selectGroupId;
            } else {
                voiceBroadcast(getString(R.string.noGroup), true);
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
        return 0;
    }

    public long selectNextGroup() {
        return selectNextGroup(true);
    }
    

    /**
     * Same as selectPreviousGroup but stepping forward. isVoice only silences the group-name
     * announcement; the failure messages are still spoken.
     */
    public long selectNextGroup(boolean isVoice) {
        if (GetCurrentState() == 2) {
            if (GroupCount() > 1) {
                int selectGroupIndex = getGroupIdx(selectGroupId);
                if (selectGroupIndex < 1) {
                    int groupIdx = getActiveGroupIdx();
                    if (groupIdx > 0) {
                        // Example with 5 groups: the cursor is unset and the active index is 4, so
                        // this gives 5, which wraps to 1.
                        selectGroupIndex = groupIdx + 1;
                        if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                            selectGroupIndex = 1;
                        }
                    } else {
                        selectGroupIndex = 1;
                    }
                } else {
                    selectGroupIndex++;
                    if (selectGroupIndex <= 0 || selectGroupIndex >= GroupCount()) {
                        selectGroupIndex = 1;
                    }
                }
                final long selectGroupId = GetGroupId(selectGroupIndex);
                this.selectGroupId = selectGroupId;
                if (isVoice) {
                    final String voice = getString(R.string.group) + getZhName(GetGroupName(selectGroupIndex));
                    voiceBroadcast(voice, true);
                }
                if (mainView != null) {
                    mainView.setGroupListSelection(selectGroupIndex);
                }
                return selectGroupId;
            } else {
                voiceBroadcast(getString(R.string.noGroup), true);
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
        return 0;
    }

    /**
     * Enters the group at a list position. Only positions 1 to GroupCount()-1 are accepted; 0 or
     * an out-of-range value announces noGroup.
     */
    public void EnterGroup(final int groupIdx) {
        if (GetCurrentState() == 2) {
            if (GroupCount() > groupIdx && groupIdx > 0) {
                final long groupId = GetGroupId(groupIdx);
                EnterGroup(groupId, false);
            } else {
                voiceBroadcast(getString(R.string.noGroup), true);
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }


    public long selectNextUser() {
        return selectNextUser(true);
    }
    /**
     * Returns the newly selected online user id, or 0 when nothing was selected. It is still 0 on
     * success only if the user cannot be found by getUserIdx.
     */
    public long selectNextUser(boolean isVoice) {
        if (GetCurrentState() == 2) {
            if (ShowType == 2) {
                if ( isNotInGroup()) {
                    voiceBroadcast(getString(R.string.notInGroup), true);
                    return 0;
                }
            }
            ArrayList<Long> onlineMbrIds = getShowGroupOnlineUserIds();
            if (onlineMbrIds.size() > 0) {

                // An argument of 1 moves forward one place from the current selection, wrapping to
                // the start of the list.
                final long nextOnlineShowUserId = getNextOnlineShowUserId(1);
                if (nextOnlineShowUserId > 0) {
                    int userIdx = getUserIdx(nextOnlineShowUserId);
                    if (userIdx >= 0) {
                        if (isVoice) {
                            // The announced name is looked up by the user's index within the shown
                            // group, not by its id.
                            voiceBroadcast(getString(R.string.User) + getZhName(getGroupUserName(getShowGroupIdx(), userIdx)), true);
                        }
                        setCurrentSelectedUserId(nextOnlineShowUserId);
                        return nextOnlineShowUserId;
                    }
                }
            } else {
                if (isVoice) {
                    voiceBroadcast(getString(R.string.noOnlineUser), true);
                }
            }
            // Reached only when no user was selected, including an empty online list or a user id
            // that getUserIdx cannot find.
            postDelayExitSingleMode();
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
        return 0;
    }


    /**
     * Mirror of selectNextUser stepping backward, but it always speaks, since it has no isVoice
     * switch.
     */
    public long selectPreviousUser() {
        if (GetCurrentState() == 2) {
            if (ShowType == 2) {
                if (isNotInGroup()) {
                    voiceBroadcast(getString(R.string.notInGroup), true);
                    return 0;
                }
            }
            ArrayList<Long> onlineMbrIds = getShowGroupOnlineUserIds();
            if (onlineMbrIds.size() > 0) {

                final long prevOnlineId = getNextOnlineShowUserId(-1);
                if (prevOnlineId > 0) {
                    int userIdx = getUserIdx(prevOnlineId);
                    if (userIdx >= 0) {
                        voiceBroadcast(getString(R.string.User) + getZhName(getGroupUserName(getShowGroupIdx(), userIdx)), true);
                        setCurrentSelectedUserId(prevOnlineId);
                        return prevOnlineId;
                    }
                }
            } else {
                voiceBroadcast(getString(R.string.noOnlineUser), true);
            }
            postDelayExitSingleMode();
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
        return 0;
    }
    
    /**
     * Steps addIndex places from the current selection through the online list, with wrap-around.
     * Example: with the list 7, 9, 12 and 12 selected, +1 gives index 3, which wraps to 0, so 7 is
     * returned; with 7 selected, -1 gives index -1, which wraps to 2, so 12 is returned. If
     * nothing is selected or the selection is not in the list, the first id is returned; an empty
     * list gives 0.
     */
    public long getNextOnlineShowUserId(final int addIndex) {
        ArrayList<Long> onlineShowUserIds = getShowGroupOnlineUserIds();
        if (onlineShowUserIds.size() > 0) {
            final long curUserId = getCurrentSelectedUserId();
            if (curUserId > 0) {
                for (int i = 0; i < onlineShowUserIds.size(); i++) {
                    // The Long from the list is unboxed here, so ids are compared by value.
                    if (onlineShowUserIds.get(i) == curUserId) {
                        // step from the current user, wrapping around at both ends
                        i += addIndex;
                        if (i >= onlineShowUserIds.size()) {
                            i = 0;
                        } else if (i < 0) {
                            i = onlineShowUserIds.size() - 1;
                        }
                        return onlineShowUserIds.get(i);
                    }
                }
            }
            return onlineShowUserIds.get(0);
        }
        return 0;
    }
    
    /**
     * Builds a fresh list on each call, keeping the order of UserItemlList and every user whose
     * status is not 1.
     */
    public ArrayList<Long> getShowGroupOnlineUserIds() {
        ArrayList<Long> showGroupOnlineMbrIds = new ArrayList<Long>();
        for (int i = 0; i < UserItemlList.size(); i++) {
            User user = UserItemlList.get(i);
            if (user.getStatus() != 1) {
                showGroupOnlineMbrIds.add(user.getId());
            }
        }
        return showGroupOnlineMbrIds;
    }
    
    /**
     * Acts as a toggle: an existing temporary group is left, otherwise the selected user is
     * invited alone. When the state is 0, it tries to log in instead; other states do nothing.
     */
    public void singleCall() {
        if (GetCurrentState() == 2) {
            if (HasTmpGroup()) {
                LeaveGroup();
            } else {
                
                // Scheduled before the user lookup, so it is posted whether or not an invite
                // follows.
                postDelayExitSingleMode();
                
                final long curUserId = getCurrentSelectedUserId();
                // With no selected user, nothing is announced or invited.
                if (curUserId > 0) {
                    int index = getUserIdx(curUserId);
                    if (index >= 0) {
                        final int status = getGroupUserStatus(getShowGroupIdx(), index);
                        String userXMs = getGroupUserName(getShowGroupIdx(), index);
                        // A user with status 1 is only announced as offline, so no invite goes
                        // out.
                        if (status == 1) {
                            voiceBroadcast(getZhName(userXMs) + getString(R.string.offline), true);
                        } else {
                            // Replaces any earlier multi-user selection so the invite carries only
                            // this user.
                            checkedUserIds.clear();
                            checkedUserIds.add(curUserId);
                            voiceBroadcast(getString(R.string.InviteTmp) + getZhName(userXMs), true);
                            inviteTmpGroup();
                        }
                    } else {
                        voiceBroadcast(getString(R.string.PleaseSelectUser), true);
                    }
                }

            }
        } else if (GetCurrentState() == 0){
            tryLogin();
        }
    }

    
    /**
     * Uses the stored Account and Password only to check that both are present. If either is
     * missing or empty it announces NoAccount and calls reloadAccountPwd(false); otherwise it
     * calls OnLogin.
     */
    public void tryLogin() {
        Log.e("tryLogin()", "");
        String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            voiceBroadcast(getString(R.string.NoAccount), true);
            reloadAccountPwd(false);
        } else {

        	OnLogin();
        }
    }


    /**
     * Also acts as a toggle: with a temporary group already present it leaves that group instead
     * of inviting. An empty checked list prompts the user to select someone.
     */
    public void inviteTmpGroup() {
        if (GetCurrentState() == 2) {
            if (!HasTmpGroup()) {
                long[] uids = CommonUtil.ArrayListToArray(checkedUserIds);
                if (uids.length > 0) {
                    InviteTmpGroup(uids);
                } else {
                    voiceBroadcast(getString(R.string.PleaseSelectUser), true);
                }

            } else {
                LeaveGroup();
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }


    /**
     * Sends only the checked users that pass the status-2 filter. The selection is cleared only
     * when something was sent, so an empty filter result leaves it in place for another try.
     */
    public void pullUsersToGroup() {
        long[] users = getOtherGroupUserIds();
        if (users.length > 0) {
            PullUsersToGroup(users);
            checkedUserIds.clear();
        }
    }

    /**
     * Like pullUsersToGroup, but sends the checked users whose status is 3.
     */
    public void disJoinUser() {
        long[] users = getThisGroupUserIds();
        if (users.length > 0) {
            DisJoinUser(users);
            checkedUserIds.clear();
        }
    }


    /**
     * Sends the checked users whose status is 2 or 3 and clears the selection only after a
     * non-empty send.
     */
    public void forceExitUser() {
        long[] users = getOnlineUserIds();
        if (users.length > 0) {
            ForceUserExit(users);
            checkedUserIds.clear();
        }
    }


    public long[] getOtherGroupUserIds() {
        // Shrinks only the list's spare capacity; it does not change its contents or order.
        checkedUserIds.trimToSize();
        ArrayList<Long> otherGroupUserIds = new ArrayList<Long>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User activeGroupUser = getActiveGroupUser(checkedUserIds.get(i));
            // Checked ids with no matching active-group user are skipped instead of failing.
            if (activeGroupUser != null && activeGroupUser.getStatus() == 2) {
                otherGroupUserIds.add(checkedUserIds.get(i));
            }
        }
        return CommonUtil.ArrayListToArray(otherGroupUserIds);
    }


    public long[] getThisGroupUserIds() {
        checkedUserIds.trimToSize();
        ArrayList<Long> thisGroupUserIds = new ArrayList<Long>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User activeGroupUser = getActiveGroupUser(checkedUserIds.get(i));
            if (activeGroupUser != null && activeGroupUser.getStatus() == 3) {
                thisGroupUserIds.add(checkedUserIds.get(i));
            }
        }
        return CommonUtil.ArrayListToArray(thisGroupUserIds);
    }

    public long[] getOnlineUserIds() {
        checkedUserIds.trimToSize();
        ArrayList<Long> onlineUserIds = new ArrayList<Long>();
        for (int i = 0; i < checkedUserIds.size(); i++) {
            User activeGroupUser = getActiveGroupUser(checkedUserIds.get(i));
            if (activeGroupUser != null ) {
                if( activeGroupUser.getStatus() == 3
                    || activeGroupUser.getStatus() == 2){
                    onlineUserIds.add(checkedUserIds.get(i));
                }
            }
        }
        return CommonUtil.ArrayListToArray(onlineUserIds);
    }


    // Callback
    private String[] PocStrings;
    public void ShowLoginView(final int code, final String info) {
        // Posted so that status changes and view updates run on the handler's looper thread and
        // not on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("ShowLoginView", "code:" + code);
                hasEnterGroup = false;
                // These codes are treated as a drop from a logged-in state: the status becomes 2
                // and the drop is announced. Every other code marks the status as 1 and announces
                // the matching PocStrings entry.
                if (code == 0 || code == 2 || code == 3 || code == 4
                        || code == 5 || code == 6) {
 
                    Status_Current = 2;
                    // When the previous status is 3, announcements are throttled to one per 30
                    // seconds. The first drop only records the time. Example: drops at 0 s and 20
                    // s stay silent; a drop at 45 s is 45000 ms after the recorded time, so it is
                    // announced and the window restarts at 45 s.
                    if (PreOfflineOrOnlineStatus == 3) {
                        if (dropLineTime == 0) {
                            dropLineTime = System.currentTimeMillis();
                        } else {
                            long dropLineTimeDuration = System.currentTimeMillis() - dropLineTime;
                            Log.e("ShowLoginView", "dropLineTimeDuration:" + dropLineTimeDuration);
                            if (dropLineTimeDuration > 30 * 1000) {
                                dropLineTime = System.currentTimeMillis();
                                voiceBroadcastDropLine(code);
                            }
                        }
                    } else {
                        voiceBroadcastDropLine(code);
                    }
                    AndroidUtil.keepCPU(getApplicationContext());

                } else {
                    Status_Current = 1;
                    PreOfflineOrOnlineStatus = 1;
                    if (code >= 0 && code < PocStrings.length) {
                        voiceBroadcast(PocStrings[code], true);
                    }
                }
                
                // Code 1 also sends the password-error broadcast, on top of the spoken message.
                if (code == 1) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.pwderror");
                }
                
                // Code 14 sends a logout flag of 1; every other code sends 0.
                if (code == 14) {
                    t780LogoutBroadcast(1);
                } else {
                    t780LogoutBroadcast(0);
                }
                
                // Runs for every code, so the LEDs, broadcasts and saved online names always
                // return to the offline state after any login result.
                setOffline();
                removeMicrophone();
                stopLocationUpdates();
                // Reset only after a failed login (status 1), so the next successful login starts
                // its voice announcements afresh.
                if (Status_Current == 1) {
                    needVoiceOnline = true;
                    lastVoiceGroupId = 0;
                }
                if (mainView != null) {
                    mainView.UI_ShowLoginView(code);
                }
                // Cleared before OnLogin is called, so a failure reported by that attempt does not
                // trigger another re-login unless the flag is set again.
                if (needReLogin) {
                    Log.e("ShowLoginView", "needReLogin:" + needReLogin);
                    needReLogin = false;
                    OnLogin();
                }
            }
        });
    }

    /**
     * Cleared at the start of every ShowLoginView callback.
     */
    private boolean hasEnterGroup = false;

    // UI
    public void setOffline(){
        // The null extras clear the user and group names shown by receivers, and the null
        // preferences clear the saved online account, name and group.
        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.offline");
        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.user", "name", null);
        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineAccount", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineName", null);
        AndroidUtil.saveSharedPreferences(this, "OnlineGroupName", null);
        AndroidUtil.sendBroadcast(this, "unipro.location.color.set", "location_color", "white");

        sendLoginoutBrocast();
        closeLed();
        // The flash callback is removed before the offline LED callback is posted, so the two
        // patterns do not alternate.
        handler.removeCallbacks(flashLedCallback);
        handler.post(offlineLedCallback);
        // Desktop text is reset to the not-logged-in and not-in-group strings.
        T5SendUserToDesktop(getString(R.string.notInGroup));
        T5SendGroupToDesktop(getString(R.string.nowIsNotLogged));
        T1SendToDesktop(getString(R.string.nowIsNotLogged), getString(R.string.notInGroup));
    }

    /*********
     * 设置Led灯：先关闭，再设置新状态
     *
     * @param color
     *            色调
     * @param isFlicker
     *            是否闪烁
     * @param delayon
     *            打开的延时时长
     * @param delayoff
     *            关闭的延时时长
     */
    public void setLed_unipro(int color, boolean isFlicker, int delayon, int delayoff) {
        // Led设置：关闭
        Intent intent = new Intent("unipro.led.set");
        // The flicker extras are added only when flicker is requested, so a steady color sends
        // just a color in both broadcasts.
        intent.putExtra("color", 0);
        if (isFlicker) {// 闪烁
            intent.putExtra("flicker", false);
            intent.putExtra("delay_on", 0);
            intent.putExtra("delay_off", 0);
        }
        this.sendBroadcast(intent);
        // Led设置：Led灯状态设置
        intent = new Intent("unipro.led.set");
        intent.putExtra("color", color);
        if (isFlicker) {// 闪烁
            intent.putExtra("flicker", isFlicker);
            intent.putExtra("delay_on", delayon);
            intent.putExtra("delay_off", delayoff);
        }
        this.sendBroadcast(intent);
    }

    // builds the intent but never sends it
    public void setAlkLed(int color, boolean isFlicker, int delayon, int delayoff) {
        new Intent("alk.led.set").putExtra("color", 0);
    }

    /**
     * Sends the language string unchanged under the unipro action; setLanguage_alk does the same
     * under the alk action.
     */
    public void setLanguage_unipro(String language){
        Intent intent = new Intent("unipro.language.set");
        intent.putExtra("language",language);
        this.sendBroadcast(intent);
    }

    public void setLanguage_alk(String language){
        Intent intent = new Intent("alk.language.set");
        intent.putExtra("language",language);
        this.sendBroadcast(intent);
    }
    
    /**
     * Posted to the handler. The LED hint and the logging-in view are shown only while a main view
     * is attached, and the LED call depends on the value of Config.VersionType.
     */
    public void ShowLoginingView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    if (Config.VersionType == 189) {
                        // Blue is passed with 1000 and 0 as the timing arguments, together with
                        // the app icon and the offline drawable.
                        AndroidUtil.notififyLed(PocService.this, 2, Color.BLUE, 1000, 0,
                                BitmapFactory.decodeResource(getResources(), getIcon()),
                                R.drawable.icon_offline,
                                null, null, "PTT");
                    }
                    if (Config.VersionType == 190) {
                        AndroidUtil.noticeLED(PocService.this, Color.BLUE, 1000,0);
                    }
                    mainView.UI_ShowLoginingView();
                }
            }
        });
    }

    /**
     * Posted to the handler like the other view callbacks, and skipped when no main view is
     * attached.
     */
    public void ShowLogoutView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.UI_ShowLogoutView();
                }
            }
        });
    }
}
