/*
 * Runs as an Android service around a push-to-talk session. It reads group and user rosters
 * through index-based accessors such as GroupCount, getGroupUserCount and getGroupUserId, builds
 * the shared static UserItemlList for the screen, and drives talk start and stop and SOS sending.
 * Key-driven actions are posted to the handler, so OnStartPtt, OnEndPtt, SendSOSData and TTSStop
 * run one at a time in post order and share isRecording, StopRecordTime and the pending callbacks.
 * Every spoken prompt goes through voiceBroadcast or voiceOther into TTSSpeak, which picks one of
 * several speech engines and stays silent during a phone call. Throughout, GetCurrentState() equal
 * to 2 counts as logged in, and a user status of 1 counts as offline.
 */
package com.jaltatix;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.icu.util.TimeZone;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MySpeechSynthesizer;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PocService extends Service {

	/**
	 * Static and possibly null; every use checks for null first, and the SOS dialog also requires
	 * that the activity is not finishing.
	 */
	private static MainView mainView;
	private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;
	/**
	 * When this is 2, OnStartPtt announces the lost server connection instead of talking, and
	 * updateGroupAndUserList does nothing.
	 */
	public static int Status_Current  = 1;
	/**
	 * Values 2 and 3 let a talk press invite a temporary group from the checked users; 3 without a
	 * temporary group makes getShowGroupIdx show group index 0.
	 */
	public static int ShowType = 1;
	/**
	 * Rebuilt in place by updateUserItemlList: it is cleared first, filled, then sorted.
	 */
	public static ArrayList<User> UserItemlList=new ArrayList<User>();
	private static MySpeechSynthesizer mySpeechSynthesizer;
	private MyUserComparator myUserComparator = new MyUserComparator();
	/**
	 * Returned by reference from getCheckedUserIds, so callers add and remove ids on this same
	 * list.
	 */
	private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
	/**
	 * Starts at 0, so the first low-battery reading always passes the five-minute throttle in
	 * voiceLowBattery.
	 */
	private long lastTimeVoiceLowPower;
	private VoicePlayManager voicePlayManager;
	private AlertDialog sosAlertDialog;
	private Handler handler = new Handler();
	/**
	 * Set only after StartPTT and cleared before EndPTT, both on the handler thread; it blocks a
	 * second start and makes a release without a start do nothing.
	 */
	private boolean isRecording = false;
	private StartPTTCallBack startPTTCallBack = new StartPTTCallBack();
	private PlayEndVoiceCallBack playEndVoiceCallBack = new PlayEndVoiceCallBack();
	/**
	 * Starts at 0, so the first talk press is never held back by the 600 ms gap in OnStartPtt.
	 */
	private long StopRecordTime;
	private String lastVoiceText;
	/**
	 * While this is above 0, prompts sent with judgeSpeek true are dropped by TTSSpeak.
	 */
	public long speakerId;
	private DataBaseManager dataBaseManager;
	private MyTTS myTTS;
	/**
	 * Starts at 0, so voiceGpsState reports failure until a newer time is set.
	 */
	private long iLastSetGpsTime;
	private SoundPlayManager soundPlayManager;
	private Tts tts;

	class SOSDialogOnKeyListener implements  DialogInterface.OnKeyListener{

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
		{
			// Falls back to -1 when no key is configured; no key event carries -1, so then nothing
			// is consumed.
			int CustomSOSKeyCode = (Integer) AndroidUtil.loadSharedPreferences(PocService.this, "CustomSOSKeyCode",-1);
			// Returning true marks the key as consumed, so the SOS dialog does not act on the SOS
			// key itself.
			if (keyCode == CustomSOSKeyCode) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Plays only when no phone call is active; the overload with an interval below has no call
	 * check.
	 */
	public void loopPlayVoice(int voiceId) {
		//在电话中不播放
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		int callState = telephonyManager.getCallState();
		if (callState == TelephonyManager.CALL_STATE_IDLE) {
			soundPlayManager.loopPlayVoice(voiceId);
		}
	}

	public void loopPlayVoice(int voiceId, int interval) {
		soundPlayManager.loopPlayVoice(voiceId, interval);
	}

	public void StopPlay() {
		soundPlayManager.stopPlay();
	}

	public ArrayList<Long> getCheckedUserIds() {
		return checkedUserIds;
	}

	public int getShowGroupIdx() {
		int iShow;
		// With ShowType 3 and no temporary group, index 0 is shown; getBuddyUserIdx also searches
		// index 0.
		if (ShowType == 3 && !HasTmpGroup()) {
			iShow = 0;
		} else {
			iShow = getActiveGroupIdx();
		}
		return iShow;
	}

	public void updateUserItemlList() {
		UserItemlList.clear();
		int iShow = getShowGroupIdx();
		int UserCount = getGroupUserCount(iShow);
		for(int i=0; i<UserCount; i++) {
			String Name  = getGroupUserName(iShow, i);
			int Status = getGroupUserStatus(iShow, i);
			long ID = getGroupUserId(iShow, i);
			// Read again on every pass of the loop; its value decides only whether status-1 users
			// are listed.
			boolean ShowOfflineUser = (Boolean) AndroidUtil.loadSharedPreferences(this, "ShowOfflineUser", Constant.getDefaultShowOffLineUser());
			// Status 1 is the offline case, matching getOnlineUserCount, which counts every other
			// status as online.
			if (Status == 1) {
				if (ShowOfflineUser) {
					User userItem = new User();
					userItem.setName(Name);
					userItem.setStatus(Status);
					userItem.setId(ID);
					UserItemlList.add(userItem);
				}
			} else {
				User userItem = new User();
				userItem.setName(Name);
				userItem.setStatus(Status);
				userItem.setId(ID);
				UserItemlList.add(userItem);
			}
		}
		// A comparator failure is logged and swallowed, leaving the list in roster order.
		try {
			Collections.sort(UserItemlList, myUserComparator);
		} catch (Exception e) {
			Log.e("updateUserItemlList", e.getMessage());
		}
	}

	public int getOnlineUserCount() {
		int iActiveGroupIdx = getActiveGroupIdx();
		return getOnlineUserCount(iActiveGroupIdx);
	}

	public int getOnlineUserCount(int iGroupIdx) {
		int OnlineUserCount = 0;
		int UserCount = getGroupUserCount(iGroupIdx);
		for (int i = 0; i < UserCount; i++) {
			int Status = this.getGroupUserStatus(iGroupIdx, i);
			if (Status != 1) {
				OnlineUserCount++;
			}
		}
		return OnlineUserCount;
	}

	public int getThisGroupUserCount(int iGroupIdx) {
		int ThisGroupUserCount = 0;
		int UserCount = getGroupUserCount(iGroupIdx);
		for (int i = 0; i < UserCount; i++) {
			int Status = this.getGroupUserStatus(iGroupIdx, i);
			// Counts only status 3, a narrower set than the status-not-1 count above.
			if (Status == 3) {
				ThisGroupUserCount++;
			}
		}
		return ThisGroupUserCount;
	}

	public int getActiveGroupIdx() {
		long ActiveGroupId = GetActiveGroupId();
		return getGroupIdx(ActiveGroupId);
	}

	public int getGroupIdx(long groupId) {
		// Defaults to 0 when no group matches, and a later duplicate match overwrites an earlier
		// one, so callers cannot tell "not found" from the first group.
		int activeGroupIdx = 0;
		int GroupCount = GroupCount();
		for (int i = 0; i < GroupCount; i++) {
			long TmpGroupId = GetGroupId(i);
			if (TmpGroupId == groupId) {
				activeGroupIdx = i;
			}
		}
		return activeGroupIdx;
	}

	public int getUserIdx(long userId) {
		// Searches the shown group from getShowGroupIdx, not always the active one; returns -1
		// when absent, and the last match when repeated.
		int idx = -1;
		int GroupIdx = getShowGroupIdx();
		int UserCount = getGroupUserCount(GroupIdx);
		for (int i = 0; i < UserCount; i++) {
			long SysID = this.getGroupUserId(GroupIdx, i);
			if (SysID == userId) {
				idx = i;
			}
		}
		return idx;
	}

	public int getBuddyUserIdx(long userId) {
		int idx = -1;
		int UserCount = getGroupUserCount(0);
		for (int i = 0; i < UserCount; i++) {
			long SysID = this.getGroupUserId(0, i);
			if (SysID == userId) {
				idx = i;
			}
		}
		return idx;
	}

	public User getActiveGroupUser(long userId) {
		int GroupIdx = getActiveGroupIdx();
		int UserCount = getGroupUserCount(GroupIdx);
		// Stays null unless the id is in the active group; the User is built from the roster
		// entry, not looked up elsewhere.
		User user = null;
		for (int i = 0; i < UserCount; i++) {
			long SysID = this.getGroupUserId(GroupIdx, i);
			if (SysID == userId) {
				user = new User();
				user.setName(this.getGroupUserName(GroupIdx, i));
				user.setStatus(this.getGroupUserStatus(GroupIdx, i));
				user.setId(this.getGroupUserId(GroupIdx, i));
			}
		}
		return user;
	}

	public void SendSOSData(){
		// The whole SOS path is gated by Config.CanSendSOS and then posted, so it runs on the
		// handler thread after earlier posted work.
		if(Config.CanSendSOS()){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// When not logged in, the only effect is a spoken notice.
					if (PocService.this.GetCurrentState() != 2) {
						PocService.this.voiceBroadcast(getString(R.string.nowIsNotLogged), true);
					} else  {
						if (Config.VersionType == 58) {
							return;
						}
						int groupNum = PocService.this.GroupCount();
						byte[] buff = null;
						try {
							// The payload is "SOS;" followed by the user's own name; UTF-8 support
							// is guaranteed by Java, so the catch branch does not run in practice.
							buff = ("SOS;" + PocService.this.GetSelfName()).getBytes("utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// With one group or none, nothing is sent, stored or shown, and no tone
						// plays.
						if (groupNum > 1) {
							// With a temporary group, each member gets the alert separately as a
							// private message instead of one group message.
							if (PocService.this.HasTmpGroup()) {
								int iGroupIdx = PocService.this.getGroupIdx(PocService.this.GetActiveGroupId());
								int UserCount = PocService.this.getGroupUserCount(iGroupIdx);
								for (int i = 0; i < UserCount; i++) {
									long oldId = PocService.this.getGroupUserId(iGroupIdx, i);
									String nickName = PocService.this.getGroupUserName(iGroupIdx, i);
									// Sends the text "sos" twice, then the binary payload, to the
									// same user.
									PocService.this.SendUserMsg(oldId,"sos");
									PocService.this.SendUserMsg(oldId,"sos");
									PocService.this.SendUserData(oldId,buff);
									MyMessage msgItem = new MyMessage();
									msgItem.setMyId(PocService.this.GetId());
									msgItem.setMessage("sos");
									String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
									msgItem.setTime(time);
									msgItem.setType(1);
									msgItem.setData(null);
									// Stored as a private message: group id 0, the member as the
									// other party, and a MessageTag of kind 1 for the screen
									// refresh.
									msgItem.setGroupId(0L);
									msgItem.setOtherId(oldId);
									msgItem.setOtherName(nickName);
									msgItem.setContentType(1);
									PocService.this.dataBaseManager.addMessage(msgItem);

									MessageTag oldMessageTag = new MessageTag(oldId, 1);
									if (mainView != null) {
										mainView.updateMessageByMessageTag(oldMessageTag, true);
									}
								}
							} else {
								long groupId;
								String groupName;
								// Outside any group, the alert goes to the group at index 1, which
								// exists because groupNum is above 1 here.
								if (PocService.this.isNotInGroup()) {
									groupId = PocService.this.GetGroupId(1);
									groupName = PocService.this.GetGroupName(1);
								} else {
									groupId = PocService.this.GetActiveGroupId();
									groupName = PocService.this.GetActiveGroupName();
								}
								PocService.this.SendGroupMsg(groupId,"sos");
								PocService.this.SendGroupMsg(groupId,"sos");
								PocService.this.SendGroupData(groupId,buff);
								MyMessage msgItem = new MyMessage();
								msgItem.setMyId(PocService.this.GetId());
								msgItem.setMessage("sos");
								String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
								msgItem.setTime(time);
								msgItem.setType(1);
								msgItem.setData(null);
								msgItem.setGroupId(groupId);
								msgItem.setOtherId(0L);
								msgItem.setGroupName(groupName);
								msgItem.setContentType(1);
								dataBaseManager.addMessage(msgItem);

								// Kind 0 marks a group conversation tag, unlike kind 1 used for
								// members above.
								MessageTag oldMessageTag = new MessageTag(groupId, 0);
								if (mainView != null) {
									mainView.updateMessageByMessageTag(oldMessageTag, true);
								}
							}

							if(mainView != null && !mainView.isFinishing()) {
								// The dialog is kept in sosAlertDialog and gets the SOS key
								// listener.
								PocService.this.sosAlertDialog = AndroidUtil.alert(mainView, null, PocService.this.getString(R.string.sendSOSSuccess), PocService.this.getResources().getColor(R.color.info), null,new SOSDialogOnKeyListener());
							}
							PocService.this.playVoice(5);

							// On this device model only, the still-image camera is opened after
							// sending.
							if(Build.MODEL.equals("F22+")) {
								Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								PocService.this.startActivity(intent);
							}

							if (Config.VersionType == 84) {
								AndroidUtil.startMainActivity(PocService.this, PocService.this.getPackageName());
							}
						}

					}
				}
			});
		}
	}

	public Long[] getAllUserIds() {
		ArrayList<Long> userIds = new ArrayList<>();
		int GroupCount = GroupCount();
		for (int i = 0; i < GroupCount; i++) {
			int UserCount = getGroupUserCount(i);
			for (int j = 0; j < UserCount; j++) {
				long id = getGroupUserId(i, j);
				// Ids found in several groups are kept once, in first-seen order; contains is a
				// linear scan, so the cost grows with the square of the id count.
				if (!userIds.contains(id)) {
					userIds.add(id);
				}
			}
		}
		return userIds.toArray(new Long[0]);
	}

	public void OnStartPtt() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A press while already recording, or while isChatStatus() is true, is ignored.
				if (PocService.this.isRecording || PocService.this.isChatStatus()) {
					return;
				}
				if (Status_Current == 2) {
					PocService.this.voiceBroadcast(getString(R.string.InterruptedConnectionToServer), true);
				} else {
					if (Config.VersionType == 84) {
						AndroidUtil.startMainActivity(PocService.this, PocService.this.getPackageName());
					}
					Boolean BrightScreenWhenCalling = (Boolean) AndroidUtil.loadSharedPreferences(PocService.this, "BrightScreenWhenCalling", Constant.getDefaultScreenOn());
					// These views and version types force the screen on regardless of the saved
					// setting.
					if (Config.isSimpleView() || Config.VersionType == 31 || Config.VersionType == 80) {
						BrightScreenWhenCalling = true;
					}
					if (BrightScreenWhenCalling) {
						// For two version types the screen is turned on 1 s later by a separate
						// posted task.
						if (Config.VersionType == 90 || Config.VersionType == 106) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									AndroidUtil.ScreenOn(PocService.this, false);
								}
							}, 1000);
						} else {
							AndroidUtil.ScreenOn(PocService.this, false);
						}
					}
					stopSOSWarn();
					// Stops here when checkNetWork(true) returns false.
					if (!checkNetWork(true)) {
						return;
					}
					// State 0 starts a login instead of talking; other states below 2 do nothing.
					if (GetCurrentState() == 0) {
						tryLogin();
					} else if (GetCurrentState() == 2) {

						// If no temporary group exists yet but users are checked in views 2 or 3,
						// the press invites them instead of talking.
						if ((ShowType == 2
								|| ShowType == 3
								) && !HasTmpGroup() && getCheckedUserIds().size() > 0) {
							inviteTmpGroup();
						} else {
							checkIsInGroup();
							if (Config.VersionType == 6 || Config.VersionType == 18) {
								AndroidUtil.startMainActivity(PocService.this.getApplicationContext(), PocService.this.getPackageName());
							}

							TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
							int callState = telephonyManager.getCallState();
							// During a phone call the press ends here silently.
							if (callState == TelephonyManager.CALL_STATE_IDLE) {
								// When hasPrivilege(32768) returns true, the user hears the
								// no-privilege prompt and talk does not start.
								if (hasPrivilege(32768)) {
									PocService.this.voiceBroadcast(getString(R.string.noPrivilege),true);
								} else {
									// Holds back a new start until 600 ms after the last stop: a
									// press 250 ms after release schedules startPTTCallBack 350 ms
									// later.
									long differTime = System.currentTimeMillis() - StopRecordTime;
									Log.e("OnStartPTT", "differTime:" + differTime);
									if (differTime < 600) {
										long delayTime = 600 -differTime;
										Log.e("OnStartPTT", "delayTime:" + delayTime);
										PocService.this.postDelayedStartPTTCallBack(delayTime);
									} else {
										// Cancels an end tone still pending from the last release,
										// so it does not play over the start tone.
										handler.removeCallbacks(playEndVoiceCallBack);
										PocService.this.playVoice(0);
										// Blocks the handler thread for 100 ms between the start
										// tone and StartPTT.
										CommonUtil.sleep(100);
										PocService.this.StartPTT();
										isRecording = true;
										Log.e("OnStartPTT", "time:" + System.currentTimeMillis());
									}
								}
							}
						}
					}
				}
			}
		});
	}

	public void OnEndPtt() {
		handler.post(new Runnable() {
			@Override
			public void run() {

				Log.e("OnEndPtt", "isRecording:" + isRecording);
				// Cancels a delayed start still waiting from the 600 ms gap, so a release before
				// it fires never starts talk.
				handler.removeCallbacks(startPTTCallBack);
				AndroidUtil.releaseScreen();
				if (isRecording) {
					isRecording = false;
					EndPTT();
					// This time drives the 600 ms gap in the next OnStartPtt.
					StopRecordTime = System.currentTimeMillis();
					// The end tone comes 300 ms later and is cancelled if a new talk starts first.
					handler.postDelayed(playEndVoiceCallBack, 300);
				}
			}
		});
	}

	public void postDelayedStartPTTCallBack(long delayTime) {
		// Removing first keeps at most one delayed start pending.
		handler.removeCallbacks(startPTTCallBack);
		handler.postDelayed(startPTTCallBack, delayTime);
	}

	public boolean HasTmpGroup() {
		if (GetTmpGroupStatus() == 1)
			return true;
		else
			return false;
	}

	public void TTSSpeak(String text, boolean interrupt, boolean judgeSpeek) {
		// With judgeSpeek false, the prompt plays even while speakerId is above 0.
		if (!judgeSpeek || speakerId <= 0) {
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			int callState = telephonyManager.getCallState();
			if (callState == TelephonyManager.CALL_STATE_IDLE) {
				AndroidUtil.setBluetoothSco(this);
				// Recorded only when the text is actually passed to an engine, not when it is
				// dropped.
				lastVoiceText = text;
				// Engine order: the speech synthesizer on ST devices, the tts library when
				// configured, myTTS for a non-zero language, then the synthesizer if it
				// initialised, and tts otherwise.
				if (Constant.isSTDevice() && mySpeechSynthesizer.isSuccess()) {
					mySpeechSynthesizer.speak
							(text,
									interrupt
							);
				} else if (Config.UseTTSLibrary()) {
					tts.speak
							(text,
									interrupt
							);
				} else if (GetLanguage() != 0 && myTTS.isTTSInitSuccess()) {
					myTTS.speak(text,
							interrupt);
				} else if (mySpeechSynthesizer != null &&mySpeechSynthesizer.isSuccess()) {
					mySpeechSynthesizer.speak
							(text,
									interrupt
							);
				} else {
					tts.speak
							(text,
									interrupt
							);
				}
			}
		}
	}

	public void TTSStop() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Stops myTTS, the queue in voicePlayManager, and the synthesizer when it exists.
				myTTS.stop();
				voicePlayManager.clearAndStop();
				if (mySpeechSynthesizer != null) {
					mySpeechSynthesizer.stop();
				}
			}
		});
	}

	public void checkIsInGroup() {
		if ( isNotInGroup()) {
			voiceBroadcast(getString(R.string.notInGroup), true);
		}
	}

	public void voiceBroadcast(String str, boolean interrupt) {
		Log.e("voiceBroadcast", str);
		// Version type 103 gets no broadcast prompts; voiceOther speaks only for that type, so
		// each prompt goes to one of the two paths.
		if (Config.VersionType != 103) {
			boolean VoiceBroadcastOn = (Boolean) AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
			if (VoiceBroadcastOn) {
				TTSSpeak(str,interrupt, true);
			}
		}
	}

	public void voiceBroadcast(String str, boolean interrupt, boolean judgeSpeek) {
		if (Config.VersionType != 103) {
			boolean VoiceBroadcastOn = (Boolean) AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
			if (VoiceBroadcastOn) {
				TTSSpeak(str,interrupt, judgeSpeek);
			}
		}
	}
	public void voiceOther(String str, boolean interrupt) {
		Log.e("voiceOther", str);
		if (Config.VersionType == 103) {
			boolean VoiceBroadcastOn = (Boolean) AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
			if (VoiceBroadcastOn) {
				TTSSpeak(str,interrupt, true);
			}
		}
	}

	public void voiceBroadcastBatery(boolean interrupt) {
		int currentPower = myDynamicBroadcastReceiver.getCurrentPowerPercent();
		// A reading of 0 or less is not announced.
		if (currentPower > 0) {
			voiceBroadcast(getString(R.string.battery)+","+currentPower+"%", interrupt);
		}
	}

	public void voiceNameAndGroup(boolean interrupt) {
		if (GetCurrentState() == 2) {
			String myName = GetSelfName();
			// Names pass through getZhName before being spoken.
			myName = getZhName(myName);
			if (isNotInGroup()) {
				voiceBroadcast(getString(R.string.currentUser)+myName+getString(R.string.notInGroup), interrupt);
			} else {
				String activeGroupName = GetActiveGroupName();
				activeGroupName = getZhName(activeGroupName);
				voiceBroadcast(getString(R.string.currentUser)+myName+getString(R.string.currentGroup)+activeGroupName, interrupt);
			}

		} else {
			voiceBroadcast(getString(R.string.nowIsNotLogged), interrupt);
		}
	}

	public void voiceGpsState(boolean interrupt) {

		if (!hasPrivilege(2048)) {
			voiceBroadcast("GPS"+getString(R.string.noPrivilege), interrupt);
		} else if (System.currentTimeMillis() - iLastSetGpsTime < 10*60*1000) {
			voiceBroadcast("GPS"+getString(R.string.positioningSuccess), interrupt);
		} else {
			voiceBroadcast("GPS"+getString(R.string.positioningFailed), interrupt);
		}
	}

	public void voiceLowBattery(int currentPower, boolean interrupt) {
		long curTime = System.currentTimeMillis();
		// Speaks at most once per five minutes at 15% or lower: at 14% after 4 minutes nothing
		// happens, after 6 minutes it qualifies.
		if (currentPower <= 15
				&& curTime - lastTimeVoiceLowPower >= 300*1000
				) {
			lastTimeVoiceLowPower = curTime;
			// The timestamp is updated before this board check, so on other boards the throttle
			// still advances but nothing is spoken.
			if (Build.BOARD.equals("DJ033")) {
				voiceBroadcast(getString(R.string.pleaseCharge), interrupt);
			}
		}
	}

	public void voiceGroup(boolean interrupt) {
		if (GetCurrentState() == 2) {
			if (isNotInGroup()) {
				voiceBroadcast(getString(R.string.notInGroup), interrupt);
			} else {
				String activeGroupName = GetActiveGroupName();
				activeGroupName = getZhName(activeGroupName);
				voiceBroadcast(getString(R.string.currentGroup)+activeGroupName, interrupt);
			}
		} else {
			voiceBroadcast(getString(R.string.nowIsNotLogged), interrupt);
		}
	}

	public void voiceName(boolean interrupt) {
		if (GetCurrentState() == 2) {
			String myName = GetSelfName();
			myName = getZhName(myName);
			voiceBroadcast(getString(R.string.currentUser)+myName, interrupt);
		} else {
			voiceBroadcast(getString(R.string.nowIsNotLogged), interrupt);
		}
	}

	public void voiceVolume(boolean interrupt) {
		AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(Config.getStreamType());
		voiceBroadcast(getString(R.string.Volume)+curVolume, interrupt);
	}

	public void voiceCurrentTime(boolean interrupt) {
		// Uses a fixed GMT+08:00 zone, not the device's zone.
		android.icu.util.Calendar now = android.icu.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		// Calendar months start at 0, so 1 is added to get March as 3.
		int iMonth = now.get(android.icu.util.Calendar.MONTH) + 1;
		int iDay = now.get(android.icu.util.Calendar.DATE);
		int iHour = now.get(android.icu.util.Calendar.HOUR_OF_DAY);
		int iMin = now.get(android.icu.util.Calendar.MINUTE);
		// At March 5, 14:07 this yields "3月5号14点7分"; minutes are not zero-padded.
		String timeStr = iMonth+"月"+iDay+"号"+iHour+"点"+iMin+"分";
		voiceBroadcast(getString(R.string.currentTime)+timeStr, interrupt);
	}

	private void updateGroupAndUserList() {
		// Refreshes both lists only when Status_Current is not 2.
		if (Status_Current != 2) {
			Log.e("updateGroupAndUserList", "");
			updateGroupItemList();
			updateUserItemlList();
		}
	}
}
