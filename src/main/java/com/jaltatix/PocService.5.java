/*
 * Receives PTT engine callbacks and reacts to them: group changes, info codes, user list, name and
 * monitor updates, incoming text and data messages, and toasts. Each callback posts a Runnable to
 * one Handler, so the work runs in posting order on that handler's looper. UpdateGroup compares
 * the current state with remembered flags (hasTmpGroup, hasEnterGroup, lastVoiceGroupId,
 * firstGroup) so that it announces only transitions, and it arms or cancels alarm PendingIntents
 * that leave a single call or group after a delay chosen by Config.VersionType. Messages are
 * stored through DataBaseManager, then turned into voice prompts, SOS dialogs or unread counts.
 * The static mainView may be null, and every UI call is guarded by a null check.
 */
package com.jaltatix;
import android.app.PendingIntent;
import android.app.Service;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.util.ArrayList;
import java.util.Calendar;

public class PocService extends Service {
    private ArrayList<Long> checkedUserIds=new ArrayList<Long>();
    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the service, and all posted callbacks run one at a time on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Indexed by the info code in SetInfo; index 0 and codes past the end are ignored there.
     */
    private String[] PocStrings;
    /**
     * Exact SOS texts that already have an open dialog, so a repeated SOS from the same sender
     * pops no second dialog until stopSOSWarn clears the list.
     */
    private ArrayList<String> SOSMessageList=new ArrayList<String>();

    /**
     * Set through changeShowType with 1 or 2 in this class; the value in force when a temporary
     * group arrives is saved in showTypeBeforreInviteTmp.
     */
    public static int ShowType = 1;
    private long selectGroupId;

    private long lastGroupId;
    /**
     * Id of the last group whose entry was announced; 0 means none, which forces the next in-group
     * update to announce again.
     */
    private long lastVoiceGroupId;

    /**
     * A value of zero or below counts as idle when deciding whether to speak an incoming message
     * aloud.
     */
    public long speakerId;
    private boolean hasTmpGroup = false; //是否有邀请的临时组
    /**
     * Guards autoStartLeScan so it runs only on the first UpdateGroup pass.
     */
    private boolean hasAutoStartLeScan = false;
    /**
     * Becomes true the first time a group is entered and gates the leave-group announcement.
     */
    private boolean hasEnterGroup = false;
    /**
     * First group id seen outside a temporary group; it is written only while still 0.
     */
    private long firstGroup;

    /**
     * Chooses how the view is restored when a temporary group ends: enterGroupMode if true,
     * otherwise show type 1.
     */
    private boolean isSingleMode = false;
    /**
     * One-shot request consumed at the start of the next UpdateGroup pass, which switches to show
     * type 2 and clears it.
     */
    private boolean changeShowUserType = false;
    private int showTypeBeforreInviteTmp;
    private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;
    private MyBluetoothEngine myBluetoothEngine;
    private DataBaseManager dataBaseManager;
    /**
     * Ids of senders whose message contained "sos", each added once; getSOSUserIds returns this
     * live list.
     */
    private ArrayList<Long> SOSUserIds = new ArrayList<Long>();
    private static MainView mainView;
    /**
     * Created lazily on first use and reused, so each cancel acts on the same alarm intent.
     */
    private PendingIntent PendingIntent_exitSingleCall,PendingIntent_exitGroup;

    /**
     * Steps run in a fixed order: pending show-type switch, temporary-group transitions, in or out
     * of group, one-time BLE scan, then list refresh and UI redraw.
     */
    public void UpdateGroup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(changeShowUserType) {
                    changeShowUserType = false;
                    changeShowType(2);
                }

                if (HasTmpGroup()) {
                    // Resetting lastVoiceGroupId here makes the in-group branch below announce the
                    // group again in the same pass.
                    if (!hasTmpGroup) {//刚收到了临时组消息
                        lastVoiceGroupId = 0;
                        postDelayExitSingleCall();
                        checkedUserIds.clear();
                        resetSelectedUserId();
                        long userId = GetActiveGroupId();
                        // If the active group id equals this device's own id, the invite came from
                        // here and success is announced; otherwise that id is looked up as a user
                        // name for the announcement.
                        if (userId != GetId()) {
                            voiceBroadcast(getString(R.string.User) + getZhName(getUserName(userId)) + getString(R.string.InviteTmp) + getString(R.string.ThisMachine), true);
                        } else {
                            voiceBroadcast(getString(R.string.InviteTmp) + getString(R.string.success), false);
                        }
                        showTypeBeforreInviteTmp = ShowType;
                        changeShowType(2);
                        hasTmpGroup = true;
                    }
                } else {
                    // Runs once when the temporary group disappears, because hasTmpGroup is
                    // cleared at the end of this branch.
                    if (hasTmpGroup) {
                        voiceBroadcast(getString(R.string.exit) + getString(R.string.InviteTmp) + getString(R.string.success), false);
                        if(isSingleMode){
                            enterGroupMode();
                        }
                        else {
                            changeShowType(1);
                        }
                        hasTmpGroup = false;
                        // The single-call exit alarm only matters while a temporary group exists.
                        removeExitSingleCall();
                    }
                }
                if (isNotInGroup()) {//未加入组
                    if (hasEnterGroup) {
                        // The leave message is spoken only if an entry had been announced; the
                        // reset to 0 makes re-entering the same group announce again.
                        if (lastVoiceGroupId > 0) {
                            voiceBroadcast(getString(R.string.leaveGroup), true);
                        }
                        lastVoiceGroupId = 0;
                    }

                    // A null group in the broadcast and in the preference tells listeners there is
                    // no group, while the desktop outputs get the notInGroup text.
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", null);
                    AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", null);
                    sendLoginBrocast(GetSelfName(), null);
                    t780GroupBroadcast(getString(R.string.notInGroup), 1);
                    T5SendGroupToDesktop(getString(R.string.notInGroup));
                    T1SendToDesktop(GetSelfName(), getString(R.string.notInGroup));
                    // With no group there is nothing to leave, so any pending exit-group alarm is
                    // dropped.
                    removeExitGroup();
                } else {// 已进组
                    hasEnterGroup = true;
                    long id = GetActiveGroupId();
                    String group = GetActiveGroupName();
                    selectGroupId = 0;
                    // Announces and broadcasts only on a change, e.g. an announced group 5
                    // followed by updates for 5 stays silent, while a switch to 7 announces 7
                    // once.
                    if (lastVoiceGroupId == 0 || lastVoiceGroupId != id) {
                        lastVoiceGroupId = id;

                        if(mainView != null) {
                            mainView.resetUserSelectedPosition();
                        }
                        myDynamicBroadcastReceiver.onEnterGroup();
                        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.group", "group", group);
                        AndroidUtil.saveSharedPreferences(PocService.this, "OnlineGroupName", group);

                        sendLoginBrocast(GetSelfName(), group);
                        t780GroupBroadcast(group, 1);
                        voiceBroadcast(getString(R.string.enterGroup) + " " + getZhName(group), false);
                        T5SendGroupToDesktop(group);
                        T1SendToDesktop(GetSelfName(), group);
                    }

                    // Unlike lastVoiceGroupId, this is updated on every pass while in a group.
                    lastGroupId = id;

                    if (!hasTmpGroup && firstGroup == 0) {
                        firstGroup = id;
                    }
                    // Cancelled before it may be re-armed, so every update restarts the exit timer
                    // from now.
                    removeExitGroup();
                    if (isInNotFirstGroup()) {
                        postDelayExitGroup();
                    }
                }

                if (!hasAutoStartLeScan) {
                    myBluetoothEngine.autoStartLeScan();
                    hasAutoStartLeScan = true;
                }

                updateGroupAndUserList();
                if(mainView != null) {
                    mainView.UI_UpdateGroup();
                }
            }
        });
    }

    /**
     * The delay depends on VersionType: 80 gives 20 s, 163 gives 60 s, 171 gives 30 s; any other
     * value leaves it 0 and sets no alarm, although the earlier alarm is still cancelled.
     */
    public void postDelayExitSingleCall(){
        removeExitSingleCall();
        int keepAliveDelayTime = 0;
        if(Config.VersionType == 80) {
            keepAliveDelayTime = 20 * 1000;
        }else if(Config.VersionType == 163) {
            keepAliveDelayTime = 60 * 1000;
        }
        else if(Config.VersionType == 171) {
            keepAliveDelayTime = 30 * 1000;
        }
        if(keepAliveDelayTime > 0) {
            if (PendingIntent_exitSingleCall == null) {
                // Request code 1 keeps this intent apart from the exit-group intent, which uses 2.
                PendingIntent_exitSingleCall = KeepAliveUtil.getPendingIntent("com.jaltatix.ExitSingleCall",1);
            }
            KeepAliveUtil.setAlarm(PendingIntent_exitSingleCall, keepAliveDelayTime);
        }
    }

    public void removeExitSingleCall(){
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitSingleCall);
    }

    /**
     * Only VersionType 44 gets a delay (10 s); any other value only cancels the pending alarm.
     */
    public void postDelayExitGroup(){
        Log.e("PocService","postDelayExitGroup");
        removeExitGroup();
        int keepAliveDelayTime = 0;
        if(Config.VersionType == 44) {
            keepAliveDelayTime = 10 * 1000;
        }
        if(keepAliveDelayTime > 0) {
            if (PendingIntent_exitGroup == null) {
                PendingIntent_exitGroup = KeepAliveUtil.getPendingIntent("com.jaltatix.Action_ExitGroup",2);
            }
            KeepAliveUtil.setAlarm(PendingIntent_exitGroup, keepAliveDelayTime);
        }
    }

    public void removeExitGroup(){
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitGroup);
    }

    public void SetInfo(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Code 0 and out-of-range codes are dropped; with 12 strings only codes 1 to 11
                // are spoken and passed to the UI.
                if (code > 0 && code < PocStrings.length) {
                    String str = PocStrings[code];
                    voiceBroadcast(str, true, false);

                    if (mainView != null) {
                        mainView.UI_SetInfo(code);
                    }
                    // 讲话结束时清除发言人
                    if (code == 10) {
                        SetTalker(-1, null, false);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the cached group and user lists before the UI reads them.
     */
    public void UpdateUserList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateGroupAndUserList();
                if(mainView != null) {
                    mainView.UpdateUserList();
                }
            }
        });
    }

    /**
     * Nothing happens when no main view is attached.
     */
    public void UpdateName(final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mainView != null) {
                    mainView.UI_UpdateName(name);
                }
            }
        });
    }

    public void UpdateMonitor(final long groupId, final int monitor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int number = getGroupIdx(groupId);
                String group_Name = GetGroupName(number);
                group_Name=getZhName(group_Name);
                // An index of 0 or below suppresses the announcement, but the UI is still told
                // about the group id.
                if (number > 0) {
                    if (hasMonitorGroup(number)) {// 组加入了监听
                        voiceBroadcast(getString(R.string.monitorGroup) + "," + group_Name, true);
                    } else {// 组取消了监听
                        voiceBroadcast(getString(R.string.cancelMonitorGroup) + "," + group_Name, true);
                    }
                }
                if(mainView != null) {
                    mainView.UI_UpdateMonitor(groupId);
                }
            }
        });
    }

    public void NotifyMsg(final String msg, final long otherId,
                          final String otherName, final long groupId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The message is built and stored on the handler thread, so database writes keep
                // the order in which messages arrived.
                final MyMessage message = new MyMessage();

                message.setOtherId(otherId);
                message.setMyId(GetId());

                // Id -1 is shown under the system name instead of the name supplied.
                if (otherId == -1) {
                    message.setOtherName(getString(R.string.system));
                } else {
                    message.setOtherName(otherName);
                }

                String time=CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
                message.setTime(time);
                // Type 1 only for id 0; system messages (-1) and direct senders get type 0.
                if (otherId == 0) {
                    message.setType(1);
                } else {
                    message.setType(0);
                }
                message.setGroupId(groupId);
                message.setData(null);
                message.setMessage(msg);
                message.setGroupName(GetGroupName(getGroupIdx(groupId)));
                message.setContentType(1);
                // Stored before any alert logic, so every message is persisted whichever branch
                // follows.
                dataBaseManager.addMessage(message);
                if (otherId > 0) {// 系统广播=-1 他人广播=0
                    // A case-insensitive substring check, so "SOS", "Sos help" and any word
                    // containing those letters all count.
                    if(message.getMessage().toLowerCase().contains("sos")) {
                        String sosMessage = message.getOtherName()+" "+getString(R.string.sendSOSToYou);
                        if(Config.VersionType == 143){//SOS报警改成报警
                            sosMessage = String.format(PocService.this.getString(R.string.SendAlarm),message.getOtherName());
                        }
                        if(!SOSUserIds.contains(otherId)){
                            SOSUserIds.add(otherId);
                        }
                        // Here the SOS is only spoken: no dialog, no dedupe entry and no looping
                        // sound.
                        if(otherWindowHasFocus()) {//在当前界面不弹窗
                            voiceBroadcast(getZhName(sosMessage),false);
                        }
                        else {
                            // Deduped by exact text; a repeat of the same text skips the dialog,
                            // but the looping sound below still starts.
                            if (!SOSMessageList.contains(sosMessage)) {
                                SOSMessageList.add(sosMessage);
                                voiceBroadcast(getZhName(sosMessage), false);
                                if(mainView != null && !mainView.isFinishing()) {
                                    final AlertDialog SOSAlertDialog = AndroidUtil.alert(mainView, "sos", sosMessage, PocService.this.getResources().getColor(R.color.danger), new SOSAlertCallBack(), null);
                                    // On these devices the dialog closes itself after 3000 ms, and
                                    // stopSOSWarn clears the list, so the same SOS can pop up
                                    // again.
                                    if (Constant.isSTDevice()) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                stopSOSWarn();
                                                AndroidUtil.dismissDialog(SOSAlertDialog);
                                            }
                                        }, 3000);
                                    }
                                }
                            }
                            loopPlayVoice(6);
                        }
                        if(Config.VersionType == 84) {
                            AndroidUtil.startMainActivity(PocService.this, PocService.this.getPackageName());
                        }
                    }
                    else if(message.getMessage().equals(getString(R.string.CallAlarmContent))) {//报警提示
                        AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
                        loopPlayVoice(24,1);
                    } else {// 其他用户发来一条短消息

                        // Speaks the message only when nobody is talking and the app is not in
                        // chat status.
                        if(speakerId <= 0 && !isChatStatus()) {//空闲状态
                            boolean messageBroadcast = AndroidUtil.loadSharedPreferences(PocService.this,"MessageBroadcast",Constant.getDefaultMessageBroadcast());
                            if(messageBroadcast) {
                                String speak_str = String.format(getString(R.string.ReceiveUserMessage), message.getOtherName()) + ":" + msg ;
                                TTSSpeak(speak_str, false, true);//语音提示
                                voiceOther(speak_str, false);
                            }
                        }
                        else {//忙状态
                            if(!Config.isSimpleView()) {
                                playVoice(5);//提示音
                            }
                        }

                        // Unread counts are kept here only while no main view exists; the first
                        // argument is 0 for a group message and 1 for a private one.
                        if(mainView == null) {
                            if (message.getGroupId() > 0) {
                                updateUnreadMessageNumber(0, message.getGroupId());
                            } else {
                                updateUnreadMessageNumber(1, message.getOtherId());
                            }
                        }
                    }
                }
                // The UI receives every message, including system and SOS ones.
                if(mainView != null) {
                    mainView.UI_NotifyMsg(message);
                }
            }
        });
    }

    /**
     * Returns the live list, so changes made by callers change the service state.
     */
    public ArrayList<Long> getSOSUserIds(){
        return SOSUserIds;
    }

    /**
     * Dismissing the SOS dialog stops the sound and clears the dedupe list.
     */
    class SOSAlertCallBack implements AndroidUtil.AlertCallBack {
        @Override
        public void Callback() {
            stopSOSWarn();
        }
    }

    /**
     * Clearing SOSMessageList lets an identical SOS text raise a new dialog later.
     */
    public void stopSOSWarn() {
        StopPlay();
        SOSMessageList.clear();
    }

    public void NotifyData(final byte[] data, final long otherId,
                           final String otherName, final int contentType,final String path, final String message, final int codeFormat) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only content type 2 is handled; any other type is dropped without being stored
                // or shown.
                if(contentType == 2){
                    final MyMessage msg = new MyMessage();
                    msg.setMyId(GetId());
                    String time=CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
                    msg.setTime(time);
                    if (otherId == 0) {
                        msg.setType(1);
                    } else {
                        msg.setType(0);
                    }
                    msg.setData(data);
                    // The group is taken from the currently active group, because the callback
                    // carries no group id.
                    msg.setGroupId(GetActiveGroupId());
                    msg.setGroupName(GetActiveGroupName());
                    msg.setOtherId(otherId);
                    msg.setOtherName(otherName);
                    msg.setContentType(2);
                    msg.setUriString(path);
                    msg.setMessage(message);
                    msg.setFormat(codeFormat);

                    dataBaseManager.addMessage(msg);

                    if(mainView != null) {
                        mainView.UI_NotifyData(msg);
                    }
                }
            }
        });
    }



    /**
     * Posted so callers on other threads can show a toast through the handler's looper.
     */
    public void ShowToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showToast(PocService.this, text);
            }
        });
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getPocStrings() {
        return PocStrings;
    }


}
