/*
 * Runs the push-to-talk session as an Android service that turns login, Bluetooth, location,
 * volume and voice-message events into UI updates, spoken prompts, broadcasts to other apps and a
 * floating overlay. Most entry points may be called off the main thread, so they post their work
 * to the shared handler and then call into the static mainView only when it is non-null. Group and
 * user data is read through index-based getters (GroupCount, getGroupUserCount and similar) and
 * copied into the static UserItemlList and GroupItemlList, which any code in the process can read.
 * Location comes from the system GPS and network providers and, only until the network provider
 * has produced a fix, from the Baidu LocationClient.
 */
package com.jaltatix;
import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.Api;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.entity.Voice;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import java.util.ArrayList;
import java.util.Locale;

public class PocService extends Service {
	/**
	 * Static, so every service instance and caller shares one view reference; every use below
	 * checks it for null because the view may not exist while the service runs.
	 */
	private static MainView mainView;
	private PocEngine pocEngine;
	/**
	 * Set to 3 together with PreOfflineOrOnlineStatus once the login completes in
	 * ShowUserListView.
	 */
	public static int Status_Current = 1;
	public static int PreOfflineOrOnlineStatus = 1;//上次离线或上线前的登陆状态
	public static ArrayList<User> UserItemlList = new ArrayList<User>();
	public static ArrayList<Group> GroupItemlList = new ArrayList<Group>();
	private String[] PocStrings;
	private AppAction appAction;
	private String[] countryNames;
	private String[] countryUrls;
	private DataBaseManager dataBaseManager;
	private MyBluetoothEngine myBluetoothEngine;
	public long speakerId;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, which for
	 * a Service is the main thread, so posted runnables can touch views.
	 */
	private Handler handler = new Handler();
	private ArrayList<String> SOSMessageList = new ArrayList<String>();
	/**
	 * When set, a login that completes is turned into a logout in ShowUserListView instead of
	 * bringing the session online.
	 */
	private boolean needReLogin = false;
	private OnlineLedCallback onlineLedCallback = new OnlineLedCallback();
	private boolean isSingleMode = false;
	/**
	 * Starts true so the first completed login is announced by voice; ShowUserListView clears it
	 * right after reading it.
	 */
	private boolean needVoiceOnline = true;

	private long lastGroupId;
	private VoicePlayManager voicePlayManager;
	

	class SuspendViewClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			toCancelLogin();
		}
	}
	
	/**
	 * Completes a login on the main thread. The order matters: needVoiceOnline is read before it
	 * is cleared, so the spoken announcement happens once, and the overlay is hidden through
	 * showSubView(null, ...) before mainView switches to the user list.
	 */
	public void ShowUserListView() {
		handler.post(new Runnable() {
			public void run() {
				if (needReLogin) {
					LogOut();
				} else {
					if (needVoiceOnline) {
						voiceBroadcast(getZhName(GetSelfName()) + " " + getString(R.string.loginSuccess), false);
					}

					Status_Current = 3;
					PreOfflineOrOnlineStatus = 3;
					needVoiceOnline = false;
					// Clears any stored drop-line text and time now that the session is online
					// again.
					dropLineText = null;
					dropLineTime = 0;
					requestLocationUpdates();
					getLoginUrl();
					
					voiceOther(GetSelfName() + " " + getString(R.string.loginSuccess), false);
					
					// The same online event goes out under several broadcast actions so that
					// different listening apps each receive one they recognise.
					AndroidUtil.sendBroadcast(PocService.this, "com.dfl.login");	// 通知第三方应用已经上线
					AndroidUtil.sendBroadcast(PocService.this, "android.ptt.online");	// 通知第三方应用已经上线

					AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.user", "name", GetSelfName());

					// Persists the account and display name of the session that just came online.
					AndroidUtil.saveSharedPreferences(PocService.this, "OnlineAccount", GetAccount());
					AndroidUtil.saveSharedPreferences(PocService.this, "OnlineName", GetSelfName());
					
					sendLoginBrocast(GetSelfName(), null);
					t780LoginBroadcast(GetSelfName(), getString(R.string.notInGroup));
					T5SendUserToDesktop(GetSelfName());
					T1SendToDesktop(GetSelfName(), getString(R.string.notInGroup));
					
					handler.post(onlineLedCallback);
					// The microphone is shown when the app is in the background, and always for
					// VersionType 104.
					if (!MyActivityLifecycleCallbacks.getInstance().isForground()
							|| Config.VersionType == 104) {
						showMicrophone();
					}
					showSubView(null, (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

					if (null != mainView) {
						mainView.UI_ShowUserListView();
					}
					
					// Registering the device identifier is optional and depends on
					// Config.needSetUserImei().
					if (Config.needSetUserImei()) {
						setUserImei();
					}
					Api.ResetIp();
					
					if (Config.VersionType == 189) {
						AndroidUtil.cancelNotification(PocService.this, 2);
					}
					
					if (Config.VersionType == 190) {
						AndroidUtil.noticeLED(PocService.this, -1, 0, 0);
					}
				}
			} 			 			
        });
	}
	
	/**
	 * Sends the identifier from getOnlySign() for the current account; nothing is sent when it is
	 * null, and neither callback changes service state.
	 */
	public void setUserImei() {
		String imei = getOnlySign();
		if (imei != null) {
			appAction.setUserImei(GetAccount(), imei, new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String data) {
					data.equals("0");
				}

				@Override
				public void onFailure(String errorEvent) {
					
				}
			});
		}
	}

	/**
	 * Rebuilds the shared static group list from scratch, so readers briefly see an empty list;
	 * entries keep the index order of GetGroupId/GetGroupName.
	 */
	public void updateGroupItemList() {
		//添加对讲组
		GroupItemlList.clear();
		
		int groupCount = GroupCount();
		for (int groupIdx = 0; groupIdx < groupCount; groupIdx++) {
			Group mGroupInfo = new Group();
			mGroupInfo.setGroupId(GetGroupId(groupIdx));
			mGroupInfo.setGroupName(GetGroupName(groupIdx));
			GroupItemlList.add(mGroupInfo);
		}
	}
	
	public String[] getCountryNames() {
		return countryNames;
	}

	public String[] getCountryUrls() {
		return countryUrls;
	}

	public ArrayList<String> getSOSMessageList() {
		return SOSMessageList;
	}

	public Handler getHandler() {
		return handler;
	}
	
    //蓝牙状态输出
    private int currentBluetoothState;    
	public void onBlueToothStateChange(int state) {
		handler.post(new Runnable() {
			public void run() {
				// 已进入更高状态时忽略状态 0
				if (state == 0 && currentBluetoothState > 2) {
					return;
				}
				
				currentBluetoothState = state;
				Log.e("MyBLEBluetoothStateChangeCallBack", "state:" + state);
				if (null != mainView) {
					mainView.onBlueToothStateChange();
				}
			}
        });
	}
	
	/**
	 * Maps the current Bluetooth state to the next engine action for a tap: scan, stop scan,
	 * connect GATT, discover services or disconnect. States not listed do nothing.
	 */
	public void bluetoothStateClick() {
    	if (currentBluetoothState == 0) {
    		myBluetoothEngine.startLeScan();
    	} else if (currentBluetoothState == 1) {
        	myBluetoothEngine.stopLeScan();
    	} else if (currentBluetoothState == 6) {
        	myBluetoothEngine.disconnect();
    	} else if (currentBluetoothState == 3) {
    		myBluetoothEngine.connectGatt();
    	} else if (currentBluetoothState == 9) {
        	myBluetoothEngine.disconnect();
    	} else if (currentBluetoothState == 10) {
    		myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 12) {
    		myBluetoothEngine.discoverServices();
        } else if (currentBluetoothState == 11) {
        	myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 13) {
        	myBluetoothEngine.disconnect();
        } else if (currentBluetoothState == 14) {
    		myBluetoothEngine.startLeScan();
    	} 
    }
    
    /**
     * A long press only acts in states 3 (start a new scan) and 12 (disconnect).
     */
    public void bluetoothStateLongClick() {
    	if (currentBluetoothState == 3) {
        	myBluetoothEngine.startLeScan();
    	} else if (currentBluetoothState == 12) {
        	myBluetoothEngine.disconnect();
    	}
    }
    
    public void bluetoothConnected() {
    	AndroidUtil.setBluetoothSco(this);
    	myBluetoothEngine.autoStartLeScan();
    }
	
	/**
	 * Because onBlueToothStateChange only posts the change to 14, the check on
	 * currentBluetoothState below still sees the state from before this disconnect.
	 */
	public void bluetoothDisConnected() {
		AndroidUtil.closeBluetoothSco(this);
		onBlueToothStateChange(14);
		
        if (currentBluetoothState == 1) {
        	myBluetoothEngine.stopLeScan();
        }
        
        // Empties the engine's static device list so the next scan starts without the devices
        // found earlier.
        MyBluetoothEngine.getBluetoothDevices().clear();
        if (null != mainView) {
        	mainView.bluetoothDisConnected();
        }
    }
	
	public MyBluetoothEngine getBluetoothEngine() {
		return myBluetoothEngine;
	}

	public int getCurrentBluetoothState() {
		return currentBluetoothState;
	}
	
	// 位置改变
	private MyGpsLocationListener myGpsLocationListener;	
	private MyNetworkLocationListener myNetworkLocationListener;
	/**
	 * Does nothing without privilege 2048 or when the engine's GPS interval is zero or negative;
	 * otherwise turns location on and registers both system providers with GetLocationInterval()
	 * as the minimum time and 0 as the minimum distance.
	 */
	public void requestLocationUpdates() {
		if (!hasPrivilege(2048)) {
			return;
		}
		
		if (pocEngine.GetGpsInterval() <= 0) {
			return;
		}
		
		 openGps();
		 
		// A failure from either provider, for example a missing location permission, is only
		// logged, so Baidu location below still starts.
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GetLocationInterval(), 0, myGpsLocationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GetLocationInterval(), 0, myNetworkLocationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        startBaiduLocation();
	}
	
	/**
	 * The secure location mode is switched off only when WRITE_SECURE_SETTINGS is granted and the
	 * SDK is KitKat or later; otherwise the system setting stays unchanged.
	 */
	public void closeGPS() {
		if (AndroidUtil.checkPermission(this, Manifest.permission.WRITE_SECURE_SETTINGS)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		}
	    
	    setGps_unipro(0);
	}
	
	/**
	 * With WRITE_SECURE_SETTINGS granted, KitKat and later switch location mode to high accuracy,
	 * and older releases enable only the GPS provider.
	 */
	public void openGps() {
		if (AndroidUtil.checkPermission(this, Manifest.permission.WRITE_SECURE_SETTINGS)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
				} else {
			    	Settings.Secure.setLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
	    }
	    
	    setGps_unipro(3);
	}
	
	public void setGps_unipro(int  type) {
	}
	
    /**
     * Reverses requestLocationUpdates: turns location off, removes both system listeners and stops
     * Baidu.
     */
    public void stopLocationUpdates() {
    	closeGPS();
        
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(myGpsLocationListener);
        
        locationManager.removeUpdates(myNetworkLocationListener);
        
        stopBaiduLocation();
    }
	
	 // Baidu location
	private LocationClient locationClient;
	
	/**
	 * Builds the Baidu client once; later calls keep the existing client and its options, and
	 * startBaiduLocation, restartBaiduLocation and stopBaiduLocation all depend on this having run
	 * first.
	 */
	private void initBaiduLocation() {
		if (null == locationClient) {
			LocationClientOption locationOption = new LocationClientOption();
			locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			locationOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			locationOption.setScanSpan(60000);//设置发起定位请求的间隔时间为60000ms
					
			locationOption.setIsNeedAddress(true);//设置是否需要地址信息
			locationOption.setOpenGps(true); // 设置是否使用gps
			locationOption.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
			locationOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
			locationOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果
			locationOption.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
			locationOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
			locationOption.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
				
			locationClient = new LocationClient(this);
			locationClient.setLocOption(locationOption);	
			locationClient.registerLocationListener(new MyBaiduLocationListener());
		}
	}	
	
	/**
	 * Replaces the preset 60000 ms scan span with GetLocationInterval() before each start, and
	 * never starts Baidu when the network provider has already produced a fix.
	 */
	public void startBaiduLocation() {
		if (!locationClient.isStarted()) {
			if (MyNetworkLocationListener.lastLocationTime != 0) {//已有系统定位结果，不再用百度
				return;
			}
			
			locationClient.getLocOption().setScanSpan(GetLocationInterval());
			locationClient.start();
		}
	}
	
	public void restartBaiduLocation() {		
		if (MyNetworkLocationListener.lastLocationTime != 0) {//已有系统定位结果，不再用百度
			return;
		}
		
		locationClient.restart();
	}
	
	public void stopBaiduLocation() {
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
	}
	
	/**
	 * Reports the fix through SetGps only with privilege 2048, but the view is updated either way;
	 * latitude and longitude are narrowed from double to float for SetGps.
	 */
	public void onReceiveLocation(Location location) {
		if (null == location) {
			return;
		}
		
        if (hasPrivilege(2048)) {//有权限才上传位置
          	double Altitude = location.getAltitude();
          	float Bearing = location.getBearing();
          	double Latitude = location.getLatitude();
          	double Longitude = location.getLongitude();
          	float Speed = location.getSpeed();

    		SetGps((float)Latitude, (float)Longitude, Altitude, Bearing, Speed);	          	
        }
        
        if (null != mainView) {
        	mainView.onReceiveLocation(location);
        } 
	}
	
	private int lastVolumeLevel;
	private String dropLineText;
	private long dropLineTime;
	/**
	 * Announces volume only on Puxing devices and VersionType 48 or 135, and only when the level
	 * actually changed; for example, going to 5 on a Chinese locale speaks the Volume string, then
	 * "5", then the Level string.
	 */
	public void onVolumeChange() {
		if (Config.IsPuxing() || Config.VersionType == 48 || Config.VersionType == 135){
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int curVolumeLevel = am.getStreamVolume(Config.getStreamType());
			if (lastVolumeLevel == curVolumeLevel) {
				return;
			}
			
			lastVolumeLevel = curVolumeLevel;
			String volumeString =  getString(R.string.Volume) + curVolumeLevel;
			if (GetLanguage() == 0) {
				volumeString += getString(R.string.Level);
			}
			
			voiceBroadcast(volumeString, true);
		} 
		
        if (null != mainView) {
        	mainView.onVolumeChange();
        }
	}
	
	public MainView getMainView() {
		return mainView;
	}
	
	/**
	 * Scans every group in index order and returns the name from the first match; the Unknown
	 * string comes back when the id is in no group.
	 */
	public String getUserName(long userId) {
		int groupCount = GroupCount();
		for (int groupIdx = 0; groupIdx < groupCount; groupIdx++) {
			int userCount = getGroupUserCount(groupIdx);
			for (int userIdx = 0; userIdx < userCount; userIdx++) {
				long topUserId = getGroupUserId(groupIdx, userIdx);
				if (topUserId == userId) {
					return getGroupUserName(groupIdx, userIdx);
				}
			}
		}
		
		return getString(R.string.Unknown);
	}

	/**
	 * The overlay view is created lazily, reused while it stays attached, and dropped after
	 * mManager removes it.
	 */
	private View suspendView;

    /**
     * A null content hides and detaches the overlay. Any other text is shown only when no phone
     * call is active, unless the simple login view has focus or a video chat is showing.
     */
    public void showSubView(String content, WindowManager mManager) {
    	if (null == content) {// 隐藏
	        if (suspendView != null) {
	            suspendView.setVisibility(View.GONE);
	            // A view that was never attached is only hidden and kept, so a later call shows it
	            // again by making it VISIBLE.
	            if (null != suspendView.getParent()) {
	            	mManager.removeView(suspendView);
	            	suspendView = null;
	            }
	        }
    	} else { 
    		// 正常
	        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        int state = tm.getCallState(); 
	        if (state != TelephonyManager.CALL_STATE_IDLE) {
	        	return;
	        }
	        
			// The first two branches are intentionally empty: in these cases the overlay is
			// neither created nor updated.
			if (Config.isSimpleView() && null != mainView && mainView.hasWindowFocus() && MainView.ContentView == MainView.View_Login_simple) {// MainActivity
			} else if (isShowingVideoView() && isChatStatus()) {
				
			} else {
		        if (suspendView == null) {
		        	
		            WindowManager.LayoutParams mLayout = new WindowManager.LayoutParams();
		            // Simple view puts a full-width speaker bar at the bottom; otherwise a centred
		            // note is shown, and tapping it cancels a login in progress.
		            if (Config.isSimpleView()) {
		            	suspendView = LayoutInflater.from(this).inflate(R.layout.speaker, null);
		            	
				        mLayout.gravity = Gravity.BOTTOM;
					           
				        mLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
				        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
		            } else {
		            	if (Config.VersionType == 158) {
		            		suspendView = LayoutInflater.from(this).inflate(R.layout.speaker_balckwhite, null);
		            	} else {
		            		suspendView = LayoutInflater.from(this).inflate(R.layout.note, null);
		            	}
		            	
				        mLayout.gravity = Gravity.CENTER;
					           
				        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
				        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
				        
				        suspendView.setOnClickListener(new SuspendViewClickEvent());
		            }
		            
		            // A system-level overlay type is only used with float permission
		            // (TYPE_APPLICATION_OVERLAY from Android O on); without it the view falls back
		            // to an application panel.
		            if (AndroidUtil.hasFloatPermission(this)) {
		                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 26,8.0
		                	mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 有警告，不管了
		                } else {
		                	mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		                }
		            } else {
		            	mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		            }
			        
					// Not focusable so key input keeps going to the app underneath; shown over the
					// lock screen.
					mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
					   
					mLayout.format = 1;//PixelFormat.RGBA_8888
			        	   
			        TextView textNote = (TextView) suspendView.findViewById(R.id.textNote);
			        textNote.setText(content);
			        
			        mManager.addView(suspendView, mLayout);
		        } else {     	
			        suspendView.setVisibility(View.VISIBLE);
			            
			        TextView textNote = (TextView) suspendView.findViewById(R.id.textNote);
			        textNote.setText(content);
		        }
			}
    	}
    }
    
    /**
     * Cancelling only applies before the login has finished; in any other state the tap does
     * nothing.
     */
    public void toCancelLogin() {
    	int currentState = GetCurrentState();

        if (currentState == 1 || currentState == 0) {// 1:登录中,0:登录未开始
        	CancelLogin();
        	
	        if (null != mainView) {
	        	mainView.ConstructLoginView(-1);
	        }
        }
    }
	
	public void sendException(Exception ex) {
		appAction.sendException(AndroidUtil.getDeviceInfo(this) + CommonUtil.getStackTrace(ex));
	}
	
	public void ScreenOff() {
        AndroidUtil.reenableKeyguard();
	}
	
	/**
	 * When someone is speaking, a red LED broadcast is sent if the speaker is this user and a
	 * green one otherwise; with no speaker nothing is sent.
	 */
	public void ScreenOn() {
        if (speakerId > 0) {
	    	if (speakerId == GetId()) {
	    		AndroidUtil.sendBroadcast(this, "com.intent.redled.on");
	    	} else {
	    		AndroidUtil.sendBroadcast(this, "com.intent.greenled.on");
	    	}
    	}	
	}
	

	/**
	 * Returns 0 for a Chinese default locale and 1 for any other language; onVolumeChange uses
	 * this.
	 */
	public static int GetLanguage() {
        Locale s_Locale = Locale.getDefault();
        String language = s_Locale.getLanguage();

        if (language.equals("zh")) { // 中文
            return 0;
        } else { // 其它
        	return 1;
        }
	}
	
	/**
	 * Result indexes match UserItemlList, so a position from getShowUserItemIdx selects the same
	 * name.
	 */
	public String[] getShowUserNames() {
		String[] names = new String[UserItemlList.size()];
		for (int i = 0; i < UserItemlList.size(); i++) {
			names[i] = UserItemlList.get(i).getName();
		}
		
		return names;
	}
	
	/**
	 * Returns the last matching index, or -1 when the id is absent or the list is empty.
	 */
	public int getShowUserItemIdx(long userId) {
		int itemIdx = -1;
		for (int i = 0; i < UserItemlList.size(); i++) {
			if (UserItemlList.get(i).getId() == userId) {
				itemIdx = i;
			}
		}
		
		return itemIdx;
	}
	
	private boolean firstHasWindowFocusAndService = true;
	public boolean isFirstHasWindowFocusAndService() {
		return firstHasWindowFocusAndService;
	}

	public void setFirstHasWindowFocusAndService(boolean firstHasWindowFocusAndService) {
		this.firstHasWindowFocusAndService = firstHasWindowFocusAndService;
	}

	/**
	 * Builds a new User from the first group holding the id, or returns null when none does.
	 */
	public User getUser(long userId) {
		int groupCount = GroupCount();
		for (int groupIdx = 0; groupIdx < groupCount; groupIdx++) {
			int userCount = getGroupUserCount(groupIdx);
			for (int userIdx = 0; userIdx < userCount; userIdx++) {
				long topUserId = getGroupUserId(groupIdx, userIdx);
				if (topUserId == userId) {
					User user = new User();
					
					user.setStatus(getGroupUserStatus(groupIdx, userIdx));					
					user.setId(userId);
					user.setName(getGroupUserName(groupIdx, userIdx));
					
					return user;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Plays only while speakerId is not positive. A missing message at a positive index wraps back
	 * to the newest (index 0); for example, a call with index 3 and only two stored messages plays
	 * message 0 and resets voiceDescIndex to 0.
	 */
	public void PlayVoiceMessage(int idx) {
		if (speakerId <= 0 && idx >= 0) {
			MyMessage message = dataBaseManager.getVoiceMessage(idx, GetId());
			if (null != message) {			
				realPlayVoiceMessage(message);
			} else if (idx > 0) {
				voiceDescIndex = 0;
				message = dataBaseManager.getVoiceMessage(voiceDescIndex, GetId());
				if (null != message) {
					realPlayVoiceMessage(message);
				}
			}
		}
	}
	
	/**
	 * Messages with inline data are decoded using their stored format; otherwise the bytes are
	 * read from the file at the message URI and queued, interrupting playback.
	 */
	public void realPlayVoiceMessage(MyMessage message) {
		if (null != message) {
			if (null != message.getData()) {
				byte[] data = message.getData();
				int format = message.getFormat();
				playEncodedData(data, format);
			} else {
				byte[] data = CommonUtil.File2Bytes(message.getUriString());
				PlayData(data, true);
			}
		}
	}
	
    /**
     * Starts at -1, so the first playPreviousVoice moves it to 0 and plays the newest message.
     */
    private int voiceDescIndex = -1;
	/**
	 * A null buffer is ignored; with interrupt set, queued and playing audio is cleared first so
	 * this clip plays right away.
	 */
	public void PlayData(byte[] data, boolean interrupt) {
		Log.e("PlayData", (null != data ? data.length : 0) + "");
		Log.e("interrupt", interrupt + "");
		if ((null != data)) {
			if (interrupt) {
				voicePlayManager.clearAndStop();
			}
			
			voicePlayManager.addPlayData(new Voice(data));
		}
	}
	
	/**
	 * Always clears the queue before adding the encoded clip, so encoded playback never queues
	 * behind other audio.
	 */
	public void playEncodedData(byte[] data, int format) {
		if ((null != data)) {
			voicePlayManager.clearAndStop();
			
			voicePlayManager.addPlayData(new Voice(data, true, true, format));			
		}
	}
	
	/**
	 * Reloads the localized string array so later lookups follow the new locale.
	 */
	public void onLocaleChanged() {
		PocStrings = getResources().getStringArray(R.array.PocString);
	}
	
    public void onTimeTick() {


    }

    public void onTimeChanged() {


    }
    
    /**
     * Moves one message further back in history; both navigation methods work only when
     * GetCurrentState() is 2 and otherwise speak the not-logged-in prompt.
     */
    public void playPreviousVoice() {
    	if (GetCurrentState() == 2) {
    		voiceDescIndex++;
    		PlayVoiceMessage(voiceDescIndex);
    	} else {
    		voiceBroadcast(getString(R.string.nowIsNotLogged), true);
    	}
    }
    
    public void playNextVoice() {
    	if (GetCurrentState() == 2) {
    		// Moves toward the newest message, clamped at index 0, so repeated presses keep
    		// replaying the newest one.
    		voiceDescIndex--;
    		
    		if (voiceDescIndex < 0) {
    			voiceDescIndex = 0;
    		}
    		
    		PlayVoiceMessage(voiceDescIndex);
    	} else {
    		voiceBroadcast(getString(R.string.nowIsNotLogged), true);
    	}
    }
    
    public void playLastVoice() {
    	if (GetCurrentState() == 2) {
    		PlayVoiceMessage(0);
    	} else {
    		voiceBroadcast(getString(R.string.nowIsNotLogged), true);
    	}
    }
    
    public void NotifyInviteVideo(final long targetId, final String name, final int level) {
		handler.post(new Runnable() {
			public void run() {
				if (null != mainView) {
					mainView.NotifyInviteVideo(targetId, name, level, true);
				}
			}
        }); 
	}
    
    public void NotifyVideoStart() {
		handler.post(new Runnable() {
			public void run() {
				if (null != mainView) {
					mainView.NotifyVideoStart();
				}
			}
        }); 
	}
    
    public void NotifyVideoEnd() {
    	// The video-end notice reaches the view 1000 ms later instead of at once.
    	handler.postDelayed(new Runnable() {  
            public void run() {  
            	if (null != mainView) {
					mainView.NotifyVideoEnd();
				}
            }  
        }, 1000);
	}
    
    public void ReceiveVideoData(final byte[] data) {
    	handler.post(new Runnable() {
			public void run() {
				if (null != mainView) {
					mainView.ReceiveVideoData(data);
				}
			}
        }); 
	}
    
    private ExitSingleModeCallback exitSingleModeCallback = new ExitSingleModeCallback();
	private boolean canEnterGroup = true;

    public boolean canEnterGroup() {
		return canEnterGroup;
	}
    
    /**
     * Only in single mode, and only for the listed version types, models and Beifeng builds: any
     * pending exit is removed before posting so at most one exit callback waits, and it fires
     * after 60000 ms, or 7000 ms on q633 and q634.
     */
    public void postDelayExitSingleMode() {
    	if (isSingleMode) {
    		if (Config.VersionType == 47 || Config.VersionType == 57 
    				|| Build.MODEL.equals("q633") || Build.MODEL.equals("q634")
								|| Config.isBeifeng()
					) {
    			removeExitSingleMode();
				
				long delay = 60000;
				if (Build.MODEL.equals("q633") || Build.MODEL.equals("q634")) {
					delay = 7000;
				}
				
    			handler.postDelayed(exitSingleModeCallback, delay);
    		}
    	}
    }
    
    public void removeExitSingleMode() {
    	handler.removeCallbacks(exitSingleModeCallback);
    }
    
    /**
     * Toggles group membership: leaves the active group, or rejoins lastGroupId when outside every
     * group and that id is positive.
     */
    public void EnterOrLeaveMarkGroup() {
    	if (isNotInGroup() ) {
    		if (lastGroupId > 0) {
    			EnterGroup(lastGroupId, false);
    		} 
    	} else {
    		LeaveGroup();
    	}
    }
    
    public boolean isNotInGroup() {
    	return GetActiveGroupId() == 0xFFFFFFFFL;
    }
    
    public boolean isInGroup() {//0xFFFFFFFF 表示未进入任何组
    	return GetActiveGroupId() != 0xFFFFFFFFL;
    }
    
    private long firstGroup;	
	/**
	 * True only when in a group, firstGroup is set (non-zero) and the active group is a different
	 * one.
	 */
	public boolean isInNotFirstGroup() {
		long groupId = GetActiveGroupId();
        if (groupId != 0xFFFFFFFFL && firstGroup != 0 && firstGroup != groupId) {
        	return true;
        } else {
        	return false;
        }
	}
	
    private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
    
    public void clearCheckedUserIds() {
    	checkedUserIds.clear();
    }

}
