/*
 * Android service that sits between the native engine (pocEngine), the network actions (appAction)
 * and the one static MainView screen. Engine callbacks are posted through handler so that MainView
 * is used on the handler's thread, and each post checks mainView for null because no screen may be
 * attached. Patrol check-ins (CheckNFC, CheckGPS, uploadCheckEvent) store their parsed replies in
 * jsonCheck and updateEventResult, and the screen reads them through the getters after
 * showCheckAlert. Static user and group lists are shared with other classes and feed the count and
 * filter helpers. playVoice picks talk start and end prompts from Config.VersionType and saved
 * preferences.
 */
package com.jaltatix;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.SoundHuarun;
import com.jaltatix.entity.User;
import com.jaltatix.function.check.JsonCheck;
import com.jaltatix.function.check.Point;
import com.jaltatix.function.check.UpdateEventResult;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PocService extends Service {

	/**
	 * Static so that static helpers such as getVideoStatus can reach it; it is null whenever no
	 * screen is attached, which is why every use is guarded.
	 */
	private static MainView mainView;

	/**
	 * Shared mutable lists read by the static count and filter helpers; they are plain ArrayLists
	 * with no locking.
	 */
	public static ArrayList<User> UserItemlList = new ArrayList<User>();
	public static ArrayList<Group> GroupItemlList = new ArrayList<Group>();

	/**
	 * Group id that EnterFirstGroup goes back to when isInNotFirstGroup reports true.
	 */
	private long firstGroup;

	public void pullPicture() {
		Log.e("PocService", "pullPicture");
		// Runs only when privilege 16384 is granted; uploadVideo checks the same privilege.
		if(hasPrivilege(16384)){
			byte[] groupids = null;
			try {
				// Group ids go out as UTF-8 bytes of the comma list from getAllGroupIds; if
				// encoding throws, groupids stays null and null is passed on.
				groupids = getAllGroupIds().getBytes("utf-8");
			} catch (Exception e) {
			}
			appAction.pullMessage(GetId(), groupids,
					new ActionCallbackListener<String[]>() {

						@Override
						public void onSuccess(String[] pushData) {
							// The push data must hold at least two entries, which are handed to
							// NotifyUnAcceptPhoto in order.
							NotifyUnAcceptPhoto(pushData[0], pushData[1]);
						}

						@Override
						public void onFailure(String errorEvent) {
						}
					});
		}
	}

	public static boolean IsCanReleaseCpu() {
		return false;
	}

	public void HandleInviteVideo(final int result) {
		// The view call is posted through handler rather than made directly, and the null check
		// runs when the post executes, since the screen may be gone by then.
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleInviteVideo(result);
			}
		});
	}

	public void HandleVideoContent() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleVideoContent();
			}
		});
	}

	public void HandleAcceptVideo(final int result) {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleAcceptVideo(result);
			}
		});
	}

	public void HandleEndvideo(final int result) {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleEndvideo(result);
			}
		});
	}

	public void HandleEndUpLoadVideo(final int result) {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleEndUpLoadVideo(result);
			}
		});
	}

	public boolean otherWindowHasFocus() {
		// True while a video view is shown in any status except monitoring (4); for example status
		// 2 gives true and status 4 gives false.
		return isShowingVideoView() && !isMonitorStatus();
	}

	public void resetSoundPool() {
		// Rebuilds the sound pool for the stream type currently set in Config.
		soundPlayManager.createSoundPool(Config.getStreamType());  
	}
	/**
	 * Last parsed check-in reply. CheckNFC and CheckGPS set it to null before each request, so
	 * readers see null until a reply parses, and it stays null if parsing fails.
	 */
	private JsonCheck jsonCheck;
	/**
	 * Set only when uploadCheckEvent gets both Result and Time back; otherwise the earlier value
	 * is kept.
	 */
	private UpdateEventResult updateEventResult;
	public void CheckNFC(String ValueKey, String CardId) {
		jsonCheck = null;
		// Called for its side effect of refreshing the static LoginUrl before the request is sent.
		getLoginUrl();
		appAction.CheckNFC(GetId(), ValueKey, CardId,
				new ActionCallbackListener<String>() {

					@Override
					public void onSuccess(String data) {
						try {
							Type userType = new TypeToken<JsonCheck>() {
							}.getType();
							// Any exception from here on, including an empty point list further
							// down, lands in the catch and is only logged.
							jsonCheck = gson.fromJson(data, userType);
							Log.d("PocService", "CheckNFC :" + jsonCheck.toString());
							Log.d("PocService", "CheckNFC obj to str :" + gson.toJson(jsonCheck));
							
							String remarks = jsonCheck.getRemarks();
							// Non-empty remarks from the server are shown and spoken as the
							// message, and the success path is skipped.
							if(remarks!=null && !remarks.isEmpty()){
								alert(remarks);
								voiceBroadcast(remarks, true);
							}else{
								// Task-check builds show the check dialog in mode 0 instead of
								// announcing the patrol point.
								if(Config.isTaskCheckType()){
									handler.post(new Runnable() {
										public void run() {
											if (mainView != null)
												mainView.showCheckAlert(0);
										}
									});
								}else{
									// Uses the first point only; the spoken text is the success
									// string, a comma, then the patrol-point label followed by the
									// point name.
									Point point = jsonCheck.getPointList().get(0);
									if(point!=null){
										String succeed = getString(R.string.checkInSuccess);//打卡成功
										String patrolPoint = getString(R.string.patrolPoint);//巡更点
										String content = succeed+","+patrolPoint+point.getName();
										voiceBroadcast(content, true);
									}
								}
							}
							
						} catch (Exception e) {
							Log.e("PocService", "CheckNFC gson.fromJson error: "
									+ e.getMessage());
						}
					}

					@Override
					public void onFailure(String errorEvent) {
						Log.e("onFailure CheckNFC", errorEvent);
						// Failures are both shown and spoken.
						alert(errorEvent);
						voiceBroadcast(errorEvent, true);
					}
				});
	}

	public void CheckGPS(String Lat, String Lng) {
		getLoginUrl();
		jsonCheck = null;
		appAction.CheckGPS(GetId(), Lat, Lng,
				new ActionCallbackListener<String>() {

					@Override
					public void onSuccess(String data) {
						try {
							Type userType = new TypeToken<JsonCheck>() {
							}.getType();
							jsonCheck = gson.fromJson(data, userType);
							Log.d("PocService", "CheckGPS :" + jsonCheck.toString());
							Log.d("PocService", "CheckNFC obj to str :" + gson.toJson(jsonCheck));
							
							String remarks = jsonCheck.getRemarks();
							// Unlike CheckNFC, a GPS check with no remarks always shows the check
							// dialog, whatever the check type.
							if(remarks!=null && !remarks.isEmpty()){
								alert(remarks);
								voiceBroadcast(remarks, true);
							}else{	
								handler.post(new Runnable() {
									public void run() {
										if (mainView != null)
											mainView.showCheckAlert(0);
									}
								});
							}
						} catch (Exception e) {
							Log.e("PocService", "CheckGPS gson.fromJson error: "
									+ e.getMessage());
						}
					}

					@Override
					public void onFailure(String errorEvent) {
						Log.e("onFailure CheckGPS", errorEvent);
						alert(errorEvent);
						voiceBroadcast(errorEvent, true);
					}
				});
	}
	
	public JsonCheck getJsonCheck() {
		return jsonCheck;
	}
	public UpdateEventResult getUpdateEventResult() {
		return updateEventResult;
	}
	
	public void uploadCheckEvent(String time,String str) { 
		// The callback gets a pair of a map from keys to lists of strings and a byte array; only
		// the map is read.
		appAction.uploadCheckEvent(GetId(), time, str,
				new ActionCallbackListener<Pair<Map<String, List<String>>, byte[]>>() {
					
					@Override
					public void onSuccess(Pair<Map<String, List<String>>, byte[]> data) {
						Log.d("PocService", "uploadCheckEvent: " + data.toString());
						// A null map is reported with the failed-response string.
						if (data.first == null) {
							String errorEvent = getString(R.string.errorResponseFailed);
							alert(errorEvent);
							voiceBroadcast(errorEvent, true);
						}else{
							final List<String> Result = data.first.get("Result");
							final List<String> time = data.first.get("Time");
							// Only the first values of Result and Time are kept; if either is
							// missing or empty, nothing is stored or shown.
							if (Result != null && Result.size() > 0 && time != null && time.size() > 0) {
								updateEventResult = new UpdateEventResult(time.get(0),Result.get(0));
								handler.post(new Runnable() {
									public void run() {
										if (mainView != null){
											// Mode 1 shows the upload result, and prompt 28 plays
											// only when a screen is attached.
											mainView.showCheckAlert(1);
											playVoice(28);
										}
									}
								});
							}
						}
					}
					
					@Override
					public void onFailure(String errorEvent) {
						Log.e("PocService", "onFailure uploadCheckEvent" + errorEvent);
						alert(errorEvent);
						voiceBroadcast(errorEvent, true);
					}
				});
	}


	/**
	 * Static so other code can read the address last chosen by getLoginUrl.
	 */
	public static String LoginUrl = null;

	/**
	 * 确保登录的时候能用地址
	 */
	public String getLoginUrl() {
		String _ip = GetIp();
		if (_ip != null && !_ip.equals("0.0.0.0"))
			LoginUrl = _ip;
		else
			LoginUrl = GetUrl();
		return LoginUrl;
	}

	public String getAllGroupIds() {
		// For groups 5, 7 and 9 each id gets a trailing comma, giving "5,7,9,", and the last comma
		// is cut to give "5,7,9".
		StringBuffer groupIdBuffer = new StringBuffer();
		int groupCount = GroupCount();
		for (int i = 0; i < groupCount; i++) {
			long groupId = GetGroupId(i);
			groupIdBuffer.append(groupId + ",");
		}
		String groupIds = groupIdBuffer.toString();
		if (groupIds.endsWith(",")) {
			groupIds = groupIds.substring(0, groupIds.length() - 1);
		}
		return groupIds;
	}

	public void handlePCMData(byte[] pcmData, int length) {
		// PCM goes to the engine first, then to the screen if one is attached; this runs on the
		// caller's thread, not through handler.
		pocEngine.handlePCMData(pcmData, length);
		if (mainView != null) {
			mainView.handlePCMData(pcmData);
		}
	}

	public void EndUpLoadVideo() {
		pocEngine.EndUpLoadVideo();
	}

	public void playVoice(int voiceIndex) {
		// Nothing plays for VersionType 170 or while the call state is anything but idle.
		if(Config.VersionType!=170){
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
			if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {	 

				AndroidUtil.setBluetoothSco(this);
				
				// Indexes 0 and 2 are start prompts and 1 and 3 end prompts; any other index goes
				// straight to soundPlayManager. Only builds 31, 21 and 175 treat the two start
				// indexes differently.
				if (voiceIndex == 0 || voiceIndex == 2) {
					if (isShowingVideoView() && isChatStatus())// 在视频界面不提示
						return;

					// Start prompts can be turned off in preferences, falling back to the default
					// from Constant.
					Boolean SpeechPromptingStart = AndroidUtil.loadSharedPreferences(this,
							"SpeechPromptingStart", Constant.getDefaultSpeechPromptingStart());
					if (!SpeechPromptingStart)// 关闭语音 提示 按键音
						return;

					if (Config.VersionType == 19) {
						soundPlayManager.play(7);
					} else if (Config.VersionType == 2) {
						soundPlayManager.play(10);
					} else if (Config.VersionType == 149) {
						soundPlayManager.play(29);
					} else if (Config.VersionType == 46) {
						soundPlayManager.play(16);
					} else if (Config.VersionType == 31) {
						if (voiceIndex == 0)
							playTone(87);
						else
							playLongTone(87);
					} else if (Config.VersionType == 21 || Config.VersionType == 175) {
						if (voiceIndex == 0)
							soundPlayManager.play(12, 0.3f, 0.3f, Integer.MAX_VALUE, 0, 1.0f);
						else
							soundPlayManager.play(13, 0.3f, 0.3f, Integer.MAX_VALUE, 0, 1.0f);
					} else if (Config.VersionType == 80) {
						playLongTone(0);
					} else if (Config.VersionType == 94) {
						soundPlayManager.play(18);
					} else if (Config.VersionType == 101) {
						soundPlayManager.play(20);
					} else if (Config.VersionType == 67) {
						soundPlayManager.play(23);
					} else if (Config.VersionType == 128) {
						soundPlayManager.play(26);
					} else if (Config.VersionType == 174) {
						soundPlayManager.play(23);
					} else {
						// Build 168 can use a stored prompt: a StartPrompt of n greater than 0
						// plays the SoundHuarun voice for n - 1 once and returns; 0 falls through
						// to the tone.
						if (Config.VersionType == 168) {
							int startPrompt =  AndroidUtil.loadSharedPreferences(this, "StartPrompt", 0);
							if(startPrompt>0){
								soundPlayManager.playOnce(SoundHuarun.getVoiceId(startPrompt - 1));
								return ;
							}
						}
						
						// SoundEffect 0 plays tone 34, 1 plays long tone 0, and any other value
						// plays nothing.
						int effect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
						if (effect == 0)
							playTone(34);
						else if (effect == 1)
							playLongTone(0);
					}

				} else if (voiceIndex == 1 || voiceIndex == 3) {
					if (isShowingVideoView() && isChatStatus())
						return;

					Boolean SpeechPromptingEnd = AndroidUtil.loadSharedPreferences(this,
							"SpeechPromptingEnd", Constant.getDefaultSpeechPromptingEnd());
					if (!SpeechPromptingEnd)
						return;

					if (Config.VersionType == 19) {
						soundPlayManager.play(8);
					} else if (Config.VersionType == 2) {
						soundPlayManager.play(11);
					} else if (Config.VersionType == 149) {
						soundPlayManager.play(30, 0.2f, 0.2f, Integer.MAX_VALUE, 0, 1.0f);
					} else if (Config.VersionType == 31) {
						// Build 31 reverses the start mapping for end prompts: index 1 gets the
						// long tone and 3 the short one.
						if (voiceIndex == 1)
							playLongTone(87);
						else
							playTone(87);
					} else if (Config.VersionType == 80)
						playLongTone(0);
					else if (Config.VersionType == 94)
						soundPlayManager.play(19);
					else if (Config.VersionType == 101) {
						// On build 101 the end sound follows SoundEffect: 0 gives sound 21,
						// anything else gives 22.
						int SoundEffect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
						if (SoundEffect == 0)
							soundPlayManager.play(21);
						else
							soundPlayManager.play(22);
					} else if (Config.VersionType == 174) {
						soundPlayManager.play(8);
					} else {
						if (Config.VersionType == 168) {
							// Same stored-prompt rule as the start branch, read from EndPrompt.
							int endPrompt =  AndroidUtil.loadSharedPreferences(this, "EndPrompt", 0);
							if(endPrompt>0){
								soundPlayManager.playOnce(SoundHuarun.getVoiceId(endPrompt - 1));
								return ;
							}
						}
						
						int effect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
						if (effect == 0)
							playTone(34);
						else if (effect == 1)
							playLongTone(0);
					}
				} else
					soundPlayManager.play(voiceIndex);
			}
		}
	}

	/**
	 * Empty values keep what is stored, so passing only a new password keeps the old account; the
	 * screen fields are refreshed before checkLogin runs.
	 */
	public void setAccount(String BgrAccount, String BgrPass) {
		if (!TextUtils.isEmpty(BgrAccount))
			AndroidUtil.saveSharedPreferences(this, "Account", BgrAccount);
		if (!TextUtils.isEmpty(BgrPass))
			AndroidUtil.saveSharedPreferences(this, "Password", BgrPass);
		if (mainView != null)
			mainView.setEditTextValue();
		checkLogin();
	}// 设置帐号 密码 并登录

	public void NotifySwitchCamera() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.NotifySwitchCamera();
			}
		});
		// 切换摄像头
	}

	public void NotifySetResolution(short param) {
		final short resolution = param;
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null) {
					mainView.NotifySetResolution(resolution);
				}
			}
		});
	}

	/**
	 * Returns 0 when no screen is attached, so the chat and monitor checks are then false.
	 */
	public static int getVideoStatus() {
		return mainView != null ? mainView.getVideoStatus() : 0;
	}

	public boolean isChatStatus() {
		// Statuses 1, 2 and 3 all count as a chat.
		return getVideoStatus() == 1 || getVideoStatus() == 2 || getVideoStatus() == 3;
	}

	public boolean isMonitorStatus() {
		return getVideoStatus() == 4;
	}

	public void recordAudio() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null) {
					mainView.recordAudio();
				}
			}
		});
	}

	public void recordVideo() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null) {
					mainView.recordVideo();
				}
			}
		});
	}

	public void hangUp() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null) {
					mainView.hangUp(null);
				}
			}
		});
	}

	public void uploadVideo() {
		handler.post(new Runnable() {
			public void run() {
				// The privilege is checked when the post runs; without it the no-privilege message
				// is spoken even when no screen is attached.
				if(!hasPrivilege(16384)){
					voiceBroadcast(getString(R.string.noPrivilege),true);
				}else if (mainView != null) {
					mainView.uploadVideo();
				}
			}
		});
	}

	public void takePicture() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null) {
					mainView.takePicture();
				}
			}
		});
	}

	public static int GetGroupCount() {

		// When friends are hidden, one group is left out of the count, floored at zero; for
		// example 3 groups give 2, and an empty list still gives 0.
		int grountCount = GroupItemlList.size();
		if (Config.isHideFriend()) {
			grountCount--;
		}
		if (grountCount < 0)
			grountCount = 0;
		return grountCount;
	}

	public static int GetShowUserCount() {
		int userCount = PocService.UserItemlList.size();
		return userCount;
	}

	public void PlaySound(final int Sound) {
		handler.post(new Runnable() {
			public void run() {
				// Only sound 2 is handled. With BusyAlert on, prompt 15 plays; otherwise the
				// OtherEngage text is spoken only when speakerId is positive and is not this
				// user's id.
				if (Sound == 2) {

					boolean BusyAlert = AndroidUtil.loadSharedPreferences(PocService.this, "BusyAlert",
							Constant.getDefaultBusyAlert());
					if (BusyAlert) {
						playVoice(15);
					} else if (speakerId > 0 && speakerId != GetId()) {
						
						voiceBroadcast(PocService.this.getString(R.string.OtherEngage), true, false);
					}
				}
			}
		});
	}

	public void HandleEnterGroup(long groupId, final int result) {
		handler.post(new Runnable() {
			public void run() {

				// A negative result resets changeShowUserType; success changes nothing here.
				if (result < 0) {
					changeShowUserType = false;
				}
			}
		});
	}

	public void EnterFirstGroup() {
		if (isInNotFirstGroup())
			EnterGroup(firstGroup, false);
	}

	public void OnShutDown() {
		// Goes offline first, then logs out only in state 2, the state voiceAccount treats as
		// logged in.
		setOffline();
		if (GetCurrentState() == 2) {
			LogOut(false, false);
		}
	}

	public void OnBootComplete() {
		reloadAccountPwd(true);
	}

	public void t780LoginBroadcast(final String name, final String group) {
		// Each broadcast carries its data as named extras: userid and usergroup here, groupname
		// and changeType on a group change, type on logout.
		AndroidUtil.sendBroadcast(this, "com.mdptt.launcher_login", new String[] { "userid", "usergroup" },
				new String[] { name, group });
	}

	public void t780GroupBroadcast(String groupName, int type) {
		Intent i = new Intent("com.mdptt.launcher_changegroup");
		i.putExtra("groupname", groupName);
		i.putExtra("changeType", type);
		sendBroadcast(i);
	}

	public void t780LogoutBroadcast(int logoutReason) {
		AndroidUtil.sendBroadcast(this, "com.mdptt.launcher_loginout", "type", logoutReason);
	}

	public void markImportantVideo() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.markImportantVideo();
			}
		});
	}

	public void onKeyBack() {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.onKeyBack();
			}
		});
	}

	private boolean hasTryLoginAlready = false;

	public boolean hasTryLoginAlready() {
		return hasTryLoginAlready;
	}

	public void HandleMarkVideo(final int result) {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleMarkVideo(result);
			}
		});
	}

	public void HandleCancelMarkVideo(final int result) {
		handler.post(new Runnable() {
			public void run() {
				if (mainView != null)
					mainView.HandleCancelMarkVideo(result);
			}
		});
	}

	public void MarkVideo() {
		pocEngine.MarkVideo();
	}

	public void CancelMarkVideo() {
		pocEngine.CancelMarkVideo();
	}

	public void InviteVideoEx(long id, int option) {
		pocEngine.InviteVideoEx(id, option);
	}

	/**
	 * Shared static state filled by GetFilterShowUserCount and read by GetFilterShowUserList, so
	 * the count call must run first.
	 */
	private static ArrayList<User> _user_filter_list = new ArrayList<User>();
	public static int GetFilterShowUserCount(String filter) {
		_user_filter_list.clear();
		int filter_len = filter.length();
		boolean show_offline = Constant.getDefaultShowOffLineUser();
		int count = 0;
		for (int i = 0; i < UserItemlList.size(); i++) {
			User user = UserItemlList.get(i);
			// Users with status 1 are skipped unless the default shows offline users; an empty
			// filter matches every name, otherwise the name must contain the filter anywhere.
			if(show_offline || user.getStatus() != 1) {
				if(filter_len == 0||user.getName().indexOf(filter)>=0) {
					++count;
					_user_filter_list.add(user);
				}
			}
		}

		return count;
	}

	public static ArrayList<User> GetFilterShowUserList() {
		// When nothing matched, the full UserItemlList is returned instead of an empty list, so a
		// filter that matches nobody shows every user.
		return _user_filter_list.size() == 0 ? PocService.UserItemlList : _user_filter_list;
	}

	/**
	 * 播报当前登录帐户
	 */
	public void voiceAccount(boolean block) {
		int currentState = GetCurrentState();
		if (currentState == 2) {
			String currentAccount = GetAccount();
			// The account is passed through getZhName and spoken after the CurrentAccount text.
			currentAccount = getZhName(currentAccount);
			voiceBroadcast(getString(R.string.CurrentAccount) + currentAccount, block);
		} else {
			voiceBroadcast(getString(R.string.nowIsNotLogged), block);
		}
	}

	public void singleCallOrShowUser() {
		int onlineUserCount = getOnlineUserCount();
		long unActiveGroupFirstOnlineUserId = getFirstOnlineUserId(getActiveGroupIdx());
		// With exactly one user online and a user id found in the active group, a temporary-group
		// call starts with only that user checked; otherwise the user list opens, type 3 outside a
		// group and 2 inside one.
		if(onlineUserCount==1 && unActiveGroupFirstOnlineUserId>0){
			checkedUserIds.clear();
			checkedUserIds.add(unActiveGroupFirstOnlineUserId);
			inviteTmpGroup();
			return;
		}
		if (isNotInGroup()) {
			changeShowType(3);
		} else {
			changeShowType(2);
		}
	}

	private long getFirstOnlineUserId(int groupIdx) {
		long userId = 0;
		int userCount = getGroupUserCount(groupIdx);
		for (int i = 0; i < userCount; i++) {
			int userStatus = getGroupUserStatus(groupIdx, i);
			// Status 1 is skipped and each other user overwrites userId, so the id returned is the
			// last such user in list order, or 0 if there is none.
			if (userStatus != 1) {
				userId = getGroupUserId(groupIdx, i);
			}
		}
		return userId;
	}

	public void setContentView(View contentView) {
		if (mainView != null)
			mainView.setContentView(contentView);
	}

	/**
	 * Last drop-line text spoken, kept so the same message is not spoken twice in a row.
	 */
	private String dropLineText;

	public void voiceBroadcastDropLine(int code) {
		if (Config.VersionType == 106)
			return;

		// Codes outside PocStrings are ignored, as is everything on build 106.
		if (code < 0 || code >= PocStrings.length) {
			return;
		}

		String nextText = PocStrings[code];

		// On board DJ027 the repeat check is skipped and the stored dropLineText is spoken as it
		// is, without taking nextText.
		if (Build.BOARD.equals("DJ027")) {
			voiceBroadcast(dropLineText, true);
		} else {
			// 同一掉线提示只播报一次
			if (dropLineText == null || !dropLineText.equals(nextText)) {
				// For codes 3, 3, 5, 3 the message is spoken three times: only an unchanged repeat
				// is suppressed.
				dropLineText = nextText;
				voiceBroadcast(dropLineText, true);
			}
		}
	}

	public void NotifyRecFile(int userId, String file, final int state) {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	public void NotifyRecGroupFile(int userId, int groupId, String file, int state) {
		handler.post(new Runnable() {
			public void run() {
			}
		});

	}

	public void NotifyRecPhoto(final int userId, final String fileName, final byte[] photo) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mainView != null) {
					// Runs only with a screen attached; the file name and photo bytes pass through
					// with type 0.
					NotifyPhotoMsg(userId, 0, fileName, photo);
				}
			}
		});
	}

	/**
	 * Ids picked for a temporary-group call; singleCallOrShowUser clears and refills it before
	 * inviteTmpGroup.
	 */
	private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
	/**
	 * Created with the service, so it posts to the looper of the thread that built the service.
	 */
	private Handler handler = new Handler();
	private SoundPlayManager soundPlayManager;
	private AppAction appAction;
	/**
	 * Set back to false when entering a group fails.
	 */
	private boolean changeShowUserType = false;
	private PocEngine pocEngine;
	/**
	 * Drop-line messages looked up by code in voiceBroadcastDropLine.
	 */
	private String[] PocStrings;
	/**
	 * Id of the current speaker, compared with GetId() when a busy sound is reported.
	 */
	public long speakerId;
	private Gson gson = new Gson();
}
