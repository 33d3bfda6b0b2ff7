/*
 * Hosts the push-to-talk engine as an Android Service. onCreate builds the managers, listeners and
 * tone generator in initData, then starts a max-priority thread that runs pocEngine.Init followed
 * by TaskRun. onPostTaskRun later applies stored settings on the main-thread handler and starts
 * login. Connection state, the current view type and the user and group lists are static, so other
 * classes read them through the class or through Self. Timed actions such as LED blinking, leaving
 * a temporary group or returning to group mode are Runnable inner classes posted to the shared
 * handler, and many branches depend on Config.VersionType.
 */
package com.jaltatix;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import com.baidu.location.LocationClient;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.engine.MyBluetoothSPP;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.User;
import com.jaltatix.function.check.JsonCheck;
import com.jaltatix.function.check.UpdateEventResult;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyHyteraHardKeyListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.listener.MyPhoneStateListener;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.HyteraManager;
import com.jaltatix.manager.KeySimulationManager;
import com.jaltatix.manager.MyHyteraLedManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyCheckIMEIThread;
import com.jaltatix.util.MyFileUploadThread;
import com.jaltatix.util.MySpeechSynthesizer;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;
import com.google.gson.Gson;
import com.zenlezo.autosdk.hardkey.HardKeyManager;
import com.veltedex.huadean.HdaSdkClient;
import com.veltedex.huadean.key.KeyInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class PocService extends Service{
	public static final String TAG="PocService";
	private PocEngine pocEngine;
	/**
	 * Connection states kept in Status_Current: OffLine 0, Logining 1, OnLine 2, Logouting 3. The
	 * Status_* constants below use a separate 1..3 numbering whose values overlap these, so the
	 * two sets must not be compared with each other.
	 */
	public static final int Logining=1;
	public static final int OnLine=2;
	public static final int Logouting=3;
	public static final int OffLine=0;
	public static final int Status_OffLine=1;
	public static final int Status_DropLine=2;
	public static final int Status_OnLine=3;
	/**
	 * Static and shared by every class that reads it, and it starts as Logining before any login
	 * attempt has run.
	 */
	public static int Status_Current=Logining;
	public static int PreOfflineOrOnlineStatus=Logining;
	public static boolean HasShowWelcome=false;
	/**
	 * Assigned last in onCreate, so it is still null while initData runs; callbacks that read it,
	 * such as GPSProvideChangedCallback, must run after onCreate.
	 */
	public static PocService Self=null;
	private String[] PocStrings;
	/**
	 * Holds one of ShowGroup, ShowUser or ShowBuddy; ExitSingleModeCallback treats any value other
	 * than ShowGroup as single mode.
	 */
	public static int ShowType=1;
	public static final int ShowGroup=1;
	public static final int ShowUser=2;
	public static final int ShowBuddy=3;
	public static ArrayList<User> UserItemlList=new ArrayList<User>();
	public static ArrayList<Group> GroupItemlList=new ArrayList<Group>();
	public static ArrayList<User> AllUserItemlList=new ArrayList<User>();//全局的
	private static MainView mainView;
	private static MySpeechSynthesizer mySpeechSynthesizer;
	private Tts tts;
	private IBinder mBinder=new PocBinder();
	private MyGpsLocationListener myGpsLocationListener;
	private MyNetworkLocationListener myNetworkLocationListener;
	private AppAction appAction;
	private MyBluetoothEngine myBluetoothEngine;
	private DataBaseManager dataBaseManager;
	private FloatWindowManager floatWindowManager;
	private MyLocationManager myLocationManager;
	private float iLastLat;
	private float iLastLng;
	private double iAltitude;
	private float iBearing;
	private float iSpeed;
	private long iLastPushCardTime;
	private long iLastSetGpsTime;
	private int networkType;
	private long StopRecordTime;
	private PendingIntent PendingIntent_exitGroup;
	private PendingIntent PendingIntent_exitSingleCall;
	private long firstGroup;
	public long speakerId;
	private UpdateEventResult updateEventResult;
	private VoicePlayManager voicePlayManager;
	private SoundPlayManager soundPlayManager;
	private int voiceMessageIndex;
	private ToneGenerator mToneGenerator;
	/**
	 * Every use of mToneGenerator in playTone and playLongTone is made while holding this lock, so
	 * tone requests from different threads are serialized.
	 */
	private Object mToneGeneratorLock = new Object();
	private long dropLineTime;
	private String dropLineText;
	private MyTTS myTTS;
	private int currentHeartTime;
	private Timer Timer_UseNetwork;
	private long lastSendCmdTime;
	private MyHyteraLedManager myHyteraLedManager;
	private MyHyteraHardKeyListener myHardKeyListener;
	private MyFileUploadThread myFileUploadThread;
	private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;
	public static boolean IsFirstShowMain2View=true;
	private static boolean CanReleaseCpu=true;
	private long lastTimeTick;
	private int lastVolumeLevel;
	private long lastTimeVoiceLowPower;
	public static String LoginUrl=null;
	private String[] countryNames;
	private String[] countryUrls;
	private static final int MinLocationInterval=5000;
	private static final int MinRecordInterval=600;
	private JsonCheck jsonCheck;
	private LocationClient locationClient;
	private long selectBuddyId;
	private long selectGroupId;
	private long selectedUserId;
	private static ArrayList<User> _user_filter_list=new ArrayList<User>(); 
	private MyUserComparator myUserComparator=new MyUserComparator();
	private ArrayList<Long>checkedUserIds=new ArrayList<Long>();
	private Handler handler=new Handler();
	private HardKeyManager mHardKeyManager;
	private long lastGroupId;
	private boolean needReLogin=false;
	public boolean ReLogin_TimeChange=false;
	private ArrayList<String>SOSMessageList=new ArrayList<String>();
	private int voiceDescIndex=-1;
	private long lastVoiceGroupId;
	private boolean firstHasWindowFocusAndService=true;
	private int currentBluetoothState=0;
	private boolean hasRegisteDynamicBroadcastReceiver=false;
	private ArrayList<Long>SOSUserIds=new ArrayList<Long>();
	private boolean hasAutoStartLeScan=false;
	private boolean hasTmpGroup=false;
	/**
	 * Evaluates to 60000 ms; exitSingleCallCallback is the runnable paired with it.
	 */
	private static final int Time_ExitSingleCall=1*60*1000;
	private ExitSingleCallCallback exitSingleCallCallback=new ExitSingleCallCallback();
	private boolean canInterrupt=true;
	private boolean canEnterGroup=true;
	private String lastVoiceText;
	private long lastReloadAccountPwdTime;
	private boolean isSingleMode=false;
	private static final int Time_ExitSingleMode=60*1000;
	private ExitSingleModeCallback exitSingleModeCallback=new ExitSingleModeCallback();
	private AlertDialog sosAlertDialog;
	private View suspendView;
	private int showTypeBeforreInviteTmp;
	private boolean hasRequestAccountPwd=false;
	private boolean isRecording=false;
	private boolean hasReloadAccountPwd=false;
	private boolean hasStartUpLogin=false;
	private boolean isTaskRun=false;
	private long needEnterGroupId;
	/**
	 * Minimum spacing in milliseconds between group-entry requests (2100 ms).
	 */
	private static final int EnterGroupInterval=2100;
	private OnlineLedCallback onlineLedCallback=new OnlineLedCallback();
	private OfflineLedCallback offlineLedCallback=new OfflineLedCallback();
	/**
	 * LED colours for notification lights: each ON value has 0xff in the top byte, and the
	 * matching OFF value has 0x00 there with the same colour bits.
	 */
	public  static final int LED_FLAG					=0x00000400;
	public  static final int LED_GREEN_ON				=0xff00ff00;
	public  static final int LED_ORANGE_ON			    =0xffffff00;
	public  static final int LED_RED_ON				      =0xffff0000;
	public static final int LED_GREEN_OFF			          =0x0000ff00;
	public static final int LED_RED_OFF			          =0x00ff0000;
	public static final int LED_OFF		                    =0x00ffff00;
	/**
	 * Three-character states that CCTLedCallback writes verbatim into the keypad LED sysfs file;
	 * LED_OFF_cct is written for the dark phase of a blink.
	 */
	public static final String LED_GREEN_cct		   ="010";
	public static final String LED_OFF_cct		     ="000";
	public static final String LED_RED_cct		       ="100";
	private boolean changeShowUserType=false;
	/**
	 * Tone lengths in milliseconds passed to ToneGenerator.startTone: 60 for playTone and 200 for
	 * playLongTone.
	 */
	public static final int Tone_Duration_short=60;
	public static final int Tone_Duration_long=200;
	private StartPTTCallBack startPTTCallBack=new StartPTTCallBack();
	private boolean hasEnterGroup=false;
	private boolean hasRequestEnterGroup=false;
	private boolean BeiFengWelcomeFinish=false;
	private SetGpsColorCallback setGpsColorCallback=new SetGpsColorCallback();
	private boolean isSendingPicture=false;
	private Gson gson=new Gson();
	private CCTLedCallback cctLedCallback;
	private boolean hasTryLoginAlready=false;
	private FlashLedCallback flashLedCallback;
	private PlayBeginVoiceCallBack playBeginVoiceCallBack=new PlayBeginVoiceCallBack();
	private PlayEndVoiceCallBack playEndVoiceCallBack=new PlayEndVoiceCallBack();
	private ExitGroupCallBack exitGroupCallBack=new ExitGroupCallBack();
	/**
	 * One channel id serves both the notification channel created in initData and the LED
	 * notifications posted by the online and offline callbacks.
	 */
	public static final String ChannelId="PTT";
	public static final String ChannelName="PTT";
	private boolean needVoiceOnline=true;
	/**
	 * Server URL templates with a %d format placeholder; the three *_Spender templates are
	 * identical.
	 */
	public static final String Url_Panama_Fidanque="http://poc%d.customer-a.example:29999/";
	public static final String Url_Salvador_REDPTT="http://poc%d.customer-b.example:29999/";
	public static final String Url_Thailand_Kom="http://ptt%d.customer-c.example:29999/";
	public static final String Url_Thailand_Spender="http://sv%d.customer-d.example:29999/";
	public static final String Url_Mexico_Ecar="http://mx%d.customer-e.example:29999/";
	public static final String Url_Myanmar_Spender="http://sv%d.customer-d.example:29999/";
	public static final String Url_Vietnam_Spender="http://sv%d.customer-d.example:29999/";
	private boolean isTouchingPTT=false;
	private GPSProvideChangedCallback gpsProvideChangedCallback=new GPSProvideChangedCallback();
	
	/**
	 * A single instance is kept in startPTTCallBack, so the same object can be posted to the
	 * handler and later cancelled by identity.
	 */
	class StartPTTCallBack implements Runnable{

		@Override
		public void run() {
			OnStartPtt();
		}
	}
	
	/**
	 * Makes the LED blink by rescheduling itself. type 1 writes color and type 0 writes
	 * LED_OFF_cct; after each write a new callback with the opposite type is posted. Example:
	 * ("010", 1000, 1000, 1) writes 010, posts type 0 after 1000 ms, writes 000, then posts type 1
	 * after 1000 ms, and so on. When offMs is 0 the state is written once and the LED stays
	 * steady.
	 */
	class CCTLedCallback implements Runnable
	{
		private String color;
		private int onMs;
		private int offMs;
		private int type;
		
		public CCTLedCallback(String color,int onMs,int offMs,int type)
		{
			this.color=color;
			this.onMs=onMs;
			this.offMs=offMs;
			this.type=type;
		}
		
		@Override
		public void run() {
			String led=color;
			if(type==0)
			{
				led=LED_OFF_cct;
			}
			// The shell command runs through sh -c so the echo redirection works; exec does not
			// wait for it to finish, and an IOException is only printed.
			String[] rebackred={"/system/bin/sh","-c","echo "+led+" > /sys/devices/platform//mtk-kpd/driver/led_state"};
			try {
				Runtime.getRuntime().exec(rebackred);
			} catch (IOException e) {
				e.printStackTrace();
			}
			//亮灭交替，实现闪烁
			if(offMs>0)
			{
				// The field always points at the most recently scheduled step, which is the one a
				// caller must remove from the handler to stop the blinking.
				cctLedCallback=new CCTLedCallback(color,onMs,offMs,type==1?0:1);
				handler.postDelayed(cctLedCallback, type==1?onMs:offMs);
			}
		}
	}
	
	class ExitGroupCallBack implements Runnable
	{
		@Override
		public void run() {
			EnterFirstGroup();
		}
	}
	
	/**
	 * Leaves only if a temporary group still exists when the timer fires, so firing after the call
	 * has already ended does nothing.
	 */
	class ExitSingleCallCallback implements Runnable
	{
		@Override
		public void run() {
			if(HasTmpGroup())
			{
				LeaveGroup();
			}
		}
	}
	
	/**
	 * Switches back to group mode only when online, not already showing groups and not in a
	 * temporary group; in any other state the callback does nothing.
	 */
	class ExitSingleModeCallback implements Runnable
	{
		@Override
		public void run() {
			if(GetCurrentState()==OnLine&&ShowType!=ShowGroup&&!HasTmpGroup())
			{
				enterGroupMode();
			}
		}
	}
	
	/**
	 * Reads the GPS provider state when it runs rather than when it is posted, so several quick
	 * toggles end in whatever state holds at that moment.
	 */
	class GPSProvideChangedCallback implements Runnable
	{
		@Override
		public void run() {
			boolean isOn=AndroidUtil.getGPSState(Self);
			Log.d(TAG, "gpsProvideChanged:"+isOn);
			if(isOn)
			{
				requestLocationUpdates();
			}
			else
			{
				stopLocationUpdates();
			}
		}
	}
	
	/**
	 * Red keypad LED blinking 1000 ms on and 1000 ms off, plus a red notification light for
	 * variant 189 and noticeLED for variant 190.
	 */
	class OfflineLedCallback implements Runnable
	{
		@Override
		public void run() {
			led_cct(LED_RED_cct, 1000, 1000);
			if(Config.VersionType==189)
			{
				AndroidUtil.notififyLed(PocService.this, 2, LED_RED_ON, 1000, 500,
						BitmapFactory.decodeResource(getResources(), getIcon()),
						R.drawable.icon_offline, null, null, ChannelId);
			}
			if(Config.VersionType==190)
			{
				AndroidUtil.noticeLED(PocService.this, 1, 0, 0);
			}
		}
	}
	
	/**
	 * Skipped entirely for YiLian builds and variant 90. Variant 106 uses setLed_unipro, and every
	 * other variant gets a green keypad blink and flashLed, plus a green LED notification for the
	 * listed variants.
	 */
	class OnlineLedCallback implements Runnable
	{
		@Override
		public void run() {
			if(!Config.isYiLian()&&Config.VersionType!=90)
			{
				if(Config.VersionType==106)
				{
					setLed_unipro(2, true, 1000, 4000);
				}
				else
				{
					if(Config.VersionType==12||Config.VersionType==25||Config.VersionType==47
							||Config.VersionType==57||Config.VersionType==154||Config.VersionType==173)
					{
						AndroidUtil.notififyLed(PocService.this, 2, LED_GREEN_ON, 1000, 4000,
								BitmapFactory.decodeResource(getResources(), getIcon()),
								R.drawable.online_icon, null, null, ChannelId);
					}
					led_cct(LED_GREEN_cct, 1000, 1000);
					flashLed(LED_GREEN_ON, 1000, 4000);
				}
			}
		}
	}
	
	/**
	 * getService is package-private, so only classes in com.jaltatix can obtain the service instance
	 * from the binder.
	 */
	public class PocBinder extends Binder
	{
		PocService getService()
		{
			return PocService.this;
		}
	}
	
	/**
	 * Returns silently if the generator is null. The tone lasts Tone_Duration_short (60 ms), or
	 * 150 ms when VersionType is 80.
	 */
	void playTone(int tone) {		
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				return;
			}	
			int duration=Tone_Duration_short;
			if(Config.VersionType==80)
			{
				duration=150;
			}
			mToneGenerator.startTone(tone, duration);
		} 		
	}

	void playLongTone(int tone)
	{
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				return;
			}
			mToneGenerator.startTone(tone, Tone_Duration_long);
		} 								
	}
	
	/**
	 * Every call starts a new engine thread; in the code here only onCreate calls it, once.
	 */
	public void StartPOCThread()
	{
		Log.i("poc", "StartPOCThread()");
		Thread thread=new POCThread();
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	public void setMainView(MainView mMainView)
	{
		mainView=mMainView;
	}
	
	/**
	 * Init must run before TaskRun, and both run on this thread so the engine loop never blocks
	 * the main thread.
	 */
	class POCThread extends Thread
	{
		@Override
		public void run() {
			Log.i("poc", "pocEngine.TaskRun()");
			pocEngine.Init();
			pocEngine.TaskRun();			
		};
	}

	/**
	 * initData must finish before the engine thread starts, because the thread uses the pocEngine
	 * created there.
	 */
	@Override
	public void onCreate() {
		Log.i("poc", "onCreate");
		initData();
		StartPOCThread();
		Self=this;
	}
	
	/**
	 * Builds every collaborator the service uses. It then calls setOffline, stores a static IP if
	 * one is configured, prepares the optional hard-key and SDK integrations, and starts
	 * background threads for file upload and IMEI checking.
	 */
	public void initData()
	{
		pocEngine=new PocEngine(this);
		PocStrings=getResources().getStringArray(R.array.PocString);	
		appAction=AppAction.getInstance(this);
		myBluetoothEngine=MyBluetoothEngine.getInstance(this);
		myGpsLocationListener=new MyGpsLocationListener(this);
		myNetworkLocationListener=new MyNetworkLocationListener(this);
		dataBaseManager=DataBaseManager.getInstance(this);
		tts=new Tts(this);
		floatWindowManager=new FloatWindowManager(this);
		HasShowWelcome=true;
		MyBluetoothSPP.getInstance(this).tryConnectedDevice();
		myLocationManager=new MyLocationManager(this);
		// The audio directory is created only when missing, and mkdir creates just the last level
		// of the path.
		File voiceDir=new File(Config.AudioPath);
		if(!voiceDir.exists())
		{
			voiceDir.mkdir();
		}
		//监听信号强度和通话状态
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		MyPhoneStateListener myPhoneStateListener=new MyPhoneStateListener(this);
		telephonyManager.listen(myPhoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CALL_STATE);	
		voicePlayManager=VoicePlayManager.getInstance(this);
		// playTone and playLongTone use this generator, built with the stream type and volume from
		// Config.
		mToneGenerator=new ToneGenerator(Config.getStreamType(), Config.getToneVolume());
		myTTS=MyTTS.getInstance(this);
		if(Config.UseBaiduTTS())
		{
			mySpeechSynthesizer=new MySpeechSynthesizer(this);
		}
		initUrlAndCountry();		
		initBaiduLocation();
		AndroidUtil.keepCPU(this);
		KeepAliveUtil.init(this);
		// On model Q5 the LoudnessEnhance preference is set to 20 on every service start.
		if(android.os.Build.MODEL.equals("Q5"))
		{
			AndroidUtil.saveSharedPreferences(this,"LoudnessEnhance", 20);
		}
		// Changing the system screen timeout can throw if the app lacks permission to write
		// settings; the exception is only logged, so startup continues. Board DJ033 gets
		// Integer.MAX_VALUE and other boards 20000 ms.
		if(Config.IsPuxing())
		{			
			try {
				if(Build.BOARD.equals("DJ033"))
				{

					Settings.System.putInt( getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
				}
				else
				{
			        Settings.System.putInt( getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, 20000 );
				}
			} catch (Exception e) {
				Log.e("SCREEN_OFF_TIMEOUT", e.getMessage());					
			}
		}
		AndroidUtil.createNotificationChannel(this,ChannelId,ChannelName);
		CommonUtil.makeDir(Environment.getExternalStorageDirectory()+"/TECtone");
		KeySimulationManager.getInstance().startSimulate();
		soundPlayManager=SoundPlayManager.getInstance(this);
		setOffline();
		// A configured static IP forces LoginMode to 2 and stores the IP, overwriting earlier
		// values each time the service starts.
		String staticIp=Config.getStaticIp();
		if(staticIp!=null)
		{
			AndroidUtil.saveSharedPreferences(this,"LoginMode", 2);
			AndroidUtil.saveSharedPreferences(this, "Ip", Config.getStaticIp());	
		}
		// For variant 162 only; a RemoteException is printed, and any step after the failing call,
		// such as creating myHyteraLedManager, is skipped.
		if(Config.VersionType==162)
		{
			try {
				mHardKeyManager=HardKeyManager.getInstance();
				myHardKeyListener=new MyHyteraHardKeyListener(this);
				mHardKeyManager.registerHardKeyListener(myHardKeyListener);				
				myHyteraLedManager=new MyHyteraLedManager(this);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		myFileUploadThread=new MyFileUploadThread(this);
		myFileUploadThread.start();
		
		//拷贝license
		String hda_license_path=AndroidUtil.getFilesDir(this)+"/license.icp";
		AndroidUtil.copyFromAssetsToSdcard(this,false, "license.icp", hda_license_path);
		File file_hda_license=new File(hda_license_path);
		boolean hda_license_exist=file_hda_license.exists();
		Log.i("HdaSdkClient", "hda_license_exist:"+hda_license_exist);		
		// Key events from this SDK are only logged and cause no action.
		HdaSdkClient.getInstance().initHda(this, hda_license_path, new KeyInterface() {
			
			@Override
			public void onKeyEventStr(int keyEvent, int key) {
				Log.i("HdaSdkClient KeyInterface", "code:"+keyEvent);	
				Log.i("HdaSdkClient KeyInterface", "msg:"+key);
				
			}			
		});
		MyCheckIMEIThread myCheckIMEIThread=new MyCheckIMEIThread(this);
		myCheckIMEIThread.start();
		HyteraManager.runHyteraService(this);
		HyteraManager.runHyteraSystemService(this);
	}
	
	/**
	 * Chooses a pair of parallel arrays by variant, where countryUrls[i] belongs to
	 * countryNames[i]. Four variants replace the first three names, so the default name array
	 * needs at least three entries.
	 */
	public void initUrlAndCountry()
	{
		if(Config.VersionType==46)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_diga);
			countryNames=getResources().getStringArray(R.array.country_diga);
		}
		else if(Config.VersionType==13)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_halo);
			countryNames=getResources().getStringArray(R.array.country_halo);
		}
		else if(Config.VersionType==69)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_qpatch);
			countryNames=getResources().getStringArray(R.array.country_qpatch);
		}
		else if(Config.VersionType==77||Config.VersionType==169)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_en);
			countryNames=getResources().getStringArray(R.array.country_en);
		}
		else if(Config.VersionType==128)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_ecar);
			countryNames=getResources().getStringArray(R.array.country_ecar);
		}
		else
		{
			countryUrls=getResources().getStringArray(R.array.country_urls);
			countryNames=getResources().getStringArray(R.array.country);
			if(Config.VersionType==122||Config.VersionType==136||Config.VersionType==147||Config.VersionType==161)
			{
				countryNames[0]="CT";
				countryNames[1]="CM";
				countryNames[2]="CU";
			}
		}
	}
	
	/**
	 * Returns the stored CountryIndex preference, falling back to the CountryMap default when none
	 * is saved.
	 */
	public static int getCountryIndex(Context context)
	{
		int CountryIndex=AndroidUtil.loadSharedPreferences(context, "CountryIndex", getDefaultCountryIndex()).intValue();
		return CountryIndex;
	}
	
	public static int getDefaultCountryIndex()
	{
		return CountryMap.getCountry().getDefaultCountry();
	}
	
	/**
	 * Broadcasts action unipro.location.color.set with extra location_color set to white.
	 */
	class SetGpsColorCallback implements Runnable
	{
		@Override
		public void run()
		{
			AndroidUtil.sendBroadcast(PocService.this,"unipro.location.color.set","location_color","white");
		}
	}
	
	/**
	 * Runs on the main handler 500 ms after being called. It sets isTaskRun and pushes language,
	 * heartbeat, log type, PTT limit and audio settings into the engine, and calls OnStartUpLogin
	 * last so login sees those settings. Variant 77 first forces English through
	 * setLanguage_unipro.
	 */
	public void onPostTaskRun() {
		Log.e(TAG, "onPostTaskRun");
		handler.postDelayed(new Runnable() {
			public void run() {
				isTaskRun=true;
				if(Config.VersionType==77)
				{
					setLanguage_unipro("en");
				}
				setLanguage(GetLanguage());	
				SetHeartTime();
				SetLogType(Config.GetLogType());
				SetPttTimeLimit(Config.GetPttTime());
				Boolean adaptiveDecoding=AndroidUtil.loadSharedPreferences(PocService.this,"AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
				// Maps the AdaptiveDecoding preference true to 1 and false to 0.
				SetAudioAdaptive(adaptiveDecoding?1:0);
				Boolean audioFormat=AndroidUtil.loadSharedPreferences(PocService.this,"Speex", Constant.GetDefaultSpeex());
				// The mapping is reversed here: Speex true sends 0 and false sends 1.
				SetAudioFormat(audioFormat?0:1);
				registerDynamicReceiver();
				AudioManager audioManager = (AudioManager) PocService.this
						.getSystemService(Context.AUDIO_SERVICE);
				ComponentName name = new ComponentName(PocService.this.getPackageName(),
						MediaButtonReceiver.class.getName());
				// Registers MediaButtonReceiver through the AudioManager so media-button events
				// reach this package.
				audioManager.registerMediaButtonEventReceiver(name);
				OnStartUpLogin();
			};
		}, 500);
	}
        
	/**
	 * Posting this runs playVoice(0); PlayEndVoiceCallBack runs playVoice(1).
	 */
	class PlayBeginVoiceCallBack implements Runnable
	{

		@Override
		public void run() {
			playVoice(0);
		}
	}
	
	class PlayEndVoiceCallBack implements Runnable
	{

		@Override
		public void run() {
			playVoice(1);
		}
	}
}
