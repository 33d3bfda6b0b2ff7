package com.jaltatix;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyFileUploadThread;
import com.jaltatix.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class PocService extends Service {

	private static MainView mainView;
	
	public static PocService Self = null;
	public static int ShowType = 1;

	private PocEngine pocEngine;
	private Handler handler = new Handler();

	public long speakerId;
	private int voiceDescIndex = -1;
	private boolean isTaskRun = false;
	private boolean hasTryLoginAlready = false;
	private boolean hasRequestEnterGroup = false;
	private boolean isTouchingPTT = false;
	private DataBaseManager dataBaseManager; 
	private MyFileUploadThread myFileUploadThread;
	private FloatWindowManager floatWindowManager;
	private int networkType;
	private int currentHeartTime;

	public void NotifyRecGroupPhoto(final int userId, final int groupid, final String fileName, final byte[] data) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (mainView != null) {
					NotifyPhotoMsg(userId,groupid,fileName, data);
				}
			}
		});
	}
	
	public void NotifyPhotoMsg(final int userId, final int groupid, final String fileName, final byte[] data) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d("NotifyPhotoMsg", "userId:"+userId+",groupid :"+groupid+",fileName :"+fileName+",data :"+data.length);
					MyMessage message = new MyMessage();
					message.setOtherId(userId);
					message.setMyId(GetId());
					message.setData(ByteUtil.longToBytes(0));
					if(userId == -1){
						message.setOtherName(getString(R.string.system));
					}else{
						message.setOtherName(getUserName(userId));
					}
					Calendar cal = Calendar.getInstance();
					String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", cal);
					message.setTime(time);
					if(userId == 0){
						message.setType(1);
					}else{
						message.setType(0);
					}
					message.setGroupId(groupid);					
					message.setMessage(null);
					message.setContentType(3);
					message.setGroupName(GetGroupName(getGroupIdx(groupid)));
					File dir;
					if(groupid>0){
						dir = AndroidUtil.getRecvPicturesDir(PocService.this,GetAccount(),userId,0);
					}else{
						dir = AndroidUtil.getRecvPicturesDir(PocService.this,GetAccount(),userId,1);
					}
					String path = dir.getAbsolutePath();
					path += "/"+fileName; 
					if (!isInsideDir(dir, new File(path))) {
						throw new IOException("invalid file name: " + fileName);
					}
					long sqlId = dataBaseManager.addMessage(message);
					CommonUtil.writeFile(path, data, false);
					HandleDownLowPhoto(0, sqlId, fileName, path);
					
					if(userId > 0){
						if (speakerId <= 0 && (!isChatStatus() || !isShowingVideoView()) && !Config.isSimpleView()) {
							playVoice(5);
						}
						if (mainView == null) {
							if (message.getGroupId() > 0) {
								updateUnreadMessageNumber(0, message.getGroupId());
							} else {
								updateUnreadMessageNumber(1, message.getOtherId());
							}
						}
					}
					
					if (mainView != null) {
						mainView.UI_NotifyMsg(message);
					}
				} catch (Exception e) {
					Log.e("PocService", "NotifyPhotoMsg:" + e.getMessage());
				}
			}
		});
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}

	public void updateUnreadMessageNumber(int type, long id) {
		if (type == 0) {
			updateUnreadGroupMessageNumber(id);
		} else {
			updateUnreadUserMessageNumber(id);
		}
		updateUnreadTotalMessageNumber();
	}

	public void updateUnreadUserMessageNumber(long id) {
		int messageNumber = AndroidUtil.loadSharedPreferences(this, "message_user_" + id, 0);
		AndroidUtil.saveSharedPreferences(this, "message_user_" + id, ++messageNumber);
	}

	public void updateUnreadGroupMessageNumber(long id) {
		int messageNumber = AndroidUtil.loadSharedPreferences(this, "message_group_" + id, 0);
		AndroidUtil.saveSharedPreferences(this, "message_group_" + id,++messageNumber);
	}

	public void updateUnreadTotalMessageNumber() {
		int messageNumber = AndroidUtil.loadSharedPreferences(this, "message_" + GetId(), 0);
		AndroidUtil.saveSharedPreferences(this, "message_" + GetId(), ++messageNumber);
	}
	
	public void retrySendFile(int id) {
		try {
			MyMessage message = dataBaseManager.getMessage(id);
			if (message == null) {
				Log.e("retrySendFile", "no message");
				return;
			}
			if (message.getState() == 0 || message.getState() == 5) {
				Log.e("retrySendFile", "state:" + message.getState());
				return;
			}
			message.setState(6);
			updateMessage(message);
			File file = new File(message.getUriString());
			if (file != null && file.exists()) {
				myFileUploadThread.addFile(file, id);
			}
		} catch (Exception e) {
			Log.e("retrySendFile", e.getMessage());
		}
	}
	
	public void cancelSendFile(int id) {
		try {
			MyMessage message = dataBaseManager.getMessage(id);
			if (message == null) {
				Log.e("cancelSendFile", "no message");
				return;
			}
			if (message.getState() != 6) {
				Log.e("cancelSendFile", "state:" + message.getState());
				return;
			}
			boolean success = myFileUploadThread.cancelSendFile(id);
			if (success) {
				dataBaseManager.deleteMessage(id);
				if (mainView != null) {
					mainView.UI_UpdateMsg(message, false);
				}
			}
		} catch (Exception e) {
			Log.e("cancelSendFile", e.getMessage());
		}
	}
	
	public void sendFile(File file,long sqlid) {
		myFileUploadThread.addFile(file, sqlid);
	}
	
	public void updateMessage(final MyMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dataBaseManager.updateMessage(message);
				if (mainView != null) {
					mainView.UI_UpdateMsg(message, false);
				}
			}
		});
	}
	
	private FlashLedCallback flashLedCallback;
	private CCTLedCallback cctLedCallback;
	private long needEnterGroupId;

	public void SetVideoFrameRate(int frameRate) {
	}
	
	public void SendResolutionAck(final int ack) {
	}
	
	public void openFlash() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mainView != null){
					mainView.openFlash();	
				}
			}
		});
	}

	public void requestEnterGroup(long groupId,final boolean showUser) {
		Log.e("requestEnterGroup", "groupId:"+groupId);
		this.needEnterGroupId = groupId;

		if (hasRequestEnterGroup) {
			return;
		}
		hasRequestEnterGroup = true;

		// requests arriving within the delay are coalesced; only the last group id is entered
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.e("requestEnterGroup", "needEnterGroupId:"+needEnterGroupId);
				hasRequestEnterGroup = false;

				if (needEnterGroupId > 0) {
					EnterGroup(needEnterGroupId,showUser);
					needEnterGroupId = 0;
				}
			}
		}, 500);
	}

	public void T5SendUserToDesktop(String userName) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.USER_NAME");
		intent.putExtra("userName", userName);
		sendBroadcast(intent);
	}

	public void T5SendGroupToDesktop(String currentGroupName) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.GROUP_NAME");
		intent.putExtra("currentGroupName", currentGroupName + "");
		sendBroadcast(intent);
	}

	public void NotifyTimeToPatrol(int iCheckGroupId, String iCheckGroupName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mainView!=null&&!mainView.isFinishing()){
					AndroidUtil.alert(mainView, null, getString(R.string.TimeToPatrol),
							getResources().getColor(R.color.info), null, null);
				}
				voiceBroadcast(getString(R.string.TimeToPatrol), false);
			}
		});
	}
	
	public void voiceAlreadyInTheGroup(boolean interrupt) {
		if (GetCurrentState() == 2) {
			if(isNotInGroup()){
				voiceBroadcast(getString(R.string.notInGroup), interrupt);
			}else{
				String activeGroupName = GetActiveGroupName();
				activeGroupName = getZhName(activeGroupName);
				voiceBroadcast(getString(R.string.AlreadyInTheGroup) + activeGroupName, interrupt);
			}
		} else {
			voiceBroadcast(getString(R.string.nowIsNotLogged), interrupt);
		}
	}

	public void voiceNoSelect(boolean interrupt) {
		voiceBroadcast(getString(R.string.NoSelect), interrupt);
	}
	
	public void setTouchingPTT(boolean isTouchingPTT) {
		this.isTouchingPTT = isTouchingPTT;
	}

	public void setHasTryLoginAlready() {
		hasTryLoginAlready = true;
	}

	public void HandleSendCmdTime(int sendcmdtime) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GetCurrentState() == 2
						&& AndroidUtil.isScreenOn(PocService.this)
						&& hasPrivilege(4096)) {
					if (mainView != null) {
						mainView.checkShowUsersPosition();
					}
				}
			}
		});
	}

	public boolean isTouchingPTT() {
		return isTouchingPTT;
	}

	public void voiceBroadcast(final String voice) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				voiceBroadcast(voice, true);
			}
		});
	}

	public void resetVoiceDescIndex() {
		voiceDescIndex = -1;
	}

	public class MyBaiduLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			Log.e("MyBaiduLocationListener", "onReceiveLocation");
			if (bdLocation == null) {
				return;
			}
			if (System.currentTimeMillis() - MyGpsLocationListener.lastLocationTime <= 60*1000 + GetLocationInterval()) {
				return;
			}
			double Altitude = bdLocation.getAltitude();
			float Direction = bdLocation.getDirection();
			double Latitude = bdLocation.getLatitude();
			double Longitude = bdLocation.getLongitude();
			float Speed = bdLocation.getSpeed();
			Log.e("MyBaiduLocationListener", "Altitude：" + Altitude);
			Log.e("MyBaiduLocationListener", "Direction：" + Direction);
			Log.e("MyBaiduLocationListener", "Latitude：" + Latitude);
			Log.e("MyBaiduLocationListener", "Longitude：" + Longitude);
			Log.e("MyBaiduLocationListener", "Speed：" + Speed);
			Log.e("MyBaiduLocationListener", "bdLocation.getLocType:"+bdLocation.getLocType());
			if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation || bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
				Boolean UploadGPSOnly = AndroidUtil.loadSharedPreferences(PocService.this, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());
				Log.e("MyBaiduLocationListener", "UploadGPSOnly:"+UploadGPSOnly);
				if (!UploadGPSOnly||(bdLocation.getLocType() != BDLocation.TypeOffLineLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation)) {
					if(hasPrivilege(2048)){
						int where=bdLocation.getLocationWhere();
						if(where==0){
							SetGps((float)bdLocation.getLatitude(), (float)bdLocation.getLongitude(), 0, 0, 0);
						}else{
							double[] gpsInfo=CoordinateUtil.bd2wgs(bdLocation.getLatitude(), bdLocation.getLongitude());
							SetGps((float)gpsInfo[0], (float)gpsInfo[1], 0, 0, 0);
						}
					}
					if (mainView != null) {
						mainView.onReceiveBaiduLocation(bdLocation);
					}
				}
			}
		}
	}
	
	public void gpsProvideChanged() {
		if (Config.isBeifeng()) {
			handler.removeCallbacks(gpsProvideChangedCallback);
			handler.postDelayed(gpsProvideChangedCallback, 3000);
		}
	}
	
	private GPSProvideChangedCallback gpsProvideChangedCallback = new GPSProvideChangedCallback();
	
	class GPSProvideChangedCallback implements Runnable {
		@Override
		public void run() {
			boolean isOn = AndroidUtil.getGPSState(Self);
			Log.d("PocService", "gpsProvideChanged:"+isOn);
			if(isOn){
				requestLocationUpdates();
			}else{
				stopLocationUpdates();
			}
		}
	}

	public void T1SendToDesktop(String userName, String groupName) {
		Intent intent = new Intent();
		intent.setAction("com.android.INTERCOM_SYSTEM");
		intent.putExtra("userInfo", userName);
		intent.putExtra("groups", groupName);
		sendBroadcast(intent);
	}

	public void setXinweiLed(int status) {
		Intent intent = new Intent("com.simware.action.CTRL_LED");
		if (status == 0) {
			intent.putExtra("color", "red");
			intent.putExtra("on", "0");
		} else if (status == 1) {
			intent.putExtra("color", "red");
			intent.putExtra("on", "1");
		} else if (status == 2) {
			intent.putExtra("color", "green");
			intent.putExtra("on", "1");
		}
		sendBroadcast(intent);
	}

	public void setHeartTimeByNetWorkType() {
		int NetWorkType = NetworkUtils.getNetWorkType(this);
		if (NetWorkType == 1) {
			Log.e("notifyNetworkTypeChange", "WiFi");

			boolean SavePower = AndroidUtil.loadSharedPreferences(this,"SavePower", Constant.getDefaultSavePower());
			if(SavePower&&currentHeartTime==6){
				SetHeartTime();
			}
		}else if(NetWorkType == 4){
			Log.e("notifyNetworkTypeChange", "4G");
			boolean SavePower = AndroidUtil.loadSharedPreferences(this,"SavePower", Constant.getDefaultSavePower());
			if(SavePower&&currentHeartTime==6){
				SetHeartTime();
			}
		} else if (NetWorkType == 2 || NetWorkType == 3) {
			Log.e("notifyNetworkTypeChange", "2G/3G");
			if(currentHeartTime==40){
				SetMinHeartTime();
			}
		} else {
			Log.e("notifyNetworkTypeChange", "unknown");
		}

		networkType = NetWorkType;
	}
	
	public void SetAttributes(int TTS_VOLUME, int TTS_SPEED, int TTS_PITCH, int TTS_SPEAK_STYLE) {
	}

	public void SetMinHeartTime() {
		currentHeartTime = 6;
		Log.e("SetMinHeartTime", currentHeartTime+"");
		pocEngine.SetHeartTime(currentHeartTime);
	}

	public class PocBinder extends Binder {
		PocService getService() {
			return PocService.this;
		}
	}

	class POCThread extends Thread {
		public void run() {
			Log.i("poc", "pocEngine.TaskRun()");
			pocEngine.Init();
			pocEngine.TaskRun();
		}
	}

	public int EncodeTTS(String text, int len, byte[] buf) {
		return 0;
	}

	public int getNetworkType() {
		return networkType;
	}

	public boolean isTaskRun() {
		return isTaskRun;
	}

	public void setA3Talking(int status) {
		Intent intent=new Intent();
		intent.setAction("com.cari.talk");
		intent.putExtra("istalking", status);
		sendBroadcast(intent);
	}
	
	public void showSOSView() {
		floatWindowManager.showSOSView();
	}
	
	public void removeSOSView() {
		floatWindowManager.removeSOSView(); 
	}
	
	class PlayBeginVoiceCallBack implements Runnable {

		public void run() {
			playVoice(0);
		}

	}
	
	class PlayEndVoiceCallBack implements Runnable {

		public void run() {
			playVoice(1);
		}

	}

	class SOSDialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			int CustomSOSKeyCode = AndroidUtil.loadSharedPreferences(PocService.this, "CustomSOSKeyCode", -1);
			if(keyCode==CustomSOSKeyCode){
				return true;
			}
			return false;
		}

	}
	
	class SOSAlertCallBack implements AndroidUtil.AlertCallBack {

		@Override
		public void Callback() {
			stopSOSWarn();
		}
	}

	class SuspendViewClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toCancelLogin();
		}

	}
	
	class OnlineLedCallback implements Runnable {
		public void run() {
			if (!Config.isYiLian() && Config.VersionType != 90) {
				if (Config.VersionType == 106) {
					setLed_unipro(2, true, 1000, 4 * 1000);
				} else {
					if(Config.VersionType == 12||Config.VersionType == 25||Config.VersionType == 47||Config.VersionType == 57||Config.VersionType == 154||Config.VersionType == 173) {
						AndroidUtil.notififyLed(PocService.this, 2, 0xFF00FF00,1000, 4 * 1000,BitmapFactory.decodeResource(getResources(), getIcon()),R.drawable.online_icon, null, null,"PTT");
					}
					led_cct("010", 1000, 1000);
					flashLed(0xFF00FF00, 1000, 4 * 1000);
				}
			}
		}

	}
	
	class OfflineLedCallback implements Runnable {
		public void run() {
			led_cct("100", 1000, 1000);
			if(Config.VersionType == 189){
				AndroidUtil.notififyLed(PocService.this, 2, 0xFFFF0000,1000, 500,BitmapFactory.decodeResource(getResources(), getIcon()),R.drawable.icon_offline,null,null,"PTT");
			}
			if(Config.VersionType == 190){
				AndroidUtil.noticeLED(PocService.this, 1, 0, 0);
			}
		}
	}
	
	class ExitGroupCallBack implements Runnable {
		public void run() {
			EnterFirstGroup();
		}
	}
	
	class ExitSingleCallCallback implements Runnable {
		public void run() {
			if (HasTmpGroup()) {
				LeaveGroup();
			}
		}
	}
	
	class ExitSingleModeCallback implements Runnable {
		public void run() {
			if (GetCurrentState() == 2) {
				if (ShowType != 1 && !HasTmpGroup()) {
					enterGroupMode();
				}
			}
		}
	}
	
	class CCTLedCallback implements Runnable {
		private int type;
		private String color;
		private int onMs;
		private int offMs;

		public CCTLedCallback(String color, int onMs, int offMs, int type) {
			this.color = color;
			this.onMs = onMs;
			this.offMs = offMs;
			this.type = type;
		}

		public void run() {
			String color = this.color;
			if (type == 0) {
				color = "000";
			}

			// writes the LED state to the keypad driver, then schedules the opposite phase
			String[] rebackred = { "/system/bin/sh", "-c",
					"echo " + color + " > /sys/devices/platform//mtk-kpd/driver/led_state" };
			try {
				Runtime.getRuntime().exec(rebackred);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (offMs > 0) {
				cctLedCallback = new CCTLedCallback(this.color, onMs, offMs, type == 1 ? 0 : 1);
				handler.postDelayed(cctLedCallback, type == 1 ? onMs : offMs);
			}
		}

	}

	
	class FlashLedCallback implements Runnable {
		private int type;
		private int color;
		private int onMs;
		private int offMs;

		public FlashLedCallback(int color, int onMs, int offMs, int type) {
			this.color = color;
			this.onMs = onMs;
			this.offMs = offMs;
			this.type = type;
		}

		@Override
		public void run() {
			if (type == 1) {
				if (color == 0xFF00FF00) {
					Log.e("Led on:", "green");
					AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.on");
					turnPN370Led(0xFF00FF00);
					AndroidUtil.notififyLed(PocService.this, 2, 0xFF00FF00,1000, 0 * 1000,BitmapFactory.decodeResource(getResources(), getIcon()),R.drawable.mic_icon, GetActiveGroupName(), "","PTT");

				}
			} else {
				if (color == 0xFF00FF00) {
					Log.e("Led off:", "green");
					AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
					turnPN370Led(0xFFFF00);
					AndroidUtil.cancelNotification(PocService.this, 2);
				}
			}

			if (offMs > 0) {
				flashLedCallback = new FlashLedCallback(color, onMs, offMs,type == 1 ? 0 : 1);
				handler.postDelayed(flashLedCallback, type == 1 ? onMs : offMs);
			}

		}
	}
	
	class StartPTTCallBack implements Runnable {

		@Override
		public void run() {
			OnStartPtt();
		}
		
	}
	
	class SetGpsColorCallback implements Runnable {

		@Override
		public void run() {
			AndroidUtil.sendBroadcast(PocService.this,"unipro.location.color.set","location_color","white");
		}
		
	}

}
