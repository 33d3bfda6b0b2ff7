/*
 * Android service that applies login settings, group and user selection, dealer password checks,
 * LED blinking, broadcast intents and check-ins, relaying most work to pocEngine and methods of
 * the same class. Setting changes are saved to shared preferences, announced by voiceBroadcast,
 * mirrored into the static mainView when one exists, and followed by a delayed checkLogin posted
 * on handler. Dealer passwords are SHA-1 hashed and verified either by appAction on the server or
 * against a local file. Timers and LED toggling all run as Runnables on the single handler, so
 * callbacks that touch shared fields run on that handler's thread.
 */
package com.jaltatix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.io.IOException;

public class PocService extends Service {
	/**
	 * Static, so every service instance shares the same view; it may be null, and each caller
	 * checks for that before using it.
	 */
	private static MainView mainView;
	private PocEngine pocEngine;
	private Handler handler = new Handler();
	/**
	 * Time of the last GPS fix in milliseconds; pushCard rejects fixes older than three minutes
	 * and SendCmd compares it with lastSendCmdTime.
	 */
	private long iLastSetGpsTime;
	private float iLastLat, iLastLng;
	private String[] countryNames;
	private String[] countryUrls;
	private AppAction appAction;
	private long lastSendCmdTime;
	private int currentHeartTime;
	private long iLastPushCardTime;
	/**
	 * Read by isSingleMode only; nothing here assigns it.
	 */
	private boolean isSingleMode = false;
	private boolean isTaskRun = false;
	private long selectGroupId;
	private CCTLedCallback cctLedCallback;
	private FlashLedCallback flashLedCallback;
	private long selectBuddyId;
	private long selectedUserId;
	/**
	 * Chooses which selection field getCurrentSelectedUserId and setCurrentSelectedUserId use: 3
	 * selects selectBuddyId, any other value selectedUserId.
	 */
	public static int ShowType = 1;

	public void setAccountAndPassword(String account, String password) {
		Log.e("set account", account);
		Log.e("set password", "******");
		// Old values are read before saving so that a re-login is scheduled only when something
		// actually changed.
		String oldAccount = AndroidUtil.loadSharedPreferences(this, "Account", null);
		String oldPassword = AndroidUtil.loadSharedPreferences(this, "Password", null);

		if (!TextUtils.isEmpty(account)) {
			AndroidUtil.saveSharedPreferences(this, "Account", account);
			voiceBroadcast(getString(R.string.WriteAccountSuccess), false);
		}
		if (!TextUtils.isEmpty(password)) {
			AndroidUtil.saveSharedPreferences(this, "Password", password);
			voiceBroadcast(getString(R.string.WritePasswordSuccess), false);
		}

		if (mainView != null)
			mainView.setEditTextValue();

		// Example: same account with an empty password saves nothing new, so no login check is
		// posted. Each qualifying call posts its own delayed check and none of them is ever
		// cancelled.
		if ((!TextUtils.isEmpty(account) && !account.equals(oldAccount))
				|| (!TextUtils.isEmpty(password) && !password.equals(oldPassword)))
			handler.postDelayed(new Runnable() {
				public void run() {
					checkLogin();
				}
			}, 5000);
	}

	// Lights the LED of the PNC 370 through a notification
	public void turnPN370Led(int ledColor) {
		try {
			// Cancelling every notification first means the LED notification with id 2 replaces
			// whatever this app had showing.
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

			Notification localNotification = new Notification();
			localNotification.ledARGB = ledColor;
			localNotification.flags = 1024;
			notificationManager.notify(2, localNotification);
		} catch (Exception e) {
			// Any failure, such as the system service being unavailable, is only logged, so the
			// LED simply stays unchanged.
			Log.e("turnLed", e.getMessage());
		}

	}

	public boolean hasPrivilege(int privilege) {
		boolean hasPrivilege = false;
		int user_privilege = GetUserPrivilege();
		// A privilege is granted when any of its bits is set in the user mask, e.g. user mask 2080
		// and privilege 32 gives 2080 & 32 = 32 > 0, so true.
		if ((user_privilege & privilege) > 0)
			hasPrivilege = true;

		// Version overrides are applied after the bit test, so they deny these privileges even
		// when the user mask grants them.
		if (privilege == 16384
				&& (Config.VersionType == 90
					|| Config.VersionType == 25
					|| Config.VersionType == 80
					|| Config.VersionType == 130
					|| Config.VersionType == 125))
			hasPrivilege = false;

		if (privilege == 512 && Config.VersionType == 80) {
			hasPrivilege = false;
		}
		Log.e("hasPrivilege", privilege + ":" + hasPrivilege);
		return hasPrivilege;
	}

	public void setArea(int area, String areaName) {
		Log.e("set area", area + "");
		if (areaName != null) {
			// The loop does not break, so if names repeat, the last matching index wins. A name
			// with no match leaves the passed area unchanged.
			for (int i = 0; i < countryNames.length; i++) {
				if (countryNames[i].equals(areaName)) {
					area = i;
				}
			}
		}

		// Area must index countryUrls; out-of-range values are silently ignored, with no voice
		// prompt and no save. LoginMode 1 makes showArea report the country entry instead of the
		// IP.
		if (area >= 0 && area < countryUrls.length) {
			AndroidUtil.saveSharedPreferences(this, "CountryIndex", area);
			AndroidUtil.saveSharedPreferences(this, "LoginMode", 1);
			voiceBroadcast(getString(R.string.SetAreaSuccess), false);
			LocationToLauncherBrocast(this, area+"");
			if (mainView != null) {
				mainView.setArea(area);
			}
			
			handler.postDelayed(new Runnable() {
				public void run() {
					checkLogin();
				}
			}, 3000);
		}
	}

	public void setIP(String ip) {
		Log.e("set ip", ip);
		if (ip != null) {
			if (AndroidUtil.IsIpAddress(ip)) {
				AndroidUtil.saveSharedPreferences(this, "Ip", ip);
				// LoginMode 2 marks IP login; an invalid address saves nothing and only plays the
				// IP error prompt.
				AndroidUtil.saveSharedPreferences(this, "LoginMode", 2);
				voiceBroadcast(getString(R.string.SetIPSuccess), false);
				if (mainView != null) {
					mainView.setIP(ip);
				}
				handler.postDelayed(new Runnable() {
					public void run() {
						checkLogin();
					}
				}, 3000);
			} else {
				voiceBroadcast(getString(R.string.IPError), false);
			}
		}
	}

	public boolean hasMonitorGroup(int groupIdx) {
		if (GroupIsMonitor(groupIdx) == 1)
			return true;
		else
			return false;
	}

	public boolean hasMonitorGroup(long groupId) {
		// Converts the id to an index first, so the int overload does the monitor test for both
		// forms.
		int groupIdx = getGroupIdx(groupId);
		return hasMonitorGroup(groupIdx);
	}

	public boolean isSingleMode() {
		return isSingleMode;
	}

	public void enterSelectedGroup(boolean showTip) {
		// When selectGroupId equals 4294967295L, this returns without entering a group or giving
		// any prompt.
		if (selectGroupId == 4294967295L)
			return;
		if (selectGroupId != GetActiveGroupId())
			EnterGroup(selectGroupId, showTip);
		else
			voiceAlreadyInTheGroup(true);
	}

	public long getSelectGroupId() {
		return selectGroupId;
	}

	public void setV2(String account, String password, String dealerPwd, int DealerPasswordType) {
		if (account == null && password == null)
			return;
		Log.e("setV2", "passwordType:" + DealerPasswordType);
		// Type 0 skips dealer password checks entirely. Any other type goes through either server
		// or local file verification.
		if (DealerPasswordType == 0) {
			setAccountAndPassword(account, password);
		} else {
			// A non-empty password is hashed, an empty string stays empty, and null becomes empty,
			// so later comparisons never see null.
			if(!TextUtils.isEmpty(dealerPwd)){
				dealerPwd = AndroidUtil.getSha1(dealerPwd);
			}else if(dealerPwd == null){
				dealerPwd = "";
			}
			final String dealerPassword = dealerPwd;
			String onlySign = getOnlySign();
			// The server is used only when the device has a usable identifier and type is not 1;
			// type 1 always uses the local file.
			if (onlySign != null && DealerPasswordType != 1) {
				if (!checkNetWork(true)) {
					return;
				}
				appAction.setDealearPassword(onlySign, dealerPassword, "", 1, new ActionCallbackListener<String>() {
					@Override
					public void onSuccess(String data) {
						// 0: try again, 1: dealer password error, 2: set successfully, 3: set failed
						if (data.equals("0")) {
							voiceBroadcast(getString(R.string.tryAgain), true);
						} else if (data.equals("1")) {
							voiceBroadcast(getString(R.string.DealearPasswordError), true);
						} else {
							// Any reply other than "0" or "1" applies the account, including "4",
							// which gets no voice prompt.
							setAccountAndPassword(account, password);
							if (data.equals("2")) {
								voiceBroadcast(getString(R.string.setDealearPasswordSuccessfully), false);
							} else if (data.equals("3")) {
								voiceBroadcast(getString(R.string.setDealearPasswordFailed), false);
							} else if (data.equals("4")) {

							}
						}
					}

					@Override
					public void onFailure(String errorEvent) {
						voiceBroadcast(errorEvent, true);
					}
				});
			} else {
				String saveDealerPassword = CommonUtil.readFileContent(Config.getDealearPasswordFilePath());
				// With no saved file content, any dealer password is accepted. Example: nothing
				// saved and input "abc" stores the hash of "abc", so later calls must match it.
				if (!TextUtils.isEmpty(saveDealerPassword) && !saveDealerPassword.equals(dealerPassword)) {
					voiceBroadcast(getString(R.string.DealearPasswordError), true);
				} else {
					setAccountAndPassword(account, password);
					// Only the first non-empty password is written. An existing saved value is
					// never overwritten here; saveDealerPassword handles changes.
					if (TextUtils.isEmpty(saveDealerPassword) && !TextUtils.isEmpty(dealerPassword)){
						boolean success = CommonUtil.writeFileContent(Config.getDealearPasswordFilePath(), dealerPassword);
						if (success) {
							voiceBroadcast(getString(R.string.setDealearPasswordSuccessfully), false);
						} else {
							voiceBroadcast(getString(R.string.setDealearPasswordFailed), false);
						}
					}
				}
			}
		}
	}

	public void saveDealerPassword(String oldPassword, String newPassword, int DealerPasswordType) {
		if(!TextUtils.isEmpty(oldPassword)){
			oldPassword = AndroidUtil.getSha1(oldPassword);
		}else if(oldPassword == null){
			oldPassword = "";
		}
		final String oldPwd = oldPassword;
		
		if(!TextUtils.isEmpty(newPassword)){
			newPassword = AndroidUtil.getSha1(newPassword);
		}else if(newPassword == null){
			newPassword = "";
		}
		final String newPwd = newPassword;
		
		String onlySign = getOnlySign();
		if (onlySign != null && DealerPasswordType != 1) {
			// Mode 2 sends both the old and the new hashed password, where setV2 uses mode 1 with
			// an empty new password.
			appAction.setDealearPassword(onlySign, oldPwd, newPwd, 2, new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String data) {
					// 0: try again, 1: dealer password error, 2 and 4: set successfully, 3: set failed
					if (data.equals("0")) {
						voiceBroadcast(getString(R.string.tryAgain), true);
					} else if (data.equals("1")) {
						voiceBroadcast(getString(R.string.DealearPasswordError), true);
					} else if (data.equals("2")) {
						voiceBroadcast(getString(R.string.setDealearPasswordSuccessfully), false);
					} else if (data.equals("3")) {
						voiceBroadcast(getString(R.string.setDealearPasswordFailed), false);
					} else if (data.equals("4")) {
						voiceBroadcast(getString(R.string.setDealearPasswordSuccessfully), false);
					}
				}

				@Override
				public void onFailure(String errorEvent) {
					voiceBroadcast(errorEvent, true);
				}
			});
		} else {
			String saveDealerPassword = CommonUtil.readFileContent(Config.getDealearPasswordFilePath());
			// When a password is already stored, the old password must match it before the new
			// hash replaces the file content.
			if (!TextUtils.isEmpty(saveDealerPassword) && !saveDealerPassword.equals(oldPwd)) {
				voiceBroadcast(getString(R.string.DealearPasswordError), true);
			} else {
				boolean success = CommonUtil.writeFileContent(Config.getDealearPasswordFilePath(), newPwd);
				if (success) {
					voiceBroadcast(getString(R.string.setDealearPasswordSuccessfully), false);
				} else {
					voiceBroadcast(getString(R.string.setDealearPasswordFailed), false);
				}
			}
		}
	}

	public String getOnlySign() {
		String onlySign = null;
		// Reads the first two slots of the returned array, so getIMEI is relied on to return at
		// least two entries.
		String[] IMEI = AndroidUtil.getIMEI(this);
		if (CommonUtil.isAvailableIMEI(IMEI[0])) {
			// The result is the model name, "-", then the first usable IMEI, falling back to the
			// second slot. It stays null when neither is usable, which makes dealer password code
			// use the local file.
			onlySign = Build.MODEL + "-" + IMEI[0];
		} else if (CommonUtil.isAvailableIMEI(IMEI[1])) {
			onlySign = Build.MODEL + "-" + IMEI[1];
		}
		Log.e("getOnlySign", onlySign);
		return onlySign;
	}

	public void ReceiveUart(String Uart) {
		pocEngine.ReceiveUart(Uart);
	}

	private FloatWindowManager floatWindowManager;

	public void showMicrophone() {
		floatWindowManager.showMicrophone();
	}

	public void removeMicrophone() {
		floatWindowManager.removeMicrophone();
	}

	public void showVideoView(View view, String type) {
		floatWindowManager.showVideoView(view, type);
		// During a chat the sub view is shown again along with the video view.
		if (isChatStatus()) {
			showSubView(null, (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		}
	}

	public void removeVideoView(String type) {
		floatWindowManager.removeVideoView(type);
	}
	public boolean isShowingVideoView(){
		return floatWindowManager.isShowingVideoView();
	}

	public void minimizeVideoView() {
		floatWindowManager.minimizeVideoView();
	}

	public void enlargeVideoView() {
		floatWindowManager.enlargeVideoView();
	}

	@SuppressWarnings("deprecation")
	public static String getData(Context c, String name) {
		String data = null;
		try {
			// Reads another package's "config" preferences. It returns "" for a missing key and
			// null when that package is not installed.
			Context cx = c.createPackageContext("com.meidaoptt.pttlauncher", Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences word = cx.getSharedPreferences("config", 7);
			data = word.getString(name, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	public static void LocationToLauncherBrocast(Context c,String locaindex) {
		Intent intent = new Intent();
		intent.setAction("com.mdptt.launcher_locaindex");
		// The area index is sent as a string extra.
		intent.putExtra("locaindex", locaindex);
		c.sendBroadcast(intent);
	}

	// 设置登入信息
	@SuppressWarnings("deprecation")
	public void sendLoginBrocast(String account, String groupName) {
		Intent intent = new Intent();
		intent.setAction("com.mdptt.launcher_login");
		intent.putExtra("userid", account);

		// A null group name is replaced by the not-in-group text, so the extra is always present.
		if (groupName == null) {
			intent.putExtra("usergroup", getString(R.string.notInGroup));
		} else {
			intent.putExtra("usergroup", groupName);
		}

		this.sendBroadcast(intent);
	}

	// 设置登出状态
	public void sendLoginoutBrocast() {
		// The login broadcast is sent first with the logout text in both fields, then a separate
		// logout action follows.
		sendLoginBrocast(getString(R.string.logout), getString(R.string.logout));

		Intent intent = new Intent();
		intent.setAction("com.mdptt.launcher_loginout");
		this.sendBroadcast(intent);
	}

	public void startLauncherView(int soretype) {
		Intent intent = new Intent();
		intent.putExtra("start", soretype);
		intent.setAction("com.pttstart.flistart");
		this.sendBroadcast(intent);
	}

	public void speakedLauncher(int sendtype, String speakerid, int idtype) {
		Intent intent = new Intent();
		intent.putExtra("key_statu", idtype);
		// Type 1 announces a send without a speaker id; every other value announces an accept and
		// includes speakerid.
		if (sendtype == 1) {
			intent.setAction("com.mdptt.launcher_send");
		} else {
			intent.setAction("com.mdptt.launcher_accept");
			intent.putExtra("fromSpeaker", speakerid);
		}
		this.sendBroadcast(intent);
	}

	// 817
	class CCTLedCallback implements Runnable {
		/**
		 * Each instance is one step of a blink cycle: type 1 writes the colour, type 0 writes
		 * "000".
		 */
		private String color;
		private int onMs;
		private int offMs;
		private int type;

		public CCTLedCallback(String color, int onMs, int offMs, int type) {
			this.color = color;
			this.onMs = onMs;
			this.offMs = offMs;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				String colorValue = color;
				if (type == 0) {
					colorValue = "000";
				}
				// the colour goes in as the shell's $0, so the shell never parses it as a command
				String[] rebackred = { "/system/bin/sh", "-c", "echo \"$0\" > /sys/devices/platform//mtk-kpd/driver/led_state", colorValue };
				Runtime.getRuntime().exec(rebackred);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// With offMs > 0 the callback schedules its opposite step, waiting onMs after an on
			// step and offMs after an off step. Example: onMs 500, offMs 1000 gives on at 0, off
			// at 500, on at 1500. The field is reassigned so led_cct can cancel the pending step.
			if (offMs > 0) {
				cctLedCallback = new CCTLedCallback(color, onMs, offMs, type != 1 ? 1 : 0);
				handler.postDelayed(cctLedCallback, type == 1 ? onMs : offMs);
			}
		}
	}

	// 817
	public void led_cct(String color, int onMs, int offMs) {
		if (Build.MODEL.equals("817VA")) {
			// Any pending step is removed before starting. With onMs <= 0 nothing is posted, so
			// the LED keeps whatever value was last written.
			handler.removeCallbacks(cctLedCallback);
			if (onMs > 0) {
				cctLedCallback = new CCTLedCallback(color, onMs, offMs, 1);
				handler.post(cctLedCallback);
			}
		}
	}

	// PNC
	public void flashLed(int color, int onMs, int offMs) {
		if (Build.MODEL.equals("PNC 370") || Config.VersionType == 163) {
			// Cancelling the pending callback first keeps two blink sequences from running at
			// once.
			handler.removeCallbacks(flashLedCallback);
			flashLedCallback = new FlashLedCallback(color, onMs, offMs, 1);
			handler.post(flashLedCallback);
		}
	}

	public long getCurrentSelectedUserId() {
		// During a temporary group the selected user is always 0, although
		// setCurrentSelectedUserId still stores into selectedUserId then.
		if (HasTmpGroup())
			return 0;
		else if (ShowType == 3)
			return selectBuddyId;
		else
			return selectedUserId;
	}

	public void setCurrentSelectedUserId(long userId) {
		if (ShowType == 3 && !HasTmpGroup())
			selectBuddyId = userId;
		else
			selectedUserId = userId;
	}

	public void alert(String message) {
		// An absent or finishing activity means the message is dropped rather than shown on a dead
		// window.
		if (mainView == null || mainView.isFinishing())
			return;
		AndroidUtil.alert(mainView, null, message, getResources().getColor(R.color.info), null, null);
	}

	public void UpdatePrivilege(int privilege) {
		Log.e("UpdatePrivilege", privilege + "");
		// The privilege argument is only logged; the decisions reread the current mask through
		// hasPrivilege on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (hasPrivilege(2048)) {
					requestLocationUpdates();
				} else {
					stopLocationUpdates();
				}
				if (hasPrivilege(32768)) {
					Log.e("UpdatePrivilege", "NoCall:true");
				} else {
					Log.e("UpdatePrivilege", "NoCall:false");
				}
				if (mainView != null)
					mainView.UpdatePrivilege();
			}
		});

	}

	public void onNetworkConnectedChanged(boolean isConnected) {
		Log.e("onNetworkConnectedChanged", "isConnected:" + isConnected);
		// Logs in again only after the task has been marked running; the view is notified either
		// way.
		if (isConnected && isTaskRun) {
			startUpLogin();
			reloadAccountPwd(true);
		}
		if (mainView != null)
			mainView.onNetworkConnectedChanged(isConnected);
	}

	public boolean checkNetWork(boolean showTip) {
		// these versions skip the network check
		if (Config.VersionType == 21 || Config.VersionType == 175)
			return true;
		if (AndroidUtil.isNetWorkConnected(this)) {
			Log.e("checkNetWork:", "isNetWorkConnected:true");
		} else {
			if (showTip) {
				// With showTip set, the prompt depends on whether a SIM card is present.
				if (AndroidUtil.HasSimCard(this))
					voiceBroadcast(getString(R.string.NetworkNotAvailable), true);
				else
					voiceBroadcast(getString(R.string.PleaseInsertCard), true);
			}
			Log.e("checkNetWork:", "isNetWorkConnected:false");
			return false;
		}
		return true;
	}

	public void showAccount() {
		AndroidUtil.ScreenOn(this);
		String account = AndroidUtil.loadSharedPreferences(this, "Account", getString(R.string.Empty));
		alert(getString(R.string.CurrentAccount) + ":" + account);
		voiceBroadcast(getString(R.string.CurrentAccount) + ":" + account, true);
		AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
	}

	public void showArea() {
		int LoginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 1);
		if (LoginMode == 1) {
			int CountryIndex = getCountryIndex(this);
			// CountryIndex from getCountryIndex is used directly on both arrays, so it must be
			// within their bounds.
			String name = getCountryNames()[CountryIndex];
			String url = getCountryUrls()[CountryIndex];
			alert(name + ":" + url);
			voiceBroadcast(name + ":" + url, true);
		} else {
			String ip = AndroidUtil.loadSharedPreferences(this, "Ip", null);
			alert("IP:" + ip);
			voiceBroadcast("IP:" + ip, true);
		}
		AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
	}

	public void startKeyAccesibilityService() {
		Intent localIntent = new Intent();
		localIntent.putExtra("packageName", getPackageName());
		localIntent.putExtra("className", "com.jaltatix.MyAccessibilityService");
		localIntent.setAction("com.android.start_poc_service");
		this.sendBroadcast(localIntent);
	}	

	public void SendCmd() {
		Log.e("PocService", "SendCmd");
		// A GPS fix newer than the previous send is pushed first, and only in state 2 with
		// privilege 2048. The timestamp is taken after sending so the next comparison starts from
		// this call.
		if (GetCurrentState() == 2 && hasPrivilege(2048) && iLastSetGpsTime > lastSendCmdTime) {
			realSetGps();
		}
		pocEngine.SendCmd();
		lastSendCmdTime = System.currentTimeMillis();
	}

	public int getCurrentHeartTime() {
		return currentHeartTime;
	}

	public boolean isValidGroupId(long groupId) {
		int groupCount = GroupCount();
		if (groupCount > 1) {
			// Index 0 is skipped, so a count of 0 or 1 always returns false. Example: count 3
			// checks only indexes 1 and 2.
			for (int i = 1; i < groupCount; i++) {
				if (GetGroupId(i) == groupId)
					return true;
			}
		}
		return false;
	}

	public void setSelectGroupId(long groupId) {
		selectGroupId = groupId;
	}

	public boolean isCurrentGroupOnlineUserId(long userId) {
		int groupIdx = getActiveGroupIdx();

		int count = getGroupUserCount(groupIdx);

		// Matches the user in the active group only when their status is not 1.
		for (int i = 0; i < count; i++) {

			int state = getGroupUserStatus(groupIdx, i);

			long currentUserId = getGroupUserId(groupIdx, i);

			// status 1 is offline
			if (currentUserId == userId && state != 1)

				return true;

		}

		return false;

	}

	public void setCurrentItem(int index) {
		AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
		if (mainView != null)
			mainView.setCurrentItem(index);
	}

	public boolean canPushCard() {
		if (GetCurrentState() != 2) {
			voiceBroadcast(getString(R.string.nowIsNotLogged), true);
			return false;
		}

		if (hasPrivilege(32)) {
			// A second check-in within 2000 ms is refused, e.g. a retry 1500 ms after the last
			// push shows the too-frequent toast.
			if (System.currentTimeMillis() - iLastPushCardTime <= 2000) {
				AndroidUtil.showToast(this, getString(R.string.tooFrequentOperation));
				return false;
			}
			return true;
		} else {
			AndroidUtil.showToast(this, getString(R.string.checkIn) + ":" + getString(R.string.noPrivilege));
			return false;
		}
	}

	public void pushCard(String card, int cardType) {

		if (!canPushCard())
			return;

		// mode 1 checks in by GPS position, mode 0 by NFC card
		if (cardType == 1) {
			// A fix older than 180000 ms (three minutes) fails the check-in. Otherwise the card
			// text becomes "lng;lat" for the log line.
			if (System.currentTimeMillis() - iLastSetGpsTime > 180000) {
				String failInfo = getString(R.string.CheckInFailed) + "," + getString(R.string.NoLatestPositioning);
				voiceBroadcast(failInfo, true);
				alert(failInfo);
				return;
			}
			card = iLastLng + ";" + iLastLat;
		} else if (cardType == 0) {
			AndroidUtil.startMainActivity(this, getPackageName());
		}

		Log.i(PocService.class.getSimpleName(), "pushCard :" + card + " mode:" + cardType);

		AndroidUtil.showToast(this, getString(R.string.checkIn) + "...");
		// The throttle time is set before the request, so even a check-in with another cardType
		// counts toward the 2000 ms limit.
		iLastPushCardTime = System.currentTimeMillis();

		if (cardType == 1) {
			CheckGPS(String.valueOf(iLastLat), String.valueOf(iLastLng));
		} else if (cardType == 0) {
			// The card must contain "-", otherwise content[1] throws. The parts go in swapped
			// order, e.g. "A-B" calls CheckNFC("B", "A").
			String[] content = card.split("-");
			CheckNFC(content[1], content[0]);
		}
	}

}
