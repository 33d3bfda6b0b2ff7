/*
 * Hosts the push-to-talk engine as an Android Service. onCreate builds the managers, listeners and
 * tone generator in initData, then starts a max-priority thread that runs pocEngine.Init followed
 * by TaskRun. onPostTaskRun later applies stored settings on the main-thread handler and starts
 * login. Connection state, the current view type and the user and group lists are static, so other
 * classes read them through the class or through Self. Timed actions such as LED blinking, leaving
 * a temporary group or returning to group mode are Runnable inner classes posted to the shared
 * handler, and many branches depend on Config.VersionType.
 *
 * Runs as an Android Service around one PocEngine, and drives login, fetching credentials by
 * device identifier, group entry, location upload and foreground running on top of it. Startup
 * begins in OnStartUpLogin, which may play a prompt and wait 5 s, then calls startUpLogin for a
 * single auto-login and reloadAccountPwd to fetch an account by IMEI or ICCID. When a fetched
 * account differs from the stored one, it goes through checkLogin into OnLogin, which sends the
 * URL and credentials to the engine through SaveParams and only then calls Login. Most other
 * methods forward straight to pocEngine, so pocEngine must be set before any of them runs.
 *
 * Runs as an Android service around a push-to-talk session. It reads group and user rosters
 * through index-based accessors such as GroupCount, getGroupUserCount and getGroupUserId, builds
 * the shared static UserItemlList for the screen, and drives talk start and stop and SOS sending.
 * Key-driven actions are posted to the handler, so OnStartPtt, OnEndPtt, SendSOSData and TTSStop
 * run one at a time in post order and share isRecording, StopRecordTime and the pending callbacks.
 * Every spoken prompt goes through voiceBroadcast or voiceOther into TTSSpeak, which picks one of
 * several speech engines and stays silent during a phone call. Throughout, GetCurrentState() equal
 * to 2 counts as logged in, and a user status of 1 counts as offline.
 *
 * Drives a push-to-talk service from key presses and login callbacks. The group and user stepping
 * methods move a browse cursor through the group list and the online user list, announce the
 * result by voice and mirror it in the main view when one is attached. The temporary-group and
 * member actions all work on the shared checkedUserIds list. The login callbacks are posted to the
 * handler; they update the static login status, announce the outcome, and push the offline state
 * to LEDs, broadcasts and saved preferences.
 *
 * Receives PTT engine callbacks and reacts to them: group changes, info codes, user list, name and
 * monitor updates, incoming text and data messages, and toasts. Each callback posts a Runnable to
 * one Handler, so the work runs in posting order on that handler's looper. UpdateGroup compares
 * the current state with remembered flags (hasTmpGroup, hasEnterGroup, lastVoiceGroupId,
 * firstGroup) so that it announces only transitions, and it arms or cancels alarm PendingIntents
 * that leave a single call or group after a delay chosen by Config.VersionType. Messages are
 * stored through DataBaseManager, then turned into voice prompts, SOS dialogs or unread counts.
 * The static mainView may be null, and every UI call is guarded by a null check.
 *
 * Runs the push-to-talk service: it holds the current display mode, the single-call flag and who
 * is speaking, and it drives the screen, LEDs, voice prompts and broadcasts that follow from them.
 * Branding is picked from Config.VersionType by getIcon, and getSmallIcon builds on that result.
 * The mode methods follow one path: toggleSingleMode leads to enterSingleMode or enterGroupMode,
 * and both end in changeShowType, which only acts when GetCurrentState() is 2. SetTalker posts
 * every talk start or end onto one Handler, then routes to openSelfTalkLed, openOtherTalkLed or
 * closeLed. Each of those methods picks the LED signalling from VersionType first and Build.MODEL
 * second.
 *
 * Runs the push-to-talk session as an Android service that turns login, Bluetooth, location,
 * volume and voice-message events into UI updates, spoken prompts, broadcasts to other apps and a
 * floating overlay. Most entry points may be called off the main thread, so they post their work
 * to the shared handler and then call into the static mainView only when it is non-null. Group and
 * user data is read through index-based getters (GroupCount, getGroupUserCount and similar) and
 * copied into the static UserItemlList and GroupItemlList, which any code in the process can read.
 * Location comes from the system GPS and network providers and, only until the network provider
 * has produced a fix, from the Baidu LocationClient.
 *
 * Android service that applies login settings, group and user selection, dealer password checks,
 * LED blinking, broadcast intents and check-ins, relaying most work to pocEngine and methods of
 * the same class. Setting changes are saved to shared preferences, announced by voiceBroadcast,
 * mirrored into the static mainView when one exists, and followed by a delayed checkLogin posted
 * on handler. Dealer passwords are SHA-1 hashed and verified either by appAction on the server or
 * against a local file. Timers and LED toggling all run as Runnables on the single handler, so
 * callbacks that touch shared fields run on that handler's thread.
 *
 * Moves pictures, check-in results and app settings between the push-to-talk engine, the HTTP
 * upload and download layer, the local message database and the optional main view. Outgoing
 * pictures are read fully into memory on a worker thread, wrapped in a Message and uploaded from
 * the handler thread. The upload result then updates the stored row's state, with one automatic
 * resend. Incoming picture notices become stored rows and trigger a download whose result updates
 * the same row. Database and UI work is posted through one Handler so that it runs in order on one
 * thread, and every UI call checks first that mainView is set.
 *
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

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.icu.util.TimeZone;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.Api;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothEngine;
import com.jaltatix.engine.MyBluetoothSPP;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.Message;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.SoundHuarun;
import com.jaltatix.entity.User;
import com.jaltatix.entity.Voice;
import com.jaltatix.function.check.JsonCheck;
import com.jaltatix.function.check.Point;
import com.jaltatix.function.check.UpdateEventResult;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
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
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.CoordinateUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyCheckIMEIThread;
import com.jaltatix.util.MyFileUploadThread;
import com.jaltatix.util.MySpeechSynthesizer;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;
import com.jaltatix.util.NetworkUtils;
import com.jaltatix.util.WavHeader;
import com.jaltatix.util.luban.CompressionPredicate;
import com.jaltatix.util.luban.Luban;
import com.jaltatix.util.luban.OnCompressListener;
import com.veltedex.huadean.HdaSdkClient;
import com.veltedex.huadean.key.KeyInterface;
import com.zenlezo.autosdk.hardkey.HardKeyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * 负责Service与Engine之间的交互，公共组件
 */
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
	 *
	* Static, so every instance shares it; CancelLogin and LogOut reset it to 1.
	 *
	* When this is 2, OnStartPtt announces the lost server connection instead of talking, and
	* updateGroupAndUserList does nothing.
	 *
	* Set to 3 together with PreOfflineOrOnlineStatus once the login completes in
	* ShowUserListView.
	 */
	// login
	public static int Status_Current=Logining;
	/**
	* Set to 1 whenever a login attempt fails with a code outside the drop-line set; ShowLoginView
	* compares it with 3 to decide whether drop-line announcements are throttled.
	 */
	//上次离线或上线前的登陆状态
	public static int PreOfflineOrOnlineStatus=Logining;
	public static boolean HasShowWelcome=false;
	/**
	* Assigned last in onCreate, so it is still null while initData runs; callbacks that read it,
	* such as GPSProvideChangedCallback, must run after onCreate.
	 *
	* Static handle to the running service; onDestroy sets it back to null.
	 */
	public static PocService Self=null;
	/**
	* Indexed by the info code in SetInfo; index 0 and codes past the end are ignored there.
	 *
	* Drop-line messages looked up by code in voiceBroadcastDropLine.
	 */
	private String[] PocStrings;
	/**
	* Holds one of ShowGroup, ShowUser or ShowBuddy; ExitSingleModeCallback treats any value other
	* than ShowGroup as single mode.
	 *
	* Values 2 and 3 let a talk press invite a temporary group from the checked users; 3 without a
	* temporary group makes getShowGroupIdx show group index 0.
	 *
	* Set through changeShowType with 1 or 2 in this class; the value in force when a temporary
	* group arrives is saved in showTypeBeforreInviteTmp.
	 *
	* Static, so every reference to the service sees the same value. toggleSingleMode treats 1 as
	* the group view and anything else as a single-call view. It is only reassigned inside
	* changeShowType, and only when the state is 2.
	 *
	* Chooses which selection field getCurrentSelectedUserId and setCurrentSelectedUserId use: 3
	* selects selectBuddyId, any other value selectedUserId.
	 */
	// group
	public static int ShowType=1;
	public static final int ShowGroup=1;
	public static final int ShowUser=2;
	public static final int ShowBuddy=3;
	/**
	* Rebuilt in place by updateUserItemlList: it is cleared first, filled, then sorted.
	 *
	* Static list that getShowGroupOnlineUserIds scans in order; that order sets the order used
	* for user stepping.
	 *
	* Shared mutable lists read by the static count and filter helpers; they are plain ArrayLists
	* with no locking.
	 */
	public static ArrayList<User> UserItemlList=new ArrayList<User>();
	public static ArrayList<Group> GroupItemlList=new ArrayList<Group>();
	public static ArrayList<User> AllUserItemlList=new ArrayList<User>();//全局的
	/**
	* Static and possibly null; every use checks for null first, and the SOS dialog also requires
	* that the activity is not finishing.
	 *
	* Static, so it is shared by every instance; each UI update checks it for null because no view
	* may be attached.
	 *
	* Static and may be null. Every use checks for null first, and SetTalker falls back to
	* showSubView when it is absent.
	 *
	* Static, so every service instance and caller shares one view reference; every use below
	* checks it for null because the view may not exist while the service runs.
	 *
	* Static, so every service instance shares the same view; it may be null, and each caller
	* checks for that before using it.
	 *
	* Static and possibly null, for instance when no screen is open; each use is guarded, and
	* NotifyPhotoMsg keeps unread counters in preferences instead when it is null.
	 *
	* Static so that static helpers such as getVideoStatus can reach it; it is null whenever no
	* screen is attached, which is why every use is guarded.
	 */
	private static MainView mainView;
	private static MySpeechSynthesizer mySpeechSynthesizer;
	private Tts tts;
	private IBinder mBinder=new PocBinder();
	private MyGpsLocationListener myGpsLocationListener;
	private MyNetworkLocationListener myNetworkLocationListener;
	private MyPhoneStateListener myPhoneStateListener;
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
	/**
	* Starts at 0, so voiceGpsState reports failure until a newer time is set.
	 *
	* Time of the last GPS fix in milliseconds; pushCard rejects fixes older than three minutes
	* and SendCmd compares it with lastSendCmdTime.
	 */
	private long iLastSetGpsTime;
	private int networkType;
	/**
	* Starts at 0, so the first talk press is never held back by the 600 ms gap in OnStartPtt.
	 */
	private long StopRecordTime;
	private PendingIntent PendingIntent_exitGroup;
	/**
	* Created lazily on first use and reused, so each cancel acts on the same alarm intent.
	 */
	private PendingIntent PendingIntent_exitSingleCall;
	/**
	* First group id seen outside a temporary group; it is written only while still 0.
	 *
	* Group id that EnterFirstGroup goes back to when isInNotFirstGroup reports true.
	 */
	private long firstGroup;
	/**
	* While this is above 0, prompts sent with judgeSpeek true are dropped by TTSSpeak.
	 *
	* A value of zero or below counts as idle when deciding whether to speak an incoming message
	* aloud.
	 *
	* Holds 0 while nobody is talking. SetTalker writes the talking user's id here on a start and
	* puts 0 back on an end.
	 *
	* Compared against zero in NotifyPhotoMsg; a positive value suppresses the incoming-picture
	* sound.
	 *
	* Id of the current speaker, compared with GetId() when a busy sound is reported.
	 */
	public long speakerId;
	/**
	* Set only when uploadCheckEvent gets both Result and Time back; otherwise the earlier value
	* is kept.
	 */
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
	/**
	* Zero means no drop has been recorded yet; otherwise it holds the time in milliseconds when
	* the last drop-line announcement window started.
	 */
	private long dropLineTime;
	/**
	* Last drop-line text spoken, kept so the same message is not spoken twice in a row.
	 */
	private String dropLineText;
	private MyTTS myTTS;
	/**
	* Last heartbeat value passed to the engine by SetHeartTime, either 6 or 40.
	 */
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
	/**
	* Starts at 0, so the first low-battery reading always passes the five-minute throttle in
	* voiceLowBattery.
	 */
	private long lastTimeVoiceLowPower;
	/**
	* Static so other code can read the address last chosen by getLoginUrl.
	 */
	public static String LoginUrl=null;
	private String[] countryNames;
	/**
	* Indexed by CountryIndex in SaveParams when loginMode is 1, so it must be filled and cover
	* that index before then.
	 */
	private String[] countryUrls;
	private static final int MinLocationInterval=5000;
	private static final int MinRecordInterval=600;
	/**
	* Last parsed check-in reply. CheckNFC and CheckGPS set it to null before each request, so
	* readers see null until a reply parses, and it stays null if parsing fails.
	 */
	private JsonCheck jsonCheck;
	private LocationClient locationClient;
	private long selectBuddyId;
	/**
	* Browse cursor for selectPreviousGroup and selectNextGroup, kept apart from the active group;
	* while it is 0 or not found in the list, stepping starts from the active group instead.
	 */
	private long selectGroupId;
	/**
	* Together with selectBuddyId, this is cleared to 0 by resetSelectedUserId each time single
	* mode is entered, so a new list starts with no choice.
	 */
	private long selectedUserId;
	/**
	* Shared static state filled by GetFilterShowUserCount and read by GetFilterShowUserList, so
	* the count call must run first.
	 */
	private static ArrayList<User> _user_filter_list=new ArrayList<User>(); 
	private MyUserComparator myUserComparator=new MyUserComparator();
	/**
	* Returned by reference from getCheckedUserIds, so callers add and remove ids on this same
	* list.
	 *
	* Holds the users picked for a temporary group or a member action; singleCall replaces it with
	* one user, and the member actions clear it only after a non-empty send.
	 *
	* Ids picked for a temporary-group call; singleCallOrShowUser clears and refills it before
	* inviteTmpGroup.
	 */
	private ArrayList<Long>checkedUserIds=new ArrayList<Long>();
	/**
	* Bound to the looper of the thread that builds the service; the welcome delay, the
	* group-entry throttle, the delayed logout and the GPS colour reset all run on it.
	 *
	* Created at field initialisation, so it is bound to the looper of the thread that constructs
	* the service, and all posted callbacks run one at a time on that thread.
	 *
	* A no-argument Handler binds to the Looper of the thread that builds the service, which is
	* the main thread for an Android Service. All SetTalker work and the delayed LED callbacks run
	* there in sequence, so speakerId is only changed on that thread.
	 *
	* The no-argument Handler binds to the looper of the thread that builds the service, which for
	* a Service is the main thread, so posted runnables can touch views.
	 *
	* Created with the service, so it is bound to the looper of the thread that created it; posted
	* work therefore runs one task at a time, in posting order.
	 *
	* Created with the service, so it posts to the looper of the thread that built the service.
	 */
	// handler
	private Handler handler=new Handler();
	private HardKeyManager mHardKeyManager;
	private long lastGroupId;
	/**
	* Set by checkLogin when new credentials arrive while the engine state is not 0, so the change
	* is recorded even though no login starts then.
	 *
	* Read once per ShowLoginView and cleared before OnLogin is called, so one request causes at
	* most one re-login.
	 *
	* When set, a login that completes is turned into a logout in ShowUserListView instead of
	* bringing the session online.
	 */
	private boolean needReLogin=false;
	public boolean ReLogin_TimeChange=false;
	/**
	* Exact SOS texts that already have an open dialog, so a repeated SOS from the same sender
	* pops no second dialog until stopSOSWarn clears the list.
	 */
	private ArrayList<String>SOSMessageList=new ArrayList<String>();
	/**
	* Put back to -1 each time another user starts talking.
	 *
	* Starts at -1, so the first playPreviousVoice moves it to 0 and plays the newest message.
	 */
	private int voiceDescIndex=-1;
	/**
	* Id of the last group whose entry was announced; 0 means none, which forces the next in-group
	* update to announce again.
	 */
	private long lastVoiceGroupId;
	private boolean firstHasWindowFocusAndService=true;
	private int currentBluetoothState=0;
	private boolean hasRegisteDynamicBroadcastReceiver=false;
	/**
	* Ids of senders whose message contained "sos", each added once; getSOSUserIds returns this
	* live list.
	 */
	private ArrayList<Long>SOSUserIds=new ArrayList<Long>();
	/**
	* Guards autoStartLeScan so it runs only on the first UpdateGroup pass.
	 */
	private boolean hasAutoStartLeScan=false;
	//是否有邀请的临时组
	private boolean hasTmpGroup=false;
	/**
	 * Evaluates to 60000 ms; exitSingleCallCallback is the runnable paired with it.
	 */
	private static final int Time_ExitSingleCall=1*60*1000;
	private ExitSingleCallCallback exitSingleCallCallback=new ExitSingleCallCallback();
	/**
	* Reset to true when a talk ends. On a talk start it takes the interrupt flag passed to
	* SetTalker.
	 */
	private boolean canInterrupt=true;
	/**
	* False for 2.1 s after each engine EnterGroup, so calls in that window are queued rather than
	* sent.
	 */
	private boolean canEnterGroup=true;
	private String lastVoiceText;
	/**
	* Time of the last successful credential fetch; manual reloads within 10 s of it are skipped.
	* It starts at 0, so the first manual reload always passes.
	 */
	private long lastReloadAccountPwdTime;
	/**
	* Chooses how the view is restored when a temporary group ends: enterGroupMode if true,
	* otherwise show type 1.
	 *
	* Set by enterSingleMode and cleared by enterGroupMode. enterGroupMode reads it so the exit
	* prompt is only spoken when single mode was really active.
	 *
	* Read by isSingleMode only; nothing here assigns it.
	 */
	private boolean isSingleMode=false;
	private static final int Time_ExitSingleMode=60*1000;
	private ExitSingleModeCallback exitSingleModeCallback=new ExitSingleModeCallback();
	private AlertDialog sosAlertDialog;
	/**
	* The overlay view is created lazily, reused while it stays attached, and dropped after
	* mManager removes it.
	 */
	private View suspendView;
	private int showTypeBeforreInviteTmp;
	/**
	* True while a credential request is in flight; it drops overlapping requests and is cleared
	* in both callbacks.
	 */
	private boolean hasRequestAccountPwd=false;
	/**
	* Set only after StartPTT and cleared before EndPTT, both on the handler thread; it blocks a
	* second start and makes a release without a start do nothing.
	 */
	private boolean isRecording=false;
	/**
	* After one successful fetch, automatic reloads (auto true) do nothing.
	 */
	private boolean hasReloadAccountPwd=false;
	/**
	* Makes auto-login happen at most once per service instance, but only after a network check
	* has passed.
	 */
	private boolean hasStartUpLogin=false;
	private boolean isTaskRun=false;
	private boolean destroyed=false;
	/**
	* Group held back while entry is throttled; 0 means none is waiting, and a newer request
	* overwrites an older one.
	 */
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
	/**
	* One-shot request consumed at the start of the next UpdateGroup pass, which switches to show
	* type 2 and clears it.
	 *
	* Set back to false when entering a group fails.
	 */
	private boolean changeShowUserType=false;
	/**
	 * Tone lengths in milliseconds passed to ToneGenerator.startTone: 60 for playTone and 200 for
	 * playLongTone.
	 */
	public static final int Tone_Duration_short=60;
	public static final int Tone_Duration_long=200;
	private StartPTTCallBack startPTTCallBack=new StartPTTCallBack();
	/**
	* Cleared at the start of every ShowLoginView callback.
	 *
	* Becomes true the first time a group is entered and gates the leave-group announcement.
	 */
	private boolean hasEnterGroup=false;
	private boolean hasRequestEnterGroup=false;
	/**
	* startUpLogin returns early until the 5 s welcome delay has set this.
	 */
	private boolean BeiFengWelcomeFinish=false;
	private SetGpsColorCallback setGpsColorCallback=new SetGpsColorCallback();
	/**
	* Only read for logging in sendPhoto.
	 */
	private boolean isSendingPicture=false;
	private Gson gson=new Gson();
	private CCTLedCallback cctLedCallback;
	private boolean hasTryLoginAlready=false;
	/**
	* Removed from the handler in setOffline so that a pending flash cannot override the offline
	* LED pattern posted right after it.
	 */
	private FlashLedCallback flashLedCallback;
	private PlayBeginVoiceCallBack playBeginVoiceCallBack=new PlayBeginVoiceCallBack();
	/**
	* Created once with the service, so the removeCallbacks call in SetTalker always targets the
	* same Runnable instance that was posted.
	 */
	private PlayEndVoiceCallBack playEndVoiceCallBack=new PlayEndVoiceCallBack();
	private ExitGroupCallBack exitGroupCallBack=new ExitGroupCallBack();
	/**
	 * One channel id serves both the notification channel created in initData and the LED
	 * notifications posted by the online and offline callbacks.
	 */
	public static final String ChannelId="PTT";
	public static final String ChannelName="PTT";
	/**
	* Reset to true, together with lastVoiceGroupId being reset to 0, whenever a login callback
	* leaves the status at 1.
	 *
	* Starts true so the first completed login is announced by voice; ShowUserListView clears it
	* right after reading it.
	 */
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
			String[] ledCommand={"/system/bin/sh","-c","echo "+led+" > /sys/devices/platform//mtk-kpd/driver/led_state"};
			try {
				Runtime.getRuntime().exec(ledCommand);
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
			if(Config.VersionType==Config.VERSION_Digi)
			{
				AndroidUtil.notififyLed(PocService.this, 2, LED_RED_ON, 1000, 500,
						BitmapFactory.decodeResource(getResources(), getIcon()),
						R.drawable.icon_offline, null, null, ChannelId);
			}
			if(Config.VersionType==Config.VERSION_tp_led)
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
			if(!Config.isYiLian()&&Config.VersionType!=Config.VERSION_shks)
			{
				if(Config.VersionType==Config.VERSION_shks_3300)
				{
					setLed_unipro(2, true, 1000, 4000);
				}
				else
				{
					if(Config.VersionType==Config.Version_Xinwh||Config.VersionType==Config.Version_Xinwh2||Config.VersionType==Config.VERSION_V128
							||Config.VersionType==Config.VERSION_pmr||Config.VersionType==Config.VERSION_alk||Config.VersionType==Config.Version_alk_home)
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
			if(Config.VersionType==Config.VERSION_lg)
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
		myPhoneStateListener=new MyPhoneStateListener(this);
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
		if(Config.VersionType==Config.VERSION_zfy_hytera)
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
		startKeyAccesibilityService();
	}
	
	/**
	 * Chooses a pair of parallel arrays by variant, where countryUrls[i] belongs to
	 * countryNames[i]. Four variants replace the first three names, so the default name array
	 * needs at least three entries.
	 */
	public void initUrlAndCountry()
	{
		if(Config.VersionType==Config.VERSION_diga)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_diga);
			countryNames=getResources().getStringArray(R.array.country_diga);
		}
		else if(Config.VersionType==Config.Version_HaloPTT)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_halo);
			countryNames=getResources().getStringArray(R.array.country_halo);
		}
		else if(Config.VersionType==Config.VERSION_qpatch)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_qpatch);
			countryNames=getResources().getStringArray(R.array.country_qpatch);
		}
		else if(Config.VersionType==Config.VERSION_puxing_en||Config.VersionType==Config.Version_puxing_en2)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_en);
			countryNames=getResources().getStringArray(R.array.country_en);
		}
		else if(Config.VersionType==Config.VERSION_ecar)
		{
			countryUrls=getResources().getStringArray(R.array.country_urls_ecar);
			countryNames=getResources().getStringArray(R.array.country_ecar);
		}
		else
		{
			countryUrls=getResources().getStringArray(R.array.country_urls);
			countryNames=getResources().getStringArray(R.array.country);
			if(Config.VersionType==Config.VERSION_zygg||Config.VersionType==Config.VERSION_ytyj||Config.VersionType==Config.VERSION_hnlsxx||Config.VersionType==Config.VERSION_dzjq)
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
				if(Config.VersionType==Config.VERSION_puxing_en)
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
		
	/**
	 * Every branch ends by calling startUpLogin and then reloadAccountPwd(true), in that order;
	 * only the last branch does so at once, without a prompt or the 5 s delay.
	 */
	public void OnStartUpLogin(){
		if(Config.isBeifeng()){
			if(GetLanguage()==0){
				voiceBroadcast(getString(R.string.BeiFengWelcome),true);
			}
			handler.postDelayed(new Runnable(){
				public void run() {
					// Must be set before startUpLogin, which otherwise returns without logging in
					// in this configuration.
					BeiFengWelcomeFinish=true;
					startUpLogin();
					reloadAccountPwd(true);
				}
			}, 5000);			
		}else if(Config.isYiLian()){
			handler.postDelayed(new Runnable(){
				public void run() {
					startUpLogin();
					reloadAccountPwd(true);
				}
			}, 5000);
		}else if(AndroidUtil.IsHome(PocService.this)){
			handler.postDelayed(new Runnable(){
				public void run() {
					startUpLogin();
					reloadAccountPwd(true);
				}
			}, 5000);				
		}else{
			// These version types play a numbered voice clip before the same 5 s delay.
			if(Config.VersionType==Config.VERSION_RedPTT||Config.VersionType==Config.Version_RedPTT_car){
				playVoice(14);
				handler.postDelayed(new Runnable(){
					public void run() {
						startUpLogin();
						reloadAccountPwd(true);
					}
				}, 5000);
			}else if(Config.VersionType==Config.VERSION_Digi){
				playVoice(31);
				handler.postDelayed(new Runnable(){
					public void run() {
						startUpLogin();
						reloadAccountPwd(true);
					}
				}, 5000);
			}else{
				startUpLogin();
				reloadAccountPwd(true);
			}
		}		
	}
	
	/**
	 * Without network it leaves hasStartUpLogin false, so a later call can still try. Auto-login
	 * follows the AutoLogin preference, whose default comes from Constant.
	 */
	public void startUpLogin(){
		Log.e("startUpLogin", "");
		if(checkNetWork(false)){
			if(Config.isBeifeng()){
				if(!BeiFengWelcomeFinish){
					return;
				}
			}
			if(!hasStartUpLogin){
				hasStartUpLogin=true;
				Boolean canAutoLogin= AndroidUtil.loadSharedPreferences(PocService.this,"AutoLogin",Constant.getAutoLogin(PocService.this));
				if(canAutoLogin){
					OnLogin();
				}
			}
		}
	}
	
	public void reloadAccountPwd(final boolean auto){
		// Posted to the handler, so the checks run later on its thread instead of inside the
		// caller.
		handler.post(new Runnable(){
			@Override
			public void run() {
				Log.e("reloadAccountPwd", "auto:"+auto);
				Log.i("reloadAccountPwd", "isUseIMEI"+Config.isUseIMEI());
				if(Config.isUseIMEI()){
					Log.i("reloadAccountPwd", "checkPhonePermission");
					if(AndroidUtil.checkPhonePermission(PocService.this)){
						Log.i("reloadAccountPwd", "checkNetWork");
						if(checkNetWork(false)){
							Log.i("reloadAccountPwd", "hasReloadAccountPwd:"+hasReloadAccountPwd);
							// With auto true it runs only if no fetch has succeeded yet; with auto
							// false it runs only if 10 s have passed since the last success.
							// Example: a manual call 4000 ms after a success fails 4000>=10000 and
							// is skipped.
							if((!auto||!hasReloadAccountPwd)&&(auto||(System.currentTimeMillis()-lastReloadAccountPwdTime>=10*1000))){
								String savedAccount = AndroidUtil.loadSharedPreferences(PocService.this, "Account", null);
								String savedPassword = AndroidUtil.loadSharedPreferences(PocService.this, "Password", null);
								boolean currentCanGetAccountByIMEI=AndroidUtil.loadSharedPreferences(PocService.this, "CanGetAccountByIMEI", false);
								Log.i("reloadAccountPwd", "CanGetAccountByIMEI:"+currentCanGetAccountByIMEI);
								Log.i("reloadAccountPwd", "isEmpty(account):"+TextUtils.isEmpty(savedAccount));
								Log.i("reloadAccountPwd", "isEmpty(password):"+TextUtils.isEmpty(savedPassword));
								// An automatic fetch goes ahead only when CanGetAccountByIMEI is
								// set or either stored credential is empty; a manual fetch always
								// goes ahead.
								if(!auto||currentCanGetAccountByIMEI||TextUtils.isEmpty(savedAccount)||TextUtils.isEmpty(savedPassword)){			
									// Identifiers are tried in priority order: slot 0 IMEI (id 0),
									// slot 1 IMEI (id 1), then the ICCID (id 2) only when
									// Config.useICCID allows it. If none is valid, nothing is
									// sent.
									String[] devideIMEI=AndroidUtil.getIMEI(PocService.this);
									
									String iccid=AndroidUtil.getICCID(PocService.this);
										
									if(CommonUtil.isAvailableIMEI(devideIMEI[0])){					
										loadAccountPwd(devideIMEI[0],0,auto);
									}else if(CommonUtil.isAvailableIMEI(devideIMEI[1])){
										loadAccountPwd(devideIMEI[1],1,auto);
									}else{
										if(Config.useICCID()){
											if(CommonUtil.isAvailableICCID(iccid)){
												loadAccountPwd(iccid,2,auto);
											}
										}
									}
								}
							}
						}
					}
				}
			}		
		});
	}
	
	/**
	 * IMEI ids 0 and 1 are sent as the device model, a hyphen, then the IMEI; for example model X1
	 * and IMEI 123 give X1-123. The ICCID (id 2) is sent without a prefix.
	 */
	public void loadAccountPwd(final String IMEI,final int IMEIID,final boolean auto){
		// A call made while a request is in flight is dropped without any notice.
		if(!hasRequestAccountPwd){
			hasRequestAccountPwd=true;
			String prefix="";
			if(IMEIID<2){
				prefix=Build.MODEL+"-";
			}
			Log.e("IMEI",prefix+IMEI);
			appAction.reloadAccountPwd(prefix+IMEI, new ActionCallbackListener<User>() {			
				@Override
				public void onSuccess(User data) {
					// Records the success time, blocks further automatic reloads, frees the
					// in-flight flag and clears CanGetAccountByIMEI, so later automatic reloads
					// depend only on whether the stored credentials are empty.
					lastReloadAccountPwdTime=System.currentTimeMillis();
					hasReloadAccountPwd=true;
					hasRequestAccountPwd=false;
					AndroidUtil.saveSharedPreferences(PocService.this, "CanGetAccountByIMEI", false);
					String imei_account = data.getAccount();
					String imei_password = data.getPassword();
					Log.e("imei_account", imei_account);
					if(imei_account!=null&&imei_password!=null){
						String savedAccount = AndroidUtil.loadSharedPreferences(PocService.this, "Account", null);
						String savedPassword = AndroidUtil.loadSharedPreferences(PocService.this, "Password", null);
						// Acts only when the fetched pair differs from the stored one: it
						// announces, saves, refreshes the main view if present and calls
						// checkLogin. Identical credentials cause no re-login.
						if(!imei_account.equals(savedAccount)||!imei_password.equals(savedPassword)){	
							voiceBroadcast(getString(R.string.reloadSuccess),false);
							AndroidUtil.saveSharedPreferences(PocService.this, "Account", imei_account);
							AndroidUtil.saveSharedPreferences(PocService.this, "Password", imei_password);
							if(mainView!=null){
								mainView.setEditTextValue();
							}
							checkLogin();
						}
					}else{
						// An unbound device is announced only for manual reloads.
						if(!auto)
							voiceBroadcast(getString(R.string.UnboundAccount),false);
					}
				}
				@Override
				public void onFailure(String errorEvent) {
					Log.e("onFailure",errorEvent);
					// The flag must be cleared before the retries below, or the recursive
					// loadAccountPwd would return at once. The fallback chain is id 0 to id 1,
					// else to the ICCID, and id 1 to the ICCID. A failed ICCID ends the chain, and
					// the error is voiced only for manual reloads.
					hasRequestAccountPwd=false;
					String[] devideIMEI=AndroidUtil.getIMEI(PocService.this);
					String iccid=AndroidUtil.getICCID(PocService.this);
					if(IMEIID==0&&CommonUtil.isAvailableIMEI(devideIMEI[1])){
						loadAccountPwd(devideIMEI[1],1,auto);
					}else if(IMEIID==0&&Config.useICCID()&&CommonUtil.isAvailableICCID(iccid)){
						loadAccountPwd(iccid,2,auto);
					}else if(IMEIID==1&&Config.useICCID()&&CommonUtil.isAvailableICCID(iccid)){
						loadAccountPwd(iccid,2,auto);
					}else{
						if(!auto)
							voiceBroadcast(errorEvent,false);
					}
				}
			});
		}		
	}
	
	/**
	 * State 0 is treated as logged out, so login starts at once. In other states the new
	 * credentials wait; in state 2 the service logs out first, with voice and the 2 s delay.
	 */
	public void checkLogin(){
		Log.e("checkLogin", "");
		if(GetCurrentState() == 0){
			OnLogin();
		}else{
			needReLogin=true;
			if(GetCurrentState() == 2){
				LogOut();
			}
		}
	}
	
	/**
	 * Acts only in state 0 with both credentials non-empty, and Login is called only if SaveParams
	 * returns 0. The country index falls back to getCountryIndex when none is saved.
	 */
	public void OnLogin(){
		Log.e("OnLogin", ""+GetCurrentState());
		hasTryLoginAlready=true;
		if (GetCurrentState() == 0) {
			String account = AndroidUtil.loadSharedPreferences(PocService.this,"Account",null);
			String password = AndroidUtil.loadSharedPreferences(PocService.this,"Password",null);
			int CountryIndex = AndroidUtil.loadSharedPreferences(PocService.this, "CountryIndex", getCountryIndex(this));    		
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
				if(SaveParams(account, password,CountryIndex)==0){
					voiceBroadcast(getString(R.string.logining),true);			
					Login();
					
					// Holds the CPU once login has started; onDestroy releases it through
					// releaseCPU.
					AndroidUtil.keepCPU(getApplicationContext());
				}
			}
		}		
	}
	
	public int SaveParams(String account,String password,int CountryIndex){
		
		int result;
		int loginMode=AndroidUtil.loadSharedPreferences(PocService.this,"LoginMode",1);
		String savedIp=null;
		
		if(loginMode==2){
			savedIp= AndroidUtil.loadSharedPreferences(this,"Ip", "0.0.0.0");
		}
		if(loginMode==1){
			String url;
			url = countryUrls[CountryIndex];
						
			// These version overrides replace the table entry for every country; the country
			// checks below may replace it again.
			if(Config.VersionType==Config.VERSION_iptalkie){
				url="http://hk%d.alpha-voice.example:29999/";
			}
			if(Config.VersionType==Config.VERSION_aoc){
				url="http://ptt%d.bravo-radio.example:29999/";
			}
			
			if (CountryIndex == CountryMap.getCountry().getSalvador()) {   			   			
				if(Config.VersionType==Config.VERSION_RedPTT||Config.VersionType==Config.Version_RedPTT_car){
					url = "http://poc%d.charlie-net.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getPanama()) {   	
	    		if(Config.VersionType==Config.VERSION_Fidanque){
					url = "http://poc%d.delta-comm.example:29999/";
	    		}
	    	} else	if (CountryIndex == CountryMap.getCountry().getThailand()) {
	    		if(Config.VersionType==Config.VERSION_spender){
					url = "http://sv%d.echo-link.example:29999/";
				}else if(Config.VersionType==Config.VERSION_KOM){
					url = "http://ptt%d.foxtrot-talk.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getVietnam()) {
	    		if(Config.VersionType==Config.VERSION_spender){
					url = "http://sv%d.echo-link.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getMyanmar()) {
	    		if(Config.VersionType==Config.VERSION_spender){
					url = "http://sv%d.echo-link.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getMexico()) {
	    		if(Config.VersionType==Config.VERSION_ecar){
	    			url = "http://mx%d.golf-net.example:29999/";
	    		}
	    	}
			
			// A null entry means the country has no server, so login stops before the engine is
			// touched.
			if(url == null){
				ShowLoginView(46,"");
				return -1;
			}			
			result = SetUrl(url);
			if(result == -1){
				ShowLoginView(46,"");
				return result;
			}
		}
		   	
    	
		// A password of exactly 40 characters goes to SetParamEncode; any other length goes to
		// SetParam.
		if(password.length()==40){
			result =SetParamEncode(savedIp,account,password);
		}else{
			result =SetParam(savedIp,account,password);
		}
		if(result == -1){
			ShowLoginView(45,"");
		}
		
		return result;
	}

    public void onStart(Intent intent, int startId){
    	Log.i("poc", "onStart");
    }
    
    /**
     * START_NOT_STICKY means Android does not recreate the service on its own after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("poc", "Received start id " + startId + ": " + intent);
        startForeground();
        return START_NOT_STICKY;
    }
    
    /**
     * Only on API 26 and up does it build a notification on channel PTT and call startForeground
     * with id 3. Any exception is caught and only logged, so the service keeps running without
     * foreground status.
     */
    public void startForeground(){ 	
    	try{    		
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){   		
	    		Notification notification=null;
	    		
	    		Notification.Builder builder= new Notification.Builder(this,"PTT");
	    		   		
	    		String text=getString(R.string.app_name)+" is runing...";
	    		builder.setContentTitle(getString(R.string.app_name))  
		        .setContentText(text)  
		        .setTicker(text)  
		        .setWhen(System.currentTimeMillis())  
		        .setOngoing(true)  		 
		        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),  
		                this.getIcon()))  
		        .setAutoCancel(true)  		        		       
		        .setPriority(Notification.PRIORITY_HIGH);
	    		
	    		notification= builder.build();       
	    		startForeground(3, notification);	    		
    		 }
    	}catch(Exception e){
    		Log.e("sendNotification", e.getMessage());
    	}
    }

    @Override
    public void onDestroy() {    
    	Log.i("poc", "onServiceDestroy");
    	destroyed = true;
    	// Teardown order matters: the engine is logged out, its tasks cancelled and then destroyed
    	// last, because the earlier steps still use it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){   		
    		stopForeground(true);
    	}
    	
    	// unregisterReceiver throws for a receiver that was never registered, hence the flag
    	// check.
    	if(hasRegisteDynamicBroadcastReceiver){
    		unregisterReceiver(myDynamicBroadcastReceiver);    		
    	}
    	
    	AndroidUtil.releaseCPU();   
    	
    	TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    	
    	synchronized (mToneGeneratorLock) {
    		if (mToneGenerator != null) {
    			mToneGenerator.release();
    			mToneGenerator = null;
    		}
    	}
    	
    	myFileUploadThread.interrupt();
    	
    	if(Config.VersionType==Config.VERSION_zfy_hytera){
    		try{		
    			mHardKeyManager.unRegisterHardKeyListener(myHardKeyListener);	
    		}catch(RemoteException e){
    			e.printStackTrace();    		
    		}
    	}

        pocEngine.Logout();
        pocEngine.TaskCancel();
        
        pocEngine.Destroy();  
        Self=null;

    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i("poc", "onBind");
    	
        return mBinder;
    }
  
	/**
	 * This and the simple methods that follow forward to pocEngine and return its values
	 * unchanged.
	 */
	public long GetId(){
        return pocEngine.GetID();
	}

	public String GetIp(){
	    return pocEngine.GetIp();
	}

	public String GetAccount(){
	    return pocEngine.GetAccount();
	}

	public String GetPassword(){
	    return pocEngine.GetPwd();
	}

	public int SetParam(String Ip,String Account,String Password){
	    return pocEngine.SetParam(Ip,Account,Password);
	}

	public int SetParamEncode(String Ip,String Account,String Password){
	    return pocEngine.SetParamEncode(Ip,Account,Password);
	}

	public int SetUrl(String Url){
	    return pocEngine.SetUrl(Url);
	}

	public String GetUrl(){
		return pocEngine.GetUrl();
	}

	/*
	 * 登录系统
	 */
	public int Login(){					    
		// Returns the engine code as it is; OnLogin ignores it.
		int code = pocEngine.Login();		
	    return code;
	}

	public int CancelLogin(){
		// The status is reset before the engine cancels, whatever the engine returns.
		Status_Current=1;
		voiceBroadcast(getString(R.string.CancelLogin), true);
	    return pocEngine.CancelLogin();
	}

	public void LogOut(){
		LogOut(true,true);
	}
	
	/**
	 * Status_Current is reset at once. With breakGroup the engine logout runs 2 s later on the
	 * handler; without it, the logout runs at once.
	 */
	public void LogOut(Boolean voice,boolean breakGroup) {		
		Status_Current = 1;
		if(voice) {
			if (MainView.IsExiting) {
				voiceBroadcast(getString(R.string.exiting),true);
			} else {
				voiceBroadcast(getString(R.string.logouting),true);
			}			
		}
		
		if(breakGroup){
	    	handler.postDelayed(new Runnable(){
				public void run() {
					pocEngine.Logout();
			    }
			}, 2000);
	    }else {
	    	pocEngine.Logout();			
        }
	}

	public int StartPTT(){
	    return pocEngine.StartPTT();
	}

	public int EndPTT(){
	    return pocEngine.EndPTT();
	}

	/**
	 * Returns -1 when not in state 2 or when the request is queued. Example: a call for group A at
	 * 0 s enters A and locks; calls for B at 1 s and C at 1.5 s each stop TTS and leave only C
	 * waiting. At 2.1 s the lock lifts and EnterGroup(C) runs with the showUser value of the call
	 * for A.
	 */
	public int EnterGroup(final long groupId,final boolean showUser){
		int code=-1;
		if(GetCurrentState() !=2){
			voiceBroadcast(getString(R.string.nowIsNotLogged),true);
		}else if(!canEnterGroup){
			TTSStop();
			needEnterGroupId=groupId;
			Log.e("set needEnterGroupId", needEnterGroupId+"");
		}else{
			canEnterGroup=false;
			handler.postDelayed(new Runnable(){
				public void run() {
					Log.e("needEnterGroupId", needEnterGroupId+"");
					canEnterGroup=true;
					// needEnterGroupId is cleared after the queued call, which has already set a
					// new 2.1 s lock of its own.
					if(needEnterGroupId>0){
						EnterGroup(needEnterGroupId, showUser);
						needEnterGroupId=0;
					}
			    }
			}, 2100);
			
			if(showUser){
				changeShowUserType=true;
			}
			code=pocEngine.EnterGroup(groupId);
		}
	    return code;
	}
	
	public int LeaveGroup() {
	    return pocEngine.LeaveGroup();
	}

	public int AddMonitorGroup(long groupId) {
	    return pocEngine.AddMonitorGroup(groupId);
	}

	public int RemoveMonitorGroup(long groupId) {
	    return pocEngine.RemoveMonitorGroup(groupId);
	}

	public int InviteTmpGroup(long[] ids) {
	    return pocEngine.InviteTmpGroup(ids);
	}
	
	public int PullUsersToGroup(long[] ids) {
	    return pocEngine.PullUsersToGroup(ids);
	}
	
	public int DisJoinUser(long[] ids) {
	    return pocEngine.DisJoinUser(ids);
	}

	public int GroupCount() {				
	    return pocEngine.GroupCount();
	}

	public long GetGroupId(int groupIdx) {
	    return pocEngine.GetGroupId(groupIdx);
	}

	public String GetGroupName(int groupIdx) {
	    return pocEngine.GetGroupName(groupIdx);
	}
	
	private int GroupIsMonitor(int groupIdx) {
	    return pocEngine.GroupIsMonitor(groupIdx);
	}

	public int GroupIsTmpGroup(int groupIdx) {
	    return pocEngine.GroupIsTmpGroup(groupIdx);
	}

	public int setLanguage(int Language) {
	    return pocEngine.SetLanguage(Language);
	}

	public int SetTTSStatus(int Status) {
	    return pocEngine.SetTTSStatus(Status);
	}

	/*
	 * groupIdx : 组索引
	 */
	public int getGroupUserCount(int groupIdx) {
	    return pocEngine.GroupUserCount(groupIdx);
	}

	public String getGroupUserName(int groupIdx, int userIdx) {
	    return pocEngine.GetGroupUserName(groupIdx,userIdx);
	}

	public int getGroupUserStatus(int groupIdx, int userIdx) {
	    return pocEngine.GetGroupUserStatus(groupIdx,userIdx);
	}

	public long getGroupUserId(int groupIdx, int userIdx) {
	    return pocEngine.GetGroupUserId(groupIdx,userIdx);
	}
	
	public long GetActiveGroupId(){
		return pocEngine.GetActiveGroupId();		
	}

	public String GetActiveGroupName() {
	    return pocEngine.GetActiveGroupName();
	}

	public String GetSelfName() {
	    return pocEngine.GetSelfName();
	}
	
	/**
	 * Other methods read this as 0 for logged out and 2 for logged in.
	 */
	public int GetCurrentState(){		
	    return pocEngine.GetCurrentState();
	}

	public int GetUserPrivilege() {
	    return pocEngine.GetPrivilege();
	}

	public int GetTmpGroupStatus(){
		return pocEngine.HasTmpGroup();
	}
	
	/**
	 * Under forceUseSpeex any requested format becomes 0. Returns -1 if the engine call throws.
	 */
	public int SetAudioFormat(int AudioFormat){
		if(Config.forceUseSpeex()){
			AudioFormat=0;
		} 
		int code=-1;
		try {
			code= pocEngine.SetAudioFormat(AudioFormat);
		} catch (Exception e) {
			Log.e("SetAudioFormat", e.getMessage());
		}
		return code;
		
	}
	
	/**
	 * Turns the engine's interval in seconds into milliseconds with a floor of 5000. For example 3
	 * becomes 3000 and is raised to 5000, while 60 gives 60000. Version type 49 always returns 0.
	 */
	public int GetLocationInterval(){
		int iTime=pocEngine.GetGpsInterval()*1000;		
		if(iTime<1000*5){
			iTime=1000*5;
		}else if(iTime==0){
			iTime=1000*30;
		}
		
		if(Config.VersionType==Config.VERSION_L5) {
			iTime=0;
		}else {
			Log.d("PocService", "GetLocationInterval:"+iTime);
		}
				
		return iTime;
	}
	
	/**
	 * Only caches the fix and its time; nothing reaches the engine until realSetGps runs.
	 */
	public void SetGps(float Lat,float Lng,double Altitude, float Bearing,float Speed) {
		iLastSetGpsTime=System.currentTimeMillis();
		Log.d("PocService", "SetGps lat:"+Lat+" lng:"+Lng+" time:"+iLastSetGpsTime);
		iLastLat=Lat;
		iLastLng=Lng;
		iAltitude=Altitude;
		iBearing=Bearing;		
		iSpeed=Speed;
	}

	public void realSetGps() {
		CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
	
		// Builds a semicolon-separated string, for example lat 1.5 and lng 2.0 give
		// lat:1.5;lng:2.0;direction:...;speed:...;elevation:...;
		String tmp= "lat:"+iLastLat+
					";lng:"+iLastLng+
					";direction:"+iBearing+
					";speed:"+iSpeed+
					";elevation:"+iAltitude+
					";";
		pocEngine.SetLocation(tmp);
		Log.d("PocService", "realSetGps:"+tmp);
		
		
		if(Config.IsPuxing()){	
			AndroidUtil.sendBroadcast(PocService.this, "unipro.location.color.set","location_color","red");
			// Removing the pending callback before reposting keeps a single one, due 10 s after
			// the most recent upload.
			handler.removeCallbacks(setGpsColorCallback);
			handler.postDelayed(setGpsColorCallback,10*1000);
		}
	}
	    		
	public void SendGroupMsg(long GroupId,String Msg) {
	    pocEngine.SendGroupMsg(GroupId, Msg);
	}

	public void SendUserMsg(long ToUserId,String Msg) {
	    pocEngine.SendUserMsg(ToUserId, Msg);
	}

	public void SendGroupData(final long GroupId,final byte[] data) {
	    pocEngine.SendGroupData(GroupId, data);
	}

	public void SendUserData(long ToUserId,byte[] data) {
	    pocEngine.SendUserData(ToUserId, data);
	}
	
	/**
	 * Sends a heartbeat of 6, or 40 when SavePower is on; the default comes from
	 * Constant.getDefaultSavePower.
	 */
	public void SetHeartTime(){
		int time=6;
		boolean SavePower= AndroidUtil.loadSharedPreferences(PocService.this, "SavePower", Constant.getDefaultSavePower());		
		
		if(SavePower){
			time=40;
		}
		Log.e("SetHeartTime", "time:"+time);
		currentHeartTime=time;
	    pocEngine.SetHeartTime(time);
	}

	public void SetLogType(int nType) {
	    pocEngine.SetLogType(nType);
	}

	public void ForceUserExit(long[] ids) {
	    pocEngine.ForceUserExit(ids);
	}

	public void InviteVideo(long ToUserId) {
	    pocEngine.InviteVideo(ToUserId);
	}

	public void SetAudioAdaptive(int mode) {
	    pocEngine.SetAudioAdaptive(mode);
	}

	public void AcceptVideo() {
	    pocEngine.AcceptVideo();
	}

	public void SendVideoData(byte[] data) {
	    // The length passed is always the whole array.
	    pocEngine.SendVideoData(data, data.length);
	}

	public void EndVideo() {
		Log.e("PocService","EndVideo");
	    pocEngine.EndVideo();
	}
	
	/**
	 * Passes the limit in seconds to the engine unchanged.
	 */
	public void SetPttTimeLimit(int second){
		pocEngine.SetPttTimeLimit(second);
	}

	class SOSDialogOnKeyListener implements  DialogInterface.OnKeyListener{

		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
		{
			// Falls back to -1 when no key is configured; no key event carries -1, so then nothing
			// is consumed.
			int CustomSOSKeyCode = AndroidUtil.loadSharedPreferences(PocService.this, "CustomSOSKeyCode",-1);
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
			boolean ShowOfflineUser = AndroidUtil.loadSharedPreferences(this, "ShowOfflineUser", Constant.getDefaultShowOffLineUser());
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
						if (Config.VersionType == Config.VERSION_Fidanque) {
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

							if (Config.VersionType == Config.VERSION_nanfeng) {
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
					if (Config.VersionType == Config.VERSION_nanfeng) {
						AndroidUtil.startMainActivity(PocService.this, PocService.this.getPackageName());
					}
					Boolean BrightScreenWhenCalling = AndroidUtil.loadSharedPreferences(PocService.this, "BrightScreenWhenCalling", Constant.getDefaultScreenOn());
					// These views and version types force the screen on regardless of the saved
					// setting.
					if (Config.isSimpleView() || Config.VersionType == Config.Version_JTSD || Config.VersionType == Config.VERSION_lg) {
						BrightScreenWhenCalling = true;
					}
					if (BrightScreenWhenCalling) {
						// For two version types the screen is turned on 1 s later by a separate
						// posted task.
						if (Config.VersionType == Config.VERSION_shks || Config.VersionType == Config.VERSION_shks_3300) {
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
							if (Config.VersionType == Config.Version_OpenPoc || Config.VersionType == Config.VERSION_Xinwei) {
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
		if (Config.VersionType != Config.VERSION_GroupCall_LimitVoice) {
			boolean VoiceBroadcastOn = AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
			if (VoiceBroadcastOn) {
				TTSSpeak(str,interrupt, true);
			}
		}
	}

	public void voiceBroadcast(String str, boolean interrupt, boolean judgeSpeek) {
		if (Config.VersionType != Config.VERSION_GroupCall_LimitVoice) {
			boolean VoiceBroadcastOn = AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
			if (VoiceBroadcastOn) {
				TTSSpeak(str,interrupt, judgeSpeek);
			}
		}
	}
	public void voiceOther(String str, boolean interrupt) {
		Log.e("voiceOther", str);
		if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
			boolean VoiceBroadcastOn = AndroidUtil.loadSharedPreferences(this,"VoiceBroadcast",Constant.getDefaultVoiceBroadcast());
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
                removeSOSView();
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
        // The logout of onDestroy ends here after stopForeground: a destroyed service leaves no notification.
        if (!destroyed)
            sendNotification();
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
                    if (Config.VersionType == Config.VERSION_Digi) {
                        // Blue is passed with 1000 and 0 as the timing arguments, together with
                        // the app icon and the offline drawable.
                        AndroidUtil.notififyLed(PocService.this, 2, Color.BLUE, 1000, 0,
                                BitmapFactory.decodeResource(getResources(), getIcon()),
                                R.drawable.icon_offline,
                                null, null, "PTT");
                    }
                    if (Config.VersionType == Config.VERSION_tp_led) {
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
        if(Config.VersionType == Config.VERSION_lg) {
            keepAliveDelayTime = 20 * 1000;
        }else if(Config.VersionType == Config.VERSION_t5) {
            keepAliveDelayTime = 60 * 1000;
        }
        else if(Config.VersionType == Config.Version_tyt) {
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
        if(Config.VersionType == Config.VERSION_nextel) {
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
                        if(Config.VersionType == Config.VERSION_zfy_fl){//SOS报警改成报警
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
                        if(Config.VersionType == Config.VERSION_nanfeng) {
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

	public void registerDynamicReceiver() {
		if (!hasRegisteDynamicBroadcastReceiver) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
			intentFilter.addAction("android.intent.action.SOS.down");
			intentFilter.addAction("android.intent.action.sos.down");
			intentFilter.addAction("com.android.intent.sos.down");
			intentFilter.addAction("com.android.intent.sos.up");
			intentFilter.addAction("android.intent.action.PTT.down");
			intentFilter.addAction("android.intent.action.PTT.up");
			intentFilter.addAction("android.intent.action.ptt.down");
			intentFilter.addAction("android.intent.action.ptt.up");
			intentFilter.addAction("Android.intent.action.PTT.down");
			intentFilter.addAction("Android.intent.action.PTT.up");
			intentFilter.addAction("Android.intent.action.PTT.dowm");
			intentFilter.addAction("com.android.intent.ptt.down");
			intentFilter.addAction("com.android.intent.ptt.up");
			intentFilter.addAction("com.android.action.ptt");
			intentFilter.addAction("android.intent.action.PTT");
			intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_DOWN");
			intentFilter.addAction("android.intent.action.PPTEVEVT_ACTION_UP");
			intentFilter.addAction("com.runbo.sos.key.down");
			intentFilter.addAction("com.runbo.sos.key.up");
			intentFilter.addAction("com.runbo.poc.key.down");
			intentFilter.addAction("com.runbo.poc.key.up");
			intentFilter.addAction("com.tintele.knobkey.channel");
			intentFilter.addAction("android.intent.action.limitChannelKey");
			intentFilter.addAction("android.intent.action.SOS");
			intentFilter.addAction("android.intent.action.button1Key");
			intentFilter.addAction("android.intent.action.button2Key");
			intentFilter.addAction("android.intent.action.volumeUpKey.down");
			intentFilter.addAction("android.intent.action.volumeDownKey.down");
			intentFilter.addAction("com.agold.hy.ptt.down");
			intentFilter.addAction("com.agold.hy.ptt");
			intentFilter.addAction("com.ntdj.ptt_down");
			intentFilter.addAction("com.ntdj.ptt_up");
			intentFilter.addAction("android.intent.action.knob.up");
			intentFilter.addAction("android.intent.action.knob.down");
			intentFilter.addAction("android.intent.action.key1.down");
			intentFilter.addAction("android.intent.action.key1.up");
			intentFilter.addAction("android.intent.action.key2.down");
			intentFilter.addAction("android.intent.action.key2.up");
			intentFilter.addAction("android.intent.action.key3.up");
			intentFilter.addAction("android.intent.action.key3.down");
			intentFilter.addAction("com.chivin.action.MEDIA_PTT_DOWN");
			intentFilter.addAction("com.chivin.action.MEDIA_PTT_UP");
			intentFilter.addAction("android.intent.action.conquest.SOS");
			intentFilter.addAction("com.fm.ptt_press");
			intentFilter.addAction("com.fm.sos_down");
			intentFilter.addAction("com.fm.sos_up");
			intentFilter.addAction("android.intent.action.CHANNELUP.down");
			intentFilter.addAction("android.intent.action.CHANNELUP.up");
			intentFilter.addAction("android.intent.action.CHANNELDOWN.down");
			intentFilter.addAction("android.intent.action.CHANNELDOWN.up");
			intentFilter.addAction("android.intent.action.CHANNELUP");
			intentFilter.addAction("android.intent.action.CHANNELDOWN");
			intentFilter.addAction("com.yl.sos.alert");
			intentFilter.addAction("com.yl.ptt.keydown");
			intentFilter.addAction("com.yl.ptt.keyup");
			intentFilter.addAction("com.creator.android.KEYCODE_F7");
			intentFilter.addAction("com.creator.android.KEYCODE_F7_UP");
			intentFilter.addAction("com.creator.android.KEYCODE_F7_DOWN");
			intentFilter.addAction("com.dfl.a9.camdown");
			intentFilter.addAction("com.dfl.a9.camup");
			intentFilter.addAction("com.android.extKey.voice.down");
			intentFilter.addAction("com.dfl.voice.longpress");
			intentFilter.addAction("com.android.extKey.voice.up");
			intentFilter.addAction("com.android.extKey.one.down");
			intentFilter.addAction("com.android.extKey.one.longpress");
			intentFilter.addAction("com.android.extKey.one.up");
			intentFilter.addAction("com.dfl.knob");
			intentFilter.addAction("com.dfl.channel.left");
			intentFilter.addAction("com.dfl.channel.right");
			intentFilter.addAction("com.simware.ACTION_PPTUP");
			intentFilter.addAction("com.simware.ACTION_PPTDOWN");
			intentFilter.addAction("com.simware.ACTION_KEY_UP");
			intentFilter.addAction("com.simware.ACTION_KEY_UP_LONG");
			intentFilter.addAction("com.simware.ACTION_KEY_DOWN");
			intentFilter.addAction("com.simware.ACTION_KEY_DOWN_LONG");
			intentFilter.addAction("android.intent.action.DOWN_PTT_KEY");
			intentFilter.addAction("android.intent.action.UP_PTT_KEY");
			intentFilter.addAction("com.android.ctyon.PTT.KEY_DOWN");
			intentFilter.addAction("com.android.ctyon.PTT.KEY_UP");
			intentFilter.addAction("android.intent.action.channelKey");
			intentFilter.addAction("android.intent.action.pocptt.down");
			intentFilter.addAction("android.intent.action.pocptt.up");
			intentFilter.addAction("Richtalk.dfl.a9.camdown");
			intentFilter.addAction("Richtalk.dfl.a9.camup");
			intentFilter.addAction("com.simware.action.ACTION_SOSUP");
			intentFilter.addAction("com.simware.action.ACTION_SOSDOWN");
			intentFilter.addAction("android.intent.action.pttUp.down");
			intentFilter.addAction("android.intent.action.pttDown.down");
			intentFilter.addAction("unipro.hotkey.ptt.down");
			intentFilter.addAction("unipro.hotkey.ptt.up");
			intentFilter.addAction("unipro.hotkey.sos.down");
			intentFilter.addAction("unipro.hotkey.sos.long");
			intentFilter.addAction("unipro.hotkey.sos.up");
			intentFilter.addAction("unipro.hotkey.vb.down");
			intentFilter.addAction("unipro.hotkey.vb.long");
			intentFilter.addAction("unipro.hotkey.vb.up");
			intentFilter.addAction("unipro.hotkey.home.down");
			intentFilter.addAction("unipro.hotkey.home.long");
			intentFilter.addAction("unipro.hotkey.home.up");
			intentFilter.addAction("unipro.hotkey.p1.down");
			intentFilter.addAction("unipro.hotkey.p2.down");
			intentFilter.addAction("unipro.hotkey.p3.down");
			intentFilter.addAction("unipro.hotkey.p1.long");
			intentFilter.addAction("unipro.hotkey.p2.long");
			intentFilter.addAction("unipro.hotkey.p3.long");
			intentFilter.addAction("unipro.hotkey.p1.up");
			intentFilter.addAction("unipro.hotkey.p2.up");
			intentFilter.addAction("unipro.hotkey.p3.up");
			intentFilter.addAction("unipro.hotkey.menu.down");
			intentFilter.addAction("unipro.hotkey.menu.long");
			intentFilter.addAction("unipro.hotkey.menu.up");
			intentFilter.addAction("unipro.hotkey.call.down");
			intentFilter.addAction("unipro.hotkey.call.long");
			intentFilter.addAction("unipro.hotkey.call.up");
			intentFilter.addAction("unipro.hotkey.volume.down");
			intentFilter.addAction("unipro.hotkey.volume.up");
			intentFilter.addAction("unipro.hotkey.help.long");
			intentFilter.addAction("com.jaltatix.set.v2");
			intentFilter.addAction("android.com.sos");
			intentFilter.addAction("com.android.action.record_playback");
			intentFilter.addAction("com.jaltatix.group.toggle");
			intentFilter.addAction("com.jaltatix.user.previous");
			intentFilter.addAction("com.jaltatix.user.next");
			intentFilter.addAction("com.jaltatix.user.invite");
			intentFilter.addAction("com.jaltatix.user.disjoin");
			intentFilter.addAction("com.jaltatix.user.pull");
			intentFilter.addAction("com.jaltatix.group.previous");
			intentFilter.addAction("com.jaltatix.group.next");
			intentFilter.addAction("com.jaltatix.group.monitor");
			intentFilter.addAction("com.jaltatix.group.enter");
			intentFilter.addAction("com.jaltatix.group.exit");
			intentFilter.addAction("com.jaltatix.ptt.down");
			intentFilter.addAction("com.jaltatix.ptt.up");
			intentFilter.addAction("com.jaltatix.setting");
			intentFilter.addAction("com.jaltatix.get.info");
			intentFilter.addAction("com.jaltatix.login");
			intentFilter.addAction("com.jaltatix.logout");
			intentFilter.addAction("com.jaltatix.nfc.pushcard");
			intentFilter.addAction("com.jaltatix.gps.pushcard");
			intentFilter.addAction("android.intent.zrk.button1.down");
			intentFilter.addAction("android.intent.zrk.button1.up");
			intentFilter.addAction("android.intent.zrk.button2.down");
			intentFilter.addAction("android.intent.zrk.button2.up");
			intentFilter.addAction("android.intent.action.GLOBAL_BUTTON");
			intentFilter.addAction("android.intent.action.KEY_EVENT");
			intentFilter.addAction("com.android.action.start_group");
			intentFilter.addAction("com.android.action.start_contacts");
			intentFilter.addAction("com.jaltatix.set.DealerPassword");
			intentFilter.addAction(getPackageName() + ".ACT_AT_COMMAND");
			intentFilter.addAction("com.jaltatix.show.account");
			intentFilter.addAction("com.jaltatix.show.area");
			intentFilter.addAction("com.android.action.F4");
			intentFilter.addAction("com.android.action.F5");
			intentFilter.addAction("com.android.action.F10");
			intentFilter.addAction("com.android.action.F9");
			intentFilter.addAction("com.sdream.ls.SOS.down");
			intentFilter.addAction("com.sdream.ls.SOS.up");
			intentFilter.addAction("com.sdream.ls.PTT.down");
			intentFilter.addAction("com.sdream.ls.PTT.up");
			intentFilter.addAction("com.sdream.ls.OPEN.down");
			intentFilter.addAction("com.sdream.ls.OPEN.UP");
			intentFilter.addAction("com.sdream.ls.F1.down");
			intentFilter.addAction("com.sdream.ls.F1.UP");
			intentFilter.addAction("com.sdream.ls.F2.down");
			intentFilter.addAction("com.sdream.ls.F2.UP");
			intentFilter.addAction("com.sdream.ls.F3.down");
			intentFilter.addAction("com.sdream.ls.F3.UP");
			intentFilter.addAction("com.android.callKey.down");
			intentFilter.addAction("com.android.callKey.up");
			intentFilter.addAction("com.jaltatix.show.setting");
			intentFilter.addAction("android.intent.action.ptyt.key");
			intentFilter.addAction("android.app.action.SOS.key");
			intentFilter.addAction("unipro.hotkey.headset.ptt.down");
			intentFilter.addAction("unipro.hotkey.headset.ptt.up");
			intentFilter.addAction("android.intent.action.status");
			intentFilter.addAction("android.ptt.curr.info.play");
			intentFilter.addAction("android.ptt.curr.user");
			intentFilter.addAction("android.ptt.curr.group");
			intentFilter.addAction("android.intent.action.batt.level");
			intentFilter.addAction("android.intent.action.BSOS.down");
			intentFilter.addAction("com.dfl.voice.up");
			intentFilter.addAction("com.dfl.voice.down");
			intentFilter.addAction("com.dfl.lowpower.level");
			intentFilter.addAction("android.intent.action.SOS.up");
			intentFilter.addAction("android.intent.action.sos.up");
			intentFilter.addAction("android.intent.action.P1.down");
			intentFilter.addAction("android.intent.action.P1.up");
			intentFilter.addAction("android.intent.action.P2.down");
			intentFilter.addAction("android.intent.action.P2.up");
			intentFilter.addAction("android.intent.action.P3.down");
			intentFilter.addAction("android.intent.action.P3.up");
			intentFilter.addAction("android.intent.action.P4.down");
			intentFilter.addAction("android.intent.action.P4.up");
			intentFilter.addAction("com.android.system.key");
			intentFilter.addAction("com.android.cusKey.ptt.down");
			intentFilter.addAction("com.android.cusKey.ptt.up");
			intentFilter.addAction("com.android.cusKey.video.down");
			intentFilter.addAction("com.android.cusKey.video.longPress");
			intentFilter.addAction("com.android.cusKey.video.up");
			intentFilter.addAction("com.android.cusKey.audio.down");
			intentFilter.addAction("com.android.cusKey.audio.longPress");
			intentFilter.addAction("com.android.cusKey.audio.up");
			intentFilter.addAction("com.android.cusKey.capture.down");
			intentFilter.addAction("com.android.cusKey.capture.longPress");
			intentFilter.addAction("com.android.cusKey.capture.up");
			intentFilter.addAction("com.android.cusKey.infrared.down");
			intentFilter.addAction("com.android.cusKey.infrared.longPress");
			intentFilter.addAction("com.android.cusKey.infrared.up");
			intentFilter.addAction("android.intent.action.EXT_PTT.down");
			intentFilter.addAction("android.intent.action.EXT_PTT.up");
			intentFilter.addAction("com.jaltatix.voice.last");
			intentFilter.addAction("com.zello.ptt.down");
			intentFilter.addAction("com.zello.ptt.up");
			intentFilter.addAction("android.intent.action.SOS_LONG");
			intentFilter.addAction("android.intent.action.PTT_DOWN");
			intentFilter.addAction("android.intent.action.PTT_UP");
			intentFilter.addAction("com.jaltatix.set.account");
			intentFilter.addAction("com.tonmx.app.key.event.Action");
			intentFilter.addAction("android.intent.action.ACTION_PTTKEY_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_PTTKEY_UP");
			intentFilter.addAction("android.intent.action.ACTION_RECORD_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_VIDEO_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_CAMERA_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_SOS_LONG_PRESS");
			intentFilter.addAction("com.dfl.s02.pttDown");
			intentFilter.addAction("com.dfl.s02.pttup");
			intentFilter.addAction("com.pinhuan.action.PTT_DOWN");
			intentFilter.addAction("com.pinhuan.action.PTT_UP");
			intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.PERSON_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.PERSON");
			intentFilter.addAction("com.pinhuan.action.longpressed.MENU_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.MENU_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.MENU");
			intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_DOWN");
			intentFilter.addAction("com.pinhuan.action.longpressed.GROUP_UP");
			intentFilter.addAction("com.pinhuan.action.pressed.GROUP");
			intentFilter.addAction("unipro.hotkey.back.long");
			intentFilter.addAction("unipro.hotkey.up.dpad.long");
			intentFilter.addAction("unipro.hotkey.down.dpad.long");
			intentFilter.addAction("com.runbo.knobkey.channel");
			intentFilter.addAction("android.intent.action.ACTION_LASER_DOWN");
			intentFilter.addAction("android.intent.action.ACTION_LASER_UP");
			intentFilter.addAction("unipro.hotkey.back.down");
			intentFilter.addAction("unipro.hotkey.back.down");
			intentFilter.addAction("android.intent.action.side_key.keydown.PTT");
			intentFilter.addAction("android.intent.action.side_key.keyup.PTT");
			intentFilter.addAction("android.intent.action.side_key.keydown.SOS");
			intentFilter.addAction("android.intent.action.side_key.keyup.SOS");
			intentFilter.addAction("zzx_action_up_keycode_volume_up");
			intentFilter.addAction("zzx_action_down_keycode_volume_up");
			intentFilter.addAction("zzx_action_capture");
			intentFilter.addAction("zzx_action_record");
			intentFilter.addAction("zzx_action_mic");
			intentFilter.addAction("com.android.action.F8");
			intentFilter.addAction("android.intent.action.ext_fun.down");
			intentFilter.addAction("android.intent.action.ext_fun.up");
			intentFilter.addAction("android.intent.action.ext_p3.down");
			intentFilter.addAction("android.intent.action.ext_p3.up");
			intentFilter.addAction("android.intent.action.ext_ptt.down");
			intentFilter.addAction("android.intent.action.ext_ptt.up");
			intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.prev");
			intentFilter.addAction("com.ruggear.intent.action.PTT.CHANNEL.next");
			intentFilter.addAction("com.ruggear.intent.action.SOS");
			intentFilter.addAction("alk.hotkey.ptt.down");
			intentFilter.addAction("alk.hotkey.ptt.up");
			intentFilter.addAction("alk.hotkey.p1.down");
			intentFilter.addAction("alk.hotkey.p1.long");
			intentFilter.addAction("alk.hotkey.p1.up");
			intentFilter.addAction("alk.hotkey.p2.down");
			intentFilter.addAction("alk.hotkey.p2.long");
			intentFilter.addAction("alk.hotkey.p2.up");
			intentFilter.addAction("com.android.erobbing.alarm_switch");
			intentFilter.addAction("com.android.action.selfkey");
			intentFilter.addAction("com.android.switch_predefine_up");
			intentFilter.addAction("com.android.switch_predefine_down");
			intentFilter.addAction("android.intent.action.ppt");
			intentFilter.addAction("com.sdream.ls.VOLUME_DOWN.down");
			intentFilter.addAction("com.hda.sosdown");
			intentFilter.addAction("com.hda.sosup");
			intentFilter.addAction("com.hda.soslongpress");
			intentFilter.addAction("com.hda.multidown");
			intentFilter.addAction("com.hda.multiup");
			intentFilter.addAction("com.hda.multilongpress");
			intentFilter.addAction("com.hda.recorddown");
			intentFilter.addAction("com.hda.recordup");
			intentFilter.addAction("com.hda.recordlongpress");
			intentFilter.addAction("com.hda.photodown");
			intentFilter.addAction("com.hda.photoup");
			intentFilter.addAction("com.hda.photolongpress");
			intentFilter.addAction("com.hda.videodown");
			intentFilter.addAction("com.hda.videoup");
			intentFilter.addAction("com.hda.videolongpress");
			intentFilter.addAction("com.hda.tagdown");
			intentFilter.addAction("com.hda.tagup");
			intentFilter.addAction("com.hda.taglongpress");
			intentFilter.addAction("intent.action.GOSO_QUICK_ACCESS_APP");
			intentFilter.addAction("android.intent.action.GOSOHELPER_CALL");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F2");
			intentFilter.addAction("com.simware.action.KEY_UP_F2");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F1");
			intentFilter.addAction("com.simware.action.KEY_UP_F1");
			intentFilter.addAction("com.simware.action.KEY_DOWN_F3");
			intentFilter.addAction("com.simware.action.KEY_UP_F3");
			intentFilter.addAction("com.simware.action.SOS_LONG_PRESS");
			intentFilter.addAction("android.ppt.select.group");
			intentFilter.addAction("android.ppt.select.member");
			intentFilter.addAction("android.ptt.select.idle");
			intentFilter.addAction("unipro.hotkey.volumedown.down");
			intentFilter.addAction("unipro.hotkey.volumeup.down");
			intentFilter.addAction("com.android.knob.add");
			intentFilter.addAction("com.android.knob.sub");
			intentFilter.addAction("com.android.action.sos");
			intentFilter.addAction("android.ptt.curr.batt.level");
			intentFilter.addAction("android.intent.action.GROUP_NAME");
			intentFilter.addAction("android.intent.action.GROUP.down");
			intentFilter.addAction("android.intent.action.GROUP.up");
			intentFilter.addAction("android.intent.action.android.SOS");
			intentFilter.addAction("com.android.action.KEY_PTT_MAIN_DOWN");
			intentFilter.addAction("com.android.action.KEY_PTT_MAIN_UP");
			intentFilter.addAction("com.simware.action.CHANNEL_LEFT");
			intentFilter.addAction("com.simware.action.CHANNEL_RIGHT");
			intentFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
			intentFilter.setPriority(Integer.MAX_VALUE);
			myDynamicBroadcastReceiver = new MyDynamicBroadcastReceiver(this);
			registerReceiver(myDynamicBroadcastReceiver, intentFilter);
			hasRegisteDynamicBroadcastReceiver = true;
		}
	}

	/**
	 * 点亮PH H6 按键 LED灯
	 *
	 * @param state 0表示关灯，1表示红灯，2表示蓝灯
	 */
	public void H6LedOn(int state) {
		if (state == 0) {
			// 关灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.turn_off");
		} else if (state == 1) {
			// 点亮红灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.red");
		} else if (state == 2) {
			// 点亮蓝灯
			AndroidUtil.sendBroadcast(this, "com.pinhuan.led.ptt.blue");
		}
	}
	/**
	 * 设置T5 LED灯
	 * @param state 0、1、2 分别发送不同的广播
	 */
	public void setT5Led(int state) {
		if (state == 0) {
			AndroidUtil.sendBroadcast(this, "qchat_cancel_noti");
		} else if (state == 1) {
			AndroidUtil.sendBroadcast(this, "qchat_state_call");
		} else if (state == 2) {
			AndroidUtil.sendBroadcast(this, "qchat_incom_call");
		}
	}

	/**
	 * 发送状态为通知栏通知
	 */
	public void sendNotification() {
		String onlineStatusString = getString(R.string.offline);
		// 如果为在线状态
		if (GetCurrentState() == 2) {
			onlineStatusString = getString(R.string.online);
		}
		String title = getString(R.string.currentStatus) + onlineStatusString;
		String content = getString(R.string.touchCanOpenSoftware);
		int priority = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			priority = 3;
		}
		AndroidUtil.sendNotification(this, GetCurrentState(), priority, title, content, title, BitmapFactory.decodeResource(getResources(), getIcon()), getSmallIcon(), "PTT");
	}


    /**
     * Walks a chain of equality tests against Config.VersionType, and the first match wins. A
     * value with no branch keeps normal_small, and getSmallIcon relies on that. Some drawables are
     * shared: 21 and 175 map to one icon, and 103 reuses the icon of 51.
     */
    public int getIcon() {
        int icon = R.drawable.normal_small;

        if (Config.VersionType == Config.Version_MOTOPLUS) {
            icon = R.drawable.mynet;
        } else if (Config.VersionType == Config.Version_P2Talk) {
            icon = R.drawable.p2talk;
        } else if (Config.VersionType == Config.Version_Mega) {
            icon = R.drawable.megaptt;
        } else if (Config.VersionType == Config.Version_iPTT) {
            icon = R.drawable.iptt;
        } else if (Config.VersionType == Config.Version_Neural) {
            icon = R.drawable.neural;
        } else if (Config.VersionType == Config.Version_GalaxyPTT) {
            icon = R.drawable.galaxyptt;
        } else if (Config.VersionType == Config.Version_Pink) {
            icon = R.drawable.pink;
        } else if (Config.VersionType == Config.Version_Radio) {
            icon = R.drawable.smart_radio;
        } else if (Config.VersionType == Config.Version_HaloPTT) {
            icon = R.drawable.haloptt;
        } else if (Config.VersionType == Config.Version_GRS) {
            icon = R.drawable.grs;
        } else if (Config.VersionType == Config.Version_Dispacther) {
            icon = R.drawable.dispacther;
        } else if (Config.VersionType == Config.VERSION_RadioTrunk) {
            icon = R.drawable.radiotrunk;
        } else if (Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car) {
            icon = R.drawable.red;
        } else if (Config.VersionType == Config.VERSION_KOM) {
            icon = R.drawable.kom;
        } else if (Config.VersionType == Config.VERSION_UNIVOX) {
            icon = R.drawable.univox;
        } else if (Config.VersionType == Config.VERSION_LTE) {
            icon = R.drawable.lte;
        } else if (Config.VersionType == Config.Version_Talkee) {
            icon = R.drawable.talkee;
        } else if (Config.VersionType == Config.Version_Toooair || Config.VersionType == Config.VERSION_toooair_nomap) {
            icon = R.drawable.toooair;
        } else if (Config.VersionType == Config.Version_Bdwt) {
            icon = R.drawable.bdwt;
        } else if (Config.VersionType == Config.Version_Aero) {
            icon = R.drawable.aero;
        } else if (Config.VersionType == Config.Version_JTSD) {
            icon = R.drawable.jtsd;
        } else if (Config.VersionType == Config.Version_JXT) {
            icon = R.drawable.jxt;
        } else if (Config.VersionType == Config.Version_FORTECOM) {
            icon = R.drawable.fortecom;
        } else if (Config.VersionType == Config.Version_Nuevin) {
            icon = R.drawable.nuevin;
        } else if (Config.VersionType == Config.Version_PlanetComms) {
            icon = R.drawable.planetcomms;
        } else if (Config.VersionType == Config.Version_RadioTone) {
            icon = R.drawable.radiotone;
        } else if (Config.VersionType == Config.Version_TomTalk) {
            icon = R.drawable.tomtalk;
        } else if (Config.VersionType == Config.Version_VALNERIX) {
            icon = R.drawable.valnerix;
        } else if (Config.VersionType == Config.VERSION_iptalkie) {
            icon = R.drawable.iptalkie;
        } else if (Config.VersionType == Config.VERSION_nextel) {
            icon = R.drawable.nextel;
        } else if (Config.VersionType == Config.VERSION_diga) {
            icon = R.drawable.diga;
        } else if (Config.VersionType == Config.VERSION_Crelosa) {
            icon = R.drawable.crelosa;
        } else if (Config.VersionType == Config.VERSION_GroupCall) {
            icon = R.drawable.groupcall;
        } else if (Config.VersionType == Config.VERSION_Peak) {
            icon = R.drawable.peak;
        } else if (Config.VersionType == Config.VERSION_ytcs) {
            icon = R.drawable.ytcs;
        } else if (Config.VersionType == Config.VERSION_ytga) {
            icon = R.drawable.ytga;
        } else if (Config.VersionType == Config.VERSION_prs) {
            icon = R.drawable.prs;
        } else if (Config.VersionType == Config.VERSION_pmr) {
            icon = R.drawable.pmr;
        } else if (Config.VersionType == Config.VERSION_Fidanque) {
            icon = R.drawable.fidanque;
        } else if (Config.VersionType == Config.VERSION_Apoc) {
            icon = R.drawable.apoc;
        } else if (Config.VersionType == Config.VERSION_hltx) {
            icon = R.drawable.hltx;
        } else if (Config.VersionType == Config.VERSION_stn) {
            icon = R.drawable.stn;
        } else if (Config.VersionType == Config.VERSION_409) {
            icon = R.drawable.i409;
        } else if (Config.VersionType == Config.VERSION_click) {
            icon = R.drawable.click;
        } else if (Config.VersionType == Config.VERSION_qpatch) {
            icon = R.drawable.qpatch;
        } else if (Config.VersionType == Config.VERSION_ytt) {
            icon = R.drawable.ytt;
        } else if (Config.VersionType == Config.VERSION_Intelcom) {
            icon = R.drawable.intelcom;
        } else if (Config.VersionType == Config.VERSION_InstantCom) {
            icon = R.drawable.instantcom;
        } else if (Config.VersionType == Config.VERSION_nextel) {
            icon = R.drawable.nextel;
        } else if (Config.VersionType == Config.VERSION_SGT) {
            icon = R.drawable.sgt;
        } else if (Config.VersionType == Config.VERSION_skypoint) {
            icon = R.drawable.skypoint;
        } else if (Config.VersionType == Config.VERSION_spender) {
            icon = R.drawable.spender;
        } else if (Config.VersionType == Config.VERSION_delta) {
            icon = R.drawable.delta;
        } else if (Config.VersionType == Config.VERSION_paracom) {
            icon = R.drawable.paracom;
        } else if (Config.VersionType == Config.VERSION_ptt_tech) {
            icon = R.drawable.ptt_tech;
        } else if (Config.VersionType == Config.VERSION_NETWORKS) {
            icon = R.drawable.networks;
        } else if (Config.VersionType == Config.VERSION_Syco) {
            icon = R.drawable.syco;
        } else if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
            icon = R.drawable.groupcall;
        } else if (Config.VersionType == Config.VERSION_spender) {
            icon = R.drawable.spender;
        } else if (Config.VersionType == Config.VERSION_pocradio) {
            icon = R.drawable.pocradio;
        } else if (Config.VersionType == Config.VERSION_hunet) {
            icon = R.drawable.hunet;
        } else if (Config.VersionType == Config.VERSION_rdt) {
            icon = R.drawable.rdt;
        } else if (Config.VersionType == Config.VERSION_lau) {
            icon = R.drawable.lau;
        } else if (Config.VersionType == Config.VERSION_idata) {
            icon = R.drawable.idata;
        } else if (Config.VersionType == Config.VERSION_smart) {
            icon = R.drawable.smartptt;
        } else if (Config.VersionType == Config.VERSION_zygg) {
            icon = R.drawable.zygg;
        } else if (Config.VersionType == Config.VERSION_multiradio) {
            icon = R.drawable.multiradio;
        } else if (Config.VersionType == Config.VERSION_nion) {
            icon = R.drawable.nion;
        } else if (Config.VersionType == Config.VERSION_global) {
            icon = R.drawable.global;
        } else if (Config.VersionType == Config.VERSION_ecar) {
            icon = R.drawable.ecar;
        } else if (Config.VersionType == Config.VERSION_position) {
            icon = R.drawable.positionptt;
        } else if (Config.VersionType == Config.VERSION_aoc) {
            icon = R.drawable.aoc;
        } else if (Config.VersionType == Config.VERSION_ytyj) {
            icon = R.drawable.ytyj;
        } else if (Config.VersionType == Config.VERSION_OptionTelecom) {
            icon = R.drawable.optiontelecom;
        } else if (Config.VersionType == Config.VERSION_Innotech) {
            icon = R.drawable.innotech;
        } else if (Config.VersionType == Config.VERSION_hnlsxx) {
            icon = R.drawable.hnlsxx;
        } else if (Config.VersionType == Config.VERSION_NISPSAS) {
            icon = R.drawable.nispsas;
        } else if (Config.VersionType == Config.VERSION_NPTT) {
            icon = R.drawable.nptt;
        } else if (Config.VersionType == Config.VERSION_asin) {
            icon = R.drawable.asin;
        } else if (Config.VersionType == Config.VERSION_ecotalk) {
            icon = R.drawable.ecotalk;
        } else if (Config.VersionType == Config.VERSION_jtzf) {
            icon = R.drawable.jtzf;
        } else if (Config.VersionType == Config.VERSION_starcom) {
            icon = R.drawable.starcom;
        } else if (Config.VersionType == Config.VERSION_izafe) {
            icon = R.drawable.izafe;
        } else if (Config.VersionType == Config.VERSION_track) {
            icon = R.drawable.trackptt;
        } else if (Config.VersionType == Config.VERSION_Wirlcomm) {
            icon = R.drawable.wirlcomm;
        } else if (Config.VersionType == Config.VERSION_Dynacom) {
            icon = R.drawable.dynacom;
        } else if (Config.VersionType == Config.VERSION_WYZU) {
            icon = R.drawable.wyzu;
        } else if (Config.VersionType == Config.VERSION_Digi) {
            icon = R.drawable.digi;
        }

        return icon;
    }

    /**
     * Starts from getIcon and only swaps in a smaller variant for a few versions. For example,
     * VersionType 3 gets no swap and returns the same drawable as getIcon, while an unmatched
     * version gets smalllogo instead of normal_small.
     */
    public int getSmallIcon() {
        int iconId = getIcon();
        // This test runs first. getIcon returns normal_small only for versions it does not list,
        // and 67, 27, 112, 43, 57 and 114 are all listed there, so the later branches are reached
        // only for those branded versions.
        if (iconId == R.drawable.normal_small) {
            iconId = R.drawable.smalllogo;
        } else if (Config.VersionType == Config.VERSION_409) {
            iconId = R.drawable.i409_small;
        } else if (Config.VersionType == Config.Version_Toooair || Config.VersionType == Config.VERSION_toooair_nomap) {
            iconId = R.drawable.toooair2;
        } else if (Config.VersionType == Config.VERSION_iptalkie) {
            iconId = R.drawable.iptalkie_small;
        } else if (Config.VersionType == Config.VERSION_pmr) {
            iconId = R.drawable.pmr_small;
        } else if (Config.VersionType == Config.VERSION_rdt) {
            iconId = R.drawable.smalllogo;
        }
        return iconId;
    }

    /**
     * The screen is woken and the keyguard dropped before the state check. This means even the
     * not-logged-in prompt plays with the screen on.
     */
    public void changeShowType(int type) {
        AndroidUtil.ScreenOn(this);
        AndroidUtil.disableKeyguard(this);
        if (GetCurrentState() == 2) {
            // ShowType is assigned before updateGroupAndUserList and the view calls, so anything
            // they read from ShowType already sees the new value.
            ShowType = type;
            updateGroupAndUserList();
            if (mainView != null) {
                // In simple view the group content view is forced first, so the refresh and
                // onChangeUserListShow act on that screen.
                if (Config.isSimpleView())
                    mainView.setContentView(MainView.View_Group);
                mainView.UI_UpdateGroup();
                mainView.onChangeUserListShow(type);
            }

            // VersionType 139 still gets the state and view update but does not bring the main
            // activity to the front.
            if (Config.VersionType != Config.Version_cd)
                AndroidUtil.startMainActivity(getApplicationContext(),
                        getPackageName());
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * Unlike changeShowType, this leaves ShowType untouched and always starts the main activity,
     * with no VersionType exception.
     */
    public void showGroupView() {
        AndroidUtil.ScreenOn(this);
        AndroidUtil.disableKeyguard(this);
        if (GetCurrentState() == 2) {
            if (mainView != null)
                mainView.setContentView(MainView.View_Group);
            AndroidUtil.startMainActivity(getApplicationContext(),
                    getPackageName());
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * When ShowType is 1, this enters single mode unless isNotInGroup() reports no group, in which
     * case only the notInGroup prompt plays. Any other ShowType returns to group mode, so for
     * example ShowType 2 leads to enterGroupMode and then changeShowType(1).
     */
    public void toggleSingleMode() {
        if (GetCurrentState() == 2) {
            if (ShowType == 1) {
                if (isNotInGroup()) {
                    voiceBroadcast(getString(R.string.notInGroup), true);
                } else {
                    enterSingleMode();
                }
            } else {
                enterGroupMode();
            }
        } else {
            voiceBroadcast(getString(R.string.nowIsNotLogged), true);
        }
    }

    /**
     * The default single-call view is ShowType 2, which plays the enterSingleCall prompt.
     */
    public void enterSingleMode() {
        enterSingleMode(2);
    }

    /**
     * isSingleMode and the delayed exit are set before changeShowType runs, and that happens
     * whatever the login state is. The view only switches when the state is 2. The prompt depends
     * on showType: 2 plays enterSingleCall, and any other value plays enterFriendSingleCall.
     */
    public void enterSingleMode(int showType) {
        isSingleMode = true;
        postDelayExitSingleMode();
        changeShowType(showType);
        resetSelectedUserId();
        if (showType == 2) {
            voiceBroadcast(getString(R.string.enterSingleCall), true);
        } else {
            voiceBroadcast(getString(R.string.enterFriendSingleCall), true);
        }

    }

    /**
     * Zero in both ids means that no user or buddy is currently selected.
     */
    public void resetSelectedUserId() {
        this.selectedUserId = 0;
        this.selectBuddyId = 0;
    }

    /**
     * When HasTmpGroup() reports one, singleCall() is invoked before the view goes back to
     * ShowType 1.
     */
    public void enterGroupMode() {
        if (HasTmpGroup()) {
            singleCall();
        }
        changeShowType(1);
        // isSingleMode is read before it is cleared on the next line. Swapping the two steps would
        // silence the exitSingleCall prompt every time.
        if (isSingleMode) {
            voiceBroadcast(getString(R.string.exitSingleCall), false);
        }
        isSingleMode = false;
    }
    /**
     * A null talker means the current talk has ended, and a non-null talker means userId has
     * started. The work is posted to the handler, so this can be called from any thread, and talk
     * events are handled in the order they were posted.
     */
    public void SetTalker(final int userId, final String talker, final boolean interrupt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String talkShow = null;
                if (talker == null) {
                    // The previous speaker is captured before speakerId is zeroed, because the
                    // broadcast below depends on it. If GetId() returns 42 and the last speaker
                    // was 42, send.over is sent; any other id gives recv.over.
                    long lastSpeakerId = speakerId;
                    speakerId = 0;

                    AndroidUtil.releaseScreen();
                    if (lastSpeakerId == GetId()) {
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.over");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.over");
                    }
                    //通知另外的DEMO,已经停止说话业
                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", -1);

                    startLauncherView(1);
                    speakedLauncher(2, "", 2);

                    closeLed();
                    setA3Talking(-1);

                    // The online LED callback is armed 4 seconds after a talk ends, and only when
                    // the state is 2. A new talk start inside that window removes it, so the talk
                    // LEDs are not overwritten.
                    if (GetCurrentState() == 2) {
                        handler.postDelayed(onlineLedCallback, 4 * 1000);
                    }
                    // Both exit timers are armed only when a talk ends, and removeExitGroup and
                    // removeExitSingleCall cancel them on every start. Their delay is therefore
                    // counted from the end of the last talk.
                    if (HasTmpGroup()) {
                        postDelayExitSingleCall();
                    }
                    if (isInNotFirstGroup()) {
                        postDelayExitGroup();
                    }
                    canInterrupt = true;
                } else {
                    // The new speaker is recorded before anything else, so code that reads
                    // speakerId afterwards sees the current talker.
                    speakerId = userId;

                    AndroidUtil.keepCPU(getApplicationContext());
                    // Queued voice prompts and TTS are stopped so they cannot play over the talk
                    // that is starting.
                    voicePlayManager.clearAndStop();
                    TTSStop();
                    // Pending online LED work is cancelled here, so a callback armed by an earlier
                    // talk end cannot switch the LEDs back during this talk.
                    handler.removeCallbacks(onlineLedCallback);
                    handler.removeCallbacks(flashLedCallback);
                    startLauncherView(0);

                    setA3Talking(1);

                    AndroidUtil.sendBroadcast(PocService.this, "com.cari.talk", "istalking", 1);

                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", null);

                    // If the local user is the speaker, the label comes from getPocStrings()[22]
                    // and the self (red) LED path is used. For anyone else the label is the talker
                    // plus the speaking string, for example "X " followed by that text, and the
                    // other-talker (green) LED path is used.
                    if (userId == GetId()) {
                        talkShow = getPocStrings()[22];
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.send.start");
                        speakedLauncher(1, talker, 1);
                        openSelfTalkLed(talkShow);
                    } else {
                        // Only removed when another user starts speaking, so a pending end-voice
                        // callback is dropped before incoming audio.
                        handler.removeCallbacks(playEndVoiceCallBack);

                        talkShow = talker + " " + getString(R.string.speaking);
                        AndroidUtil.sendBroadcast(PocService.this, "android.ptt.recv.start");
                        AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.start", "speaker", talker);
                        speakedLauncher(2, talker, 1);
                        openOtherTalkLed(talkShow);

                        // Reads the BrightScreenWhenReceiving preference, with
                        // Constant.getDefaultScreenOn() as the fallback. Simple view and
                        // VersionType 31, 48, 135 and 80 always wake the screen no matter what it
                        // holds.
                        Boolean unLock = AndroidUtil.loadSharedPreferences(PocService.this,
                                "BrightScreenWhenReceiving", Constant
                                        .getDefaultScreenOn());
                        if (Config.isSimpleView() || Config.VersionType == Config.Version_JTSD || Config.VersionType == Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2 || Config.VersionType == Config.VERSION_lg)
                            unLock = true;
                        if (unLock)
                            AndroidUtil.ScreenOn(PocService.this, false);

                        voiceDescIndex = -1;
                    }

                    removeExitGroup();
                    removeExitSingleCall();
                    // The interrupt flag for this talk replaces canInterrupt until the talk ends,
                    // when it goes back to true.
                    canInterrupt = interrupt;
                }

                // talkShow is null on a talk end, which lets the view clear its label. Without a
                // mainView, an overlay is shown only when clearing, or when overlay permission
                // exists, and never on one device model.
                if (mainView != null) {
                    mainView.UI_SetTalker(userId, talkShow, interrupt);
                } else {
                    if ((talkShow == null || AndroidUtil.hasFloatPermission(PocService.this)) && (!Build.MODEL.equals("817VA"))) {
                        showSubView(talkShow, (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                    }
                }

            }
        });
    }

    /**
     * Turns on the incoming-talk indication. VersionType 72 only sends a light broadcast, 162
     * starts flashing channel 4 on the LED manager field, and one device model uses setM42Led(12).
     * Yilian builds and VersionType 90 do nothing, and 106 switches red off and green on.
     */
    protected void openOtherTalkLed(String talkShow) {

        if (Config.VersionType == Config.VERSION_ctyon) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
        } else if (Config.VersionType == Config.VERSION_zfy_hytera) {
            if (myHyteraLedManager != null)
                myHyteraLedManager.setCustomFlashing(4, true);
        } else {
            if (Build.MODEL.equals("s700")) {
                setM42Led(12, true);
            } else if ((!Config.isYiLian()) && Config.VersionType != Config.VERSION_shks) {
                if (Config.VersionType == Config.VERSION_shks_3300) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.on");
                } else {
                    // On the generic path every vendor helper is called with the green code (2, or
                    // the "010" pattern), and then at most one model- or version-specific step
                    // follows. Helpers that do not apply to a device are still called.
                    led_cct("010", 1000, 0);
                    setLed_unipro(2, false, 1000, 0);
                    H6LedOn(2);
                    setT5Led(2);
                    setXinweiLed(2);

                    if (Build.MODEL.equals("PNC 370")) {
                        turnPN370Led(Color.GREEN);
                    } else if (Build.MODEL.equals("T8_K51")) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/leds/green/brightness");
                    } else if (Config.VersionType == Config.VERSION_zfy_jy) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/green");
                    } else if (Config.VersionType == Config.Version_Q8A6) {
                        AndroidUtil.notififyLed(PocService.this, 2, Color.BLUE, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "com.dfl.greenled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.android.redled_on");
                        AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.green");
                        AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
                        // Notification id 2 is the same id that closeLed cancels, so the green
                        // notification is cleared when the talk ends.
                        AndroidUtil.notififyLed(PocService.this, 2, Color.GREEN, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");
                    }
                }
            }
        }
    }

    /**
     * Mirrors openOtherTalkLed for the local user's own talk: the same dispatch order with red
     * codes (1, "100", channel 1, indicator 11). VersionType 146 writes two red sysfs files, and
     * 190 also calls noticeLED in red.
     */
    protected void openSelfTalkLed(String talkShow) {

        if (Config.VersionType == Config.VERSION_ctyon) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
        } else if (Config.VersionType == Config.VERSION_zfy_hytera) {
            if (myHyteraLedManager != null)
                myHyteraLedManager.setCustomFlashing(1, true);
        } else {
            if (Build.MODEL.equals("s700")) {
                setM42Led(11, true);

            } else if ((!Config.isYiLian()) && Config.VersionType != Config.VERSION_shks) {
                if (Config.VersionType == Config.VERSION_shks_3300) {
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.on");
                } else {
                    led_cct("100", 1000, 0);
                    setLed_unipro(1, false, 1000, 0);
                    H6LedOn(1);
                    setT5Led(1);
                    setXinweiLed(1);
                    if (Build.MODEL.equals("PNC 370")) {
                        turnPN370Led(Color.RED);
                    } else if (Build.MODEL.equals("T8_K51")) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/leds/red/brightness");
                    } else if (Config.VersionType == Config.VERSION_zfy_jy) {
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/red");
                        AndroidUtil.RunCmdExec("echo 1 > /sys/class/led/red1");
                    } else {
                        AndroidUtil.sendBroadcast(PocService.this, "com.dfl.redled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                        AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.on");
                        AndroidUtil.sendBroadcast(PocService.this, "com.android.greenled_on");
                        AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.red");
                        AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.on");
                        AndroidUtil.notififyLed(PocService.this, 2, Color.RED, 1000, 0, BitmapFactory.decodeResource(getResources(), getIcon()), R.drawable.mic_icon, GetActiveGroupName(), talkShow, "PTT");

                        if (Config.VersionType == Config.VERSION_tp_led) {
                            AndroidUtil.noticeLED(PocService.this, Color.RED, 1000, 0);
                        }
                    }
                }
            }
        }

    }

    /**
     * Undoes both open methods. Yilian and VersionType 90 get nothing here, just as they got
     * nothing when a talk started. One device model turns off indicators 11 and 12 together, and
     * VersionType 162 stops flashing channels 1 and 4, so it does not matter which side was
     * talking.
     */
    protected void closeLed() {

        if (Config.VersionType == Config.VERSION_ctyon) {
            AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.off");
        } else if (Config.isYiLian() || Config.VersionType == Config.VERSION_shks) {

        } else {

            if (Build.MODEL.equals("s700")) {
                setM42Led(11, false);
                setM42Led(12, false);
            } else if (Config.VersionType == Config.VERSION_zfy_hytera) {
                if (myHyteraLedManager != null) {
                    myHyteraLedManager.setCustomFlashing(1, false);
                    myHyteraLedManager.setCustomFlashing(4, false);
                }
            } else if (Config.VersionType == Config.VERSION_shks_3300) {
                AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
            } else {
                // The vendor helpers receive 0 as the off code, matching the 1 and 2 used by the
                // open methods.
                H6LedOn(0);
                setLed_unipro(0, false, 0, 0);
                setT5Led(0);
                setXinweiLed(0);

                if (Build.MODEL.equals("PNC 370")) {
                    turnPN370Led(16776960);
                } else if (Build.MODEL.equals("T8_K51")) {
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/leds/green/brightness");
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/leds/red/brightness");
                } else if (Config.VersionType == Config.VERSION_zfy_jy) {
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/green");
                    AndroidUtil.RunCmdExec("echo 0 > /sys/class/led/red");
                } else {
                    AndroidUtil.sendBroadcast(PocService.this, "com.jaltatix.ptt.end");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.dfl.led.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.redled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "com.intent.greenled.off");
                    AndroidUtil.sendBroadcast(PocService.this, "qchat_cancel_noti");
                    AndroidUtil.sendBroadcast(PocService.this, "android.led.ptt.turn_off");
                    AndroidUtil.sendBroadcast(PocService.this, "android.intent.action.light.off");
                    // Cancels notification id 2, which is the one notififyLed posts in both open
                    // methods.
                    AndroidUtil.cancelNotification(PocService.this, 2);

                    // VersionType 190 resets the noticeLED state to white with zero timings after
                    // the generic broadcasts.
                    if (Config.VersionType == Config.VERSION_tp_led) {
                        AndroidUtil.noticeLED(PocService.this, Color.WHITE, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Passes the indicator type and on/off flag straight to the HdaSdkClient singleton. The
     * service uses type 11 for its own talk and 12 for another speaker.
     */
    public void setM42Led(int type, boolean on) {
        HdaSdkClient.getInstance().hdaSetIndicatorLightApi(type, on);
    }
	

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
							|| Config.VersionType == Config.VERSION_watch) {
						showMicrophone();
					}
					showSOSView();
					sendNotification();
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
					// the pictures sent while this phone was offline
					pullPicture();
					
					if (Config.VersionType == Config.VERSION_Digi) {
						AndroidUtil.cancelNotification(PocService.this, 2);
					}
					
					if (Config.VersionType == Config.VERSION_tp_led) {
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
	/**
	 * Announces volume only on Puxing devices and VersionType 48 or 135, and only when the level
	 * actually changed; for example, going to 5 on a Chinese locale speaks the Volume string, then
	 * "5", then the Level string.
	 */
	public void onVolumeChange() {
		if (Config.IsPuxing() || Config.VersionType == Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2){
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
		            	if (Config.VersionType == Config.VERSION_yl_blackwhite) {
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
    		if (Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr 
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
    
    public void clearCheckedUserIds() {
    	checkedUserIds.clear();
    }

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
				&& (Config.VersionType == Config.VERSION_shks
					|| Config.VersionType == Config.Version_Xinwh2
					|| Config.VersionType == Config.VERSION_lg
					|| Config.VersionType == Config.VERSION_h6
					|| Config.VersionType == Config.VERSION_h3))
			hasPrivilege = false;

		if (privilege == 512 && Config.VersionType == Config.VERSION_lg) {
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
		if (Build.MODEL.equals("PNC 370") || Config.VersionType == Config.VERSION_t5) {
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
		if (Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car)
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

    /**
     * Shows and speaks the check-in result on the handler thread; a null text or a negative mode
     * is replaced by the localized check-in failure string.
     */
    public void handlePushCard(final String data, final int mode) {
        handler.post(new Runnable() {
            public void run() {
                String mString = data;
                if (data == null || mode < 0) {
                    mString = getString(R.string.CheckInFailed);
                }
                Log.i("handlePushCard", "mode:" + mode + " Str:" + mString);
                alert(mString);
                voiceBroadcast(mString, true);
            }
        });
    }

    /**
     * Compresses a picture into the per-account, per-peer send directory, then hands the result to
     * the main view for sending; a missing file does nothing and reports nothing.
     */
    public void compressAndSendPicture(File imageFile, long otherId, int type) {
        Log.i("PocService", "compressAndSendPicture:" + imageFile.length() + " path:"
                + imageFile);
        if (null != imageFile && imageFile.exists()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The builder runs on a fresh thread; the filter excludes empty paths and any
                    // path ending in .gif, compared in lower case so "A.GIF" is caught too.
                    Luban.with(PocService.this).ignoreBy(100).load(imageFile).setTargetDir(AndroidUtil.getSendPicturesDir(PocService.this, GetAccount(), otherId, type).getPath()).filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    }).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d("PocService", "compressAndSendPicture onSuccess:" + file.length() + " path:" + file);
                            if (mainView != null) {
                                // Sending is skipped silently if no main view exists when
                                // compression finishes.
                                mainView.sendPicture(file, otherId, type);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged; no message state is changed here.
                            Log.d("PocService", "compressAndSendPicture onError:" + e.getMessage());
                        }
                    }).launch();
                }
            });
            thread.start();
        }
    }


    /**
     * Group counterpart of SendPhotoUser: same read-and-wrap steps, but userId is -1, the group id
     * is set and sendType is 1, which makes sendPhoto upload to the group.
     */
    public void SendPhotoGroup(final long GroupId, final File file, final long sqlid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputSteam = null;
                try {
                    long fileSize = file.length();
                    // A file over 2 GB cannot fit in one byte array; the method returns without
                    // calling sendPhoto, so the stored row's state is left as it was.
                    if (fileSize > Integer.MAX_VALUE) {
                        Log.e("SendPhotoGroup", "fileSize too long");
                        return;
                    }
                    inputSteam = new FileInputStream(file);
                    byte[] buffer = new byte[(int) fileSize];
                    int offset = 0;
                    int numRead = 0;
                    // read may return fewer bytes than asked, so the loop keeps reading into the
                    // rest of the buffer; it stops early only when read returns -1 at end of
                    // stream.
                    while (offset < buffer.length && (numRead = inputSteam.read(buffer, offset, buffer.length - offset)) >= 0) {
                        offset += numRead;
                    }
                    // 确保所有数据均被读取
                    if (offset != buffer.length) {
                        throw new IOException("Could not completely read file "
                                + file.getName());
                    }
                    Log.e("SendPhotoGroup", ",id:" + sqlid + "file:" + file.toString());
                    Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setData(buffer);
                    message.setFileName(file.getName());
                    message.setDataLength(buffer.length);
                    // -1 marks the unused recipient kind; sendPhoto chooses between user and group
                    // by sendType, not by these ids.
                    message.setUserId(-1);
                    message.setGroupId(GroupId);
                    message.setSendType(1);
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoGroup", e.toString());
                } finally {
                    if (inputSteam != null) {
                        try {
                            inputSteam.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Reads the whole file on a worker thread and queues it for upload to one user, tagged with
     * the database row id so the upload result can update that row.
     */
    public void SendPhotoUser(final long UserId, final File file, final long sqlid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputSteam = null;
                try {
                    long fileSize = file.length();
                    if (fileSize > Integer.MAX_VALUE) {
                        Log.e("SendPhotoUser", "fileSize too long");
                        return;
                    }
                    inputSteam = new FileInputStream(file);
                    byte[] buffer = new byte[(int) fileSize];
                    int offset = 0;
                    int numRead = 0;
                    while (offset < buffer.length && (numRead = inputSteam.read(buffer, offset, buffer.length - offset)) >= 0) {
                        offset += numRead;
                    }
                    // 确保所有数据均被读取
                    if (offset != buffer.length) {
                        throw new IOException("Could not completely read file "
                                + file.getName());
                    }
                    Log.e("SendPhotoUser", ",id:" + sqlid + "file:" + file.toString());
                    Message message = new Message();
                    message.setSqlId(sqlid);
                    message.setUrl(file.toString());
                    message.setFileName(file.getName());
                    message.setData(buffer);
                    message.setDataLength(buffer.length);
                    message.setUserId(UserId);
                    message.setGroupId(-1);
                    message.setSendType(0);
                    sendPhoto(message);
                } catch (Exception e) {
                    Log.e("SendPhotoUser", e.toString());
                } finally {
                    if (inputSteam != null) {
                        try {
                            inputSteam.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs the upload from the handler thread; sendType 0 sends to the message's user id, any
     * other value sends to its group id.
     */
    public void sendPhoto(final Message message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("sendPhoto", "isSendingPicture:" + isSendingPicture);
                if (message.getSendType() == 0) {
                    uploadPicture(message.getSqlId(), GetId(), message.getUserId(), message.getFileName(), message.getData(), message.getSendType());
                } else {
                    uploadPicture(message.getSqlId(), GetId(), message.getGroupId(), message.getFileName(), message.getData(), message.getSendType());
                }
            }
        });
    }

    /**
     * Applies a download result to the stored row 500 ms later on the handler thread: code 0
     * stores the saved path, marks the row 0 and refreshes the system album.
     */
    public void HandleDownLowPhoto(final int code, final long sqlId, final String fileName, final String filePath) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("PocService", "HandleDownLowPhoto  code" + code + " sqlId:" + sqlId);
                    // A row deleted in the meantime is only logged, so a late download result
                    // cannot recreate it.
                    MyMessage msg = dataBaseManager.getMessage(sqlId);
                    if (msg == null) {
                        Log.e("PocService", "HandleDownLowPhoto message" + msg);
                    } else {
                        if (code == 0) {
                            msg.setState(0);
                            msg.setUriString(filePath);
                            AndroidUtil.RefreshSystemAlbumFile(PocService.this, filePath);
                        } else {
                            // On failure a row in state 1 moves to 3 and is downloaded again; a
                            // second failure while in 3 moves it to 4, so each download gets at
                            // most one automatic retry.
                            if (msg.getState() == 1) {
                                msg.setState(3);
                                byte[] cData = msg.getData();
                                // The picture id is stored as the row's data bytes by
                                // NotifyPhotoMsg through longToBytes, and is decoded back here.
                                long picId = ByteUtil.bytes2Long(cData);
                                downloadPicture(sqlId, picId, msg.getOtherId(), fileName, msg.getMessage());
                            } else if (msg.getState() == 3) {
                                msg.setState(4);
                            }
                        }
                        // The state change is saved and shown even when a retry has just been
                        // started, so the row shows 3 until that retry reports back.
                        dataBaseManager.updateMessage(msg);
                        if (mainView != null) {
                            mainView.UI_UpdateMsg(msg, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "HandleDownLowPhoto" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Stores an incoming picture notice as a new message row, starts its download with the new row
     * id, then plays a sound, updates unread counters and notifies the UI.
     */
    public void NotifyPhotoMsg(final long picId, final long otherId, final String url, final String fileName, final long groupId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("NotifyPhotoMsg", "picId:" + picId + ",fileName :" + fileName + ",url :" + url);
                    MyMessage message = new MyMessage();
                    message.setOtherId(otherId);
                    message.setMyId(GetId());
                    message.setData(ByteUtil.longToBytes(picId));
                    // An otherId of -1 is shown under the localized system name instead of a
                    // looked-up user name.
                    if (otherId == -1) {
                        message.setOtherName(getString(R.string.system));
                    } else {
                        message.setOtherName(getUserName(otherId));
                    }
                    String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
                    message.setTime(time);
                    // The row type is 1 only for otherId 0; every other sender, including -1, gets
                    // type 0.
                    if (otherId == 0) {
                        message.setType(1);
                    } else {
                        message.setType(0);
                    }
                    message.setGroupId(groupId);
                    message.setMessage(url);
                    // Content type 3 is the type this class uses for picture rows.
                    message.setContentType(3);
                    message.setGroupName(GetGroupName(getGroupIdx(groupId)));
                    long msgid = dataBaseManager.addMessage(message);
                    message.setId((int) msgid);
                    // The row must be saved first so that its id can be passed on; the download
                    // result later updates that same row.
                    downloadPicture(msgid, picId, otherId, fileName, url);
                    if (otherId > 0) {
                        // The sound plays only when nobody is speaking, the chat screen is not
                        // open together with the video view, and the simple view is off.
                        if (speakerId <= 0 && ((!isChatStatus() || !isShowingVideoView())) && !Config.isSimpleView()) {
                            playVoice(5);
                        }
                        // Without a main view, unread counts are kept in shared preferences.
                        // Example: a picture in group 7 raises "message_group_7" from 2 to 3 and
                        // also adds one to the total under "message_" plus this account's id.
                        if (mainView == null) {
                            int msgNumber = 0;
                            if (message.getGroupId() > 0)//按组保存
                            {
                                msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_group_" + message.getGroupId(), 0);
                                msgNumber++;
                                AndroidUtil.saveSharedPreferences(PocService.this, "message_group_" + message.getGroupId(), msgNumber);
                            } else {
                                msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_user_" + message.getOtherId(), 0);
                                msgNumber++;
                                AndroidUtil.saveSharedPreferences(PocService.this, "message_user_" + message.getOtherId(), msgNumber);
                            }
                            msgNumber = AndroidUtil.loadSharedPreferences(PocService.this, "message_" + GetId(), 0);
                            msgNumber++;
                            AndroidUtil.saveSharedPreferences(PocService.this, "message_" + GetId(), msgNumber);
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

    /**
     * Parses a batch of pending items, after a 500 ms delay, and replays each one through the
     * normal notify path; items sent by this account are skipped.
     */
    public void NotifyUnAcceptPhoto(final String url, final String data) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Message> list = Message.getPictureList(url, data);
                    Log.d("NotifyUnAcceptPhoto", "size:" + list.size());
                    for (Message message : list) {
                        if (message.getUserId() != GetId()) {
                            // Message type 0 is routed to the picture path and type 1 to the text
                            // path; other types are ignored.
                            if (message.getMsgType() == 0)
                                NotifyPhotoMsg(message.getId(), message.getUserId(), message.getUrl(), message.getFileName(), message.getRecvId());
                            else if (message.getMsgType() == 1) {
                                NotifyMsg(message.getText(), message.getUserId(), getUserName(message.getUserId()), message.getRecvId());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "NotifyUnAcceptPhoto:" + e.getMessage());
                }
            }
        }, 500);
    }

    /**
     * Applies an upload result to the stored row 500 ms later: codes 1 and 0 both set state 0, and
     * code -2 sets state 4 at once.
     */
    public void HandleSendPhotoToUser(final int code, final long id) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MyMessage msg = dataBaseManager.getMessage(id);
                    if (msg == null) {
                        Log.e("HandleSendPhotoToUser", "message is null");
                    } else {
                        if (code == 1) {
                            msg.setState(0);
                        } else if (code == 0) {
                            msg.setState(0);
                        } else if (code == -1 || code == -3) {
                            if (msg.getState() == 1) {
                                msg.setState(3);
                                File file = new File(msg.getUriString());
                                if (file != null && file.exists()) {
                                    // A non-zero group id means the row was sent to a group; zero
                                    // means it was sent to a single user (otherId).
                                    if (msg.getGroupId() != 0) {
                                        SendPhotoGroup(msg.getGroupId(), file, id);
                                    } else {
                                        SendPhotoUser(msg.getOtherId(), file, id);
                                    }
                                } else {
                                    msg.setState(4);
                                }
                            } else if (msg.getState() == 3) {
                                msg.setState(4);
                            }
                        } else if (code == -2) {
                            msg.setState(4);
                        }
                        dataBaseManager.updateMessage(msg);
                        if (mainView != null) {
                            mainView.UI_UpdateMsg(msg, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("PocService", "HandleSendPhotoToUser: " + e.getMessage());
                }
            }
        }, 500);

    }

    /**
     * Manual resend: rows in state 0 or 5 are left alone, and any other row goes back to state 1
     * so that a failure of this attempt still gets one automatic retry.
     */
    public void retrySendPhoto(int id) {
        try {
            MyMessage msg = dataBaseManager.getMessage(id);
            if (msg == null) {
                Log.e("retrySendPhoto", "no message");
            } else if (msg.getState() == 0 || msg.getState() == 5) {
                Log.e("retrySendPhoto", "state:" + msg.getState());
            } else {
                File file = new File(msg.getUriString());
                // If the saved file is gone, nothing is changed or shown; the row keeps its old
                // state.
                if (file != null && file.exists()) {
                    msg.setState(1);
                    if (msg.getGroupId() != 0) {
                        SendPhotoGroup(msg.getGroupId(), file, id);
                    } else {
                        SendPhotoUser(msg.getOtherId(), file, id);
                    }
                    dataBaseManager.updateMessage(msg);
                    if (mainView != null) {
                        mainView.UI_UpdateMsg(msg, false);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("retrySendPhoto", e.getMessage());
        }
    }

    /**
     * When language index 0 is active, each digit is replaced by a Chinese numeral character, for
     * example "A12" becomes "A一二"; letters and other characters are kept.
     */
    public String getZhName(String name) {
        if (GetLanguage() == 0) {
            String[] chineseDigits = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
            name = name.replace("0", "零").replace("1", chineseDigits[0]).replace("2", chineseDigits[1]).replace("3", chineseDigits[2]).replace("4", chineseDigits[3]);
            name = name.replace("5", chineseDigits[4]).replace("6", chineseDigits[5]).replace("7", chineseDigits[6]).replace("8", chineseDigits[7]).replace("9", chineseDigits[8]);
        }
        return name;
    }

    /**
     * Prepends a WAV header whose data length is the raw audio length, so the written file is a
     * header followed by the samples.
     */
    public void saveVoice(byte[] voice, String filePath) {
        WavHeader wavHeader = new WavHeader();
        wavHeader.SetDataLength(voice.length);
        try {
            byte[] data = ByteUtil.byteMerger(wavHeader.AsBytes(), voice);
            CommonUtil.writeFile(filePath, data, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the voiceBroadcast flag is stored; an intent without that extra changes nothing.
     */
    public void settingByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("settingByBroadcast", intent.toString());
                    if (intent.hasExtra("voiceBroadcast")) {
                        AndroidUtil.saveSharedPreferences(PocService.this, "VoiceBroadcast", intent.getBooleanExtra("voiceBroadcast", false));
                    }
                } catch (Exception e) {
                    Log.e("settingByBroadcast", e.getMessage());
                }
            }
        });
    }

    /**
     * Replies with a "com.jaltatix.shareinfo" broadcast that holds only the keys the request named,
     * so the values in the request's extras are ignored.
     */
    public void getInfoByBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("getInfoByBroadcast", intent.toString());
                    Intent intent1 = new Intent("com.jaltatix.shareinfo");
                    if (intent.hasExtra("voiceBroadcast")) {
                        // The stored preference wins; Constant's default is used only when nothing
                        // has been saved yet.
                        boolean voiceBroadcast = AndroidUtil.loadSharedPreferences(PocService.this, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
                        intent1.putExtra("voiceBroadcast", voiceBroadcast);
                    }
                    if (intent.hasExtra("userName")) {
                        String userName = GetSelfName();
                        intent1.putExtra("userName", userName);
                    }
                    if (intent.hasExtra("account")) {
                        String account = GetAccount();
                        intent1.putExtra("account", account);
                    }
                    if (intent.hasExtra("group")) {
                        String group = GetActiveGroupName();
                        intent1.putExtra("group", group);
                    }
                    if (intent.hasExtra("status")) {
                        int status = GetCurrentState();
                        intent1.putExtra("status", status);
                    }
                    // Any exception is swallowed, and then no reply broadcast is sent at all.
                    sendBroadcast(intent1);
                } catch (Exception e) {

                }
            }
        });
    }

    public String getLastVoiceText() {
        return lastVoiceText;
    }

    public void UpLoadVideo(String filePath) {
        pocEngine.UpLoadVideo(filePath);
    }

    /**
     * Hands the video upload result to the UI on the handler thread, and drops it if no view
     * exists.
     */
    public void HandleUpLoadVideo(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.HandleUpLoadVideo(code);
                }
            }
        });
    }

    public void startSystemRecord() {
        AndroidUtil.localAudio(this);
    }

    public void switchRecordVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mainView != null) {
                    mainView.switchRecordVideo();
                }
            }
        });
    }

    /**
     * Both callbacks report through HandleSendPhotoToUser, which applies the result 500 ms later
     * on the handler thread.
     */
    public void uploadPicture(final long sqlId, final long userId, final long RecvId, final String Name, final byte[] data, final int sendType) {
        Log.e("SendPhotoToUser", "sqlId:" + sqlId + ",id:" + GetId() + ",RecvId:" + RecvId + ",FileName:" + Name + ",dataLength:" + data.length);
        appAction.uploadPicture(userId, RecvId, Name, data, sendType, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String response) {
                // 回调成功返回数据
                HandleSendPhotoToUser(1, sqlId);
                // After the server stores the picture, the peer or group is told through the
                // engine, using the same sendType split as sendPhoto.
                if (sendType == 0) {
                    pocEngine.NotifyPhotoToUser(RecvId);
                } else {
                    pocEngine.NotifyPhotoToGroup(RecvId);
                }
            }

            @Override
            public void onFailure(String message) {
                HandleSendPhotoToUser(-1, sqlId);
            }
        });
    }

    /**
     * Saves the downloaded bytes under the per-account, per-peer receive directory, and reports
     * success with the saved path, or failure, to HandleDownLowPhoto.
     */
    public void downloadPicture(final long sqlId, final long picId, final long otherId, final String Name, final String fileUrl) {
        Log.e("downloadPicture", ",id:" + GetId() + ",picId:" + picId + ",FileName:" + Name);
        appAction.downloadPicture(GetId(), picId, Name, fileUrl, new ActionCallbackListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                // 回调成功返回数据
                String dirPath = String.valueOf(AndroidUtil.getRecvPicturesDir(PocService.this, GetAccount(), otherId, 1));
                String filePath = dirPath + "/" + Name;
                // The file name comes from the remote side; a name such as "../x.jpg" resolves
                // outside the receive directory, so it is reported as a failure and nothing is
                // written.
                if (!isInsideDir(new File(dirPath), new File(filePath))) {
                    Log.e("downloadPicture", "invalid file name:" + Name);
                    HandleDownLowPhoto(-1, sqlId, Name, null);
                    return;
                }
                CommonUtil.writeFile(filePath, data, false);
                HandleDownLowPhoto(0, sqlId, Name, filePath);
            }

            @Override
            public void onFailure(String message) {
                HandleDownLowPhoto(-1, sqlId, Name, null);
            }
        });
    }

    /**
     * Compares resolved canonical paths. The base must end in a separator before the prefix test,
     * so with base "/data/pics" a file "/data/pics2/a.jpg" fails, since it does not start with
     * "/data/pics/".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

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
		if(Config.VersionType!=Config.Version_oubiao){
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

					if (Config.VersionType == Config.VERSION_Rongqia) {
						soundPlayManager.play(7);
					} else if (Config.VersionType == Config.Version_FixedAccount) {
						soundPlayManager.play(10);
					} else if (Config.VersionType == Config.VERSION_ghl) {
						soundPlayManager.play(29);
					} else if (Config.VersionType == Config.VERSION_diga) {
						soundPlayManager.play(16);
					} else if (Config.VersionType == Config.Version_JTSD) {
						if (voiceIndex == 0)
							playTone(87);
						else
							playLongTone(87);
					} else if (Config.VersionType == Config.VERSION_RedPTT || Config.VersionType == Config.Version_RedPTT_car) {
						if (voiceIndex == 0)
							soundPlayManager.play(12, 0.3f, 0.3f, Integer.MAX_VALUE, 0, 1.0f);
						else
							soundPlayManager.play(13, 0.3f, 0.3f, Integer.MAX_VALUE, 0, 1.0f);
					} else if (Config.VersionType == Config.VERSION_lg) {
						playLongTone(0);
					} else if (Config.VersionType == Config.VERSION_NETWORKS) {
						soundPlayManager.play(18);
					} else if (Config.VersionType == Config.VERSION_cy) {
						soundPlayManager.play(20);
					} else if (Config.VersionType == Config.VERSION_409) {
						soundPlayManager.play(23);
					} else if (Config.VersionType == Config.VERSION_ecar) {
						soundPlayManager.play(26);
					} else if (Config.VersionType == Config.Version_chunk) {
						soundPlayManager.play(23);
					} else {
						// Build 168 can use a stored prompt: a StartPrompt of n greater than 0
						// plays the SoundHuarun voice for n - 1 once and returns; 0 falls through
						// to the tone.
						if (Config.VersionType == Config.Version_yl_huarun) {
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

					if (Config.VersionType == Config.VERSION_Rongqia) {
						soundPlayManager.play(8);
					} else if (Config.VersionType == Config.Version_FixedAccount) {
						soundPlayManager.play(11);
					} else if (Config.VersionType == Config.VERSION_ghl) {
						soundPlayManager.play(30, 0.2f, 0.2f, Integer.MAX_VALUE, 0, 1.0f);
					} else if (Config.VersionType == Config.Version_JTSD) {
						// Build 31 reverses the start mapping for end prompts: index 1 gets the
						// long tone and 3 the short one.
						if (voiceIndex == 1)
							playLongTone(87);
						else
							playTone(87);
					} else if (Config.VersionType == Config.VERSION_lg)
						playLongTone(0);
					else if (Config.VersionType == Config.VERSION_NETWORKS)
						soundPlayManager.play(19);
					else if (Config.VersionType == Config.VERSION_cy) {
						// On build 101 the end sound follows SoundEffect: 0 gives sound 21,
						// anything else gives 22.
						int SoundEffect = AndroidUtil.loadSharedPreferences(this, "SoundEffect", 0);
						if (SoundEffect == 0)
							soundPlayManager.play(21);
						else
							soundPlayManager.play(22);
					} else if (Config.VersionType == Config.Version_chunk) {
						soundPlayManager.play(8);
					} else {
						if (Config.VersionType == Config.Version_yl_huarun) {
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

	public void voiceBroadcastDropLine(int code) {
		if (Config.VersionType == Config.VERSION_shks_3300)
			return;

		// Codes outside PocStrings are ignored, as is everything on build 106.
		if (code < 0 || code >= PocStrings.length) {
			return;
		}

		String nextText = PocStrings[code];

		// On board DJ027 the repeat check is skipped, so nextText is stored and spoken every
		// time.
		if (Build.BOARD.equals("DJ027")) {
			dropLineText = nextText;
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
					message.setId((int) sqlId);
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

	public void SetVideoFrameRate(int frameRate) {
		pocEngine.SetVideoFrameRate(frameRate);
	}
	
	public void SendResolutionAck(final int ack) {
		pocEngine.SendResolutionAck(ack);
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
}
