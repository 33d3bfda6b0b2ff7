package com.jaltatix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.bcreceiver.BaoJie;
import com.jaltatix.bcreceiver.D03;
import com.jaltatix.bcreceiver.DJ010;
import com.jaltatix.bcreceiver.DJ015;
import com.jaltatix.bcreceiver.DJ035;
import com.jaltatix.bcreceiver.DeviceBase;
import com.jaltatix.bcreceiver.OuBiao;
import com.jaltatix.bcreceiver.T5;
import com.jaltatix.bcreceiver.Tid;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.function.check.CheckView;
import com.jaltatix.listener.GotaKeyHandler;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.MuxerManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.MyFileUploadManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.VideoManager;
import com.jaltatix.update.UpdateManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.WavHeader;
import com.jaltatix.view.MyRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's screen. It starts and binds PocService, registers itself with setMainView, and the
 * service then drives every view through the UI_* and other callbacks on its main-looper handler.
 * Screens: the login form, View_Group (a MyViewPager with the group/user, message and setting
 * pages), the video view, and the two simple views. The static View_* fields are compared by
 * reference with ContentView, which setContentView keeps.
 */
public class MainView extends Activity {

	private static final String TAG = "MainView";
	private static final int REQUEST_PICTURE = 1001;
	public static final int REQUEST_OPEN_GPS = 1003;

	public static MainView Self = null;
	public static View ContentView;
	public static View View_Login;
	public static View View_Group;
	public static View View_Login_simple;
	public static View View_Setting_simple;
	public static View View_Video;
	public static int Page_Group = 0;
	public static int Page_Message = 1;
	public static int Page_Setting = 2;
	public static boolean IsExiting = false;
	private static int CurrentBackMode = 0;

	public boolean HasWindowFocus = false;
	private PocService service;
	private Handler handler = new Handler();
	private DeviceBase deviceHandler;
	private long lastResumeTime;
	private boolean batteryOptimizationAsked = false;
	// 0 main screens, 1 file manager, 2 file upload list: where the keys go
	private int subView = 0;

	private EditText EditText_account, EditText_password, EditText_ip, EditText_message;
	private Spinner Spinner_area;
	private Button Button_login, Button_pageMessage, Button_bluetooth, Button_checkIn, Button_uploadVideo;
	private Button Button_flash, Button_sizeSwitch, Button_accept;
	private TextView TextView_videoInfo;
	private CharSequence loginText, messageText, buddyText;
	private TextView TextView_loginInfo, TextView_group, TextView_talker, TextView_info, TextView_conversation;
	private TextView TextView_network, TextView_volume, TextView_location, TextView_update, TextView_simpleState;
	private ListView ListView_list, ListView_message;
	private ViewPager viewPager;
	private SeekBar SeekBar_loudnessEnhance_simple;
	private ImageView ImageView_videoFullPhoto;

	private ArrayList<String> listItems = new ArrayList<String>();
	private ArrayAdapter<String> listAdapter;
	private List<User> shownUsers = new ArrayList<User>();
	private String userFilter = "";
	private String lastVoiceItemName;

	// The conversation shown on the message page: MessageTag kind 0 group, 1 user
	private long chatId;
	private int chatType = 0;
	private String chatName = "";
	private ArrayList<MyMessage> messages = new ArrayList<MyMessage>();
	private ArrayList<String> messageItems = new ArrayList<String>();
	private ArrayAdapter<String> messageAdapter;

	// Video session state read by VideoManager, AudioRecordManager, MyRelativeLayout and the key
	// listeners: 0 idle, 1-3 chat (3 live), 4/8 monitored, 5 uploading, 7 recording.
	private int videoStatus = 0;
	private boolean recordingVideo = false;
	private boolean uploadingVideo = false;
	private boolean monitoring = false;
	private boolean recordingAudio = false;
	private boolean photoOnly = false;
	private VideoManager videoManager;
	private RandomAccessFile audioOut;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((PocService.PocBinder) binder).getService();
			service.setMainView(MainView.this);
			String[] countryNames = service.getCountryNames();
			if (countryNames != null) {
				Spinner_area.setAdapter(new ArrayAdapter<String>(MainView.this,
						android.R.layout.simple_spinner_dropdown_item, countryNames));
			}
			setEditTextValue();
			UpdatePrivilege();
			int state = service.GetCurrentState();
			if (state == 2) {
				UI_ShowUserListView();
			} else if (state == 1) {
				UI_ShowLoginingView();
			}
			onFirstFocusWithService();
			new UpdateManager(MainView.this).checkUpdate(true);
			try {
				// Gota firmware's PTT and SOS keys; the handler keeps the service bound now.
				android.app.GotaKeyManager.setKeyHandler(new GotaKeyHandler(MainView.this));
			} catch (LinkageError e) {
				// other devices' firmware has no key service
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Self = this;
		IsExiting = false;
		View_Login = getLayoutInflater().inflate(R.layout.mainview_login, null);
		View_Group = getLayoutInflater().inflate(R.layout.mainview_main, null);
		View_Video = getLayoutInflater().inflate(R.layout.mainview_video, null);
		View_Login_simple = getLayoutInflater().inflate(R.layout.mainview_simple_login, null);
		View_Setting_simple = getLayoutInflater().inflate(R.layout.mainview_simple_setting, null);
		initLoginView();
		initGroupView();
		initVideoView();
		TextView_simpleState = (TextView) View_Login_simple.findViewById(R.id.TextView_simpleState);
		SeekBar_loudnessEnhance_simple = (SeekBar) View_Setting_simple.findViewById(R.id.SeekBar_loudnessEnhance_simple);
		SeekBar_loudnessEnhance_simple.setProgress(AndroidUtil.loadSharedPreferences(this, "LoudnessEnhance",
				Constant.getDefaultLoudnessEnhance()));
		SeekBar_loudnessEnhance_simple.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		setContentView(View_Login);

		Intent intent = new Intent(this, PocService.class);
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (service != null) {
			service.setMainView(null);
		}
		unbindService(serviceConnection);
		UVCCameraManager.getInstance(this).unregister();
		service = null;
		if (Self == this) {
			Self = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lastResumeTime = System.currentTimeMillis();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		HasWindowFocus = hasFocus;
		onFirstFocusWithService();
	}

	/**
	 * The first time both the window has focus and the service is bound, the permissions are asked
	 * for and, with GPS off, the user is asked to turn it on; OnCancelOpenGps goes on from there.
	 */
	private void onFirstFocusWithService() {
		if (HasWindowFocus && service != null && service.isFirstHasWindowFocusAndService()) {
			service.setFirstHasWindowFocusAndService(false);
			AndroidUtil.requestPermission(this);
			AndroidUtil.checkFloatPermission(this);
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				OnCancelOpenGps();
			} else {
				AndroidUtil.promptGPS(this);
			}
		}
	}

	/**
	 * Goes on with the start after the GPS prompt, whichever way it ended: asks once to leave the
	 * app out of battery optimization, so that the service keeps running in the background.
	 */
	public static void OnCancelOpenGps() {
		if (Self != null && !Self.batteryOptimizationAsked) {
			Self.batteryOptimizationAsked = true;
			AndroidUtil.requestIgnoringBatteryOptimizations(Self);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OPEN_GPS) {
			OnCancelOpenGps();
		} else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			sendPictureUri(data.getData());
		}
	}

	@Override
	public void setContentView(View view) {
		ContentView = view;
		super.setContentView(view);
	}

	/**
	 * Safe to call without a MainView, which then only keeps the view as ContentView.
	 */
	public static void SetContentView(final View view) {
		ContentView = view;
		final MainView mainView = Self;
		if (mainView != null && view != null) {
			mainView.runOnUiThread(new Runnable() {
				public void run() {
					mainView.setContentView(view);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (subView != 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			if (subView == 1)
				MyFileManager.getInstance(this).onKeyDown(keyCode, event);
			else
				MyFileUploadManager.getInstance(this).onKeyDown(keyCode, event);
			return true;
		}
		DeviceBase deviceBase = GetDeviceHandler();
		if (deviceBase != null && deviceBase.OnKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DeviceBase deviceBase = GetDeviceHandler();
		if (deviceBase != null && deviceBase.OnkeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Back leaves the simple views and the other pages for the group page, leaves a user list
	 * opened by keys (back mode 1) for the group list, and otherwise puts the app in the background.
	 */
	private void onBack() {
		if (service != null && service.GetCurrentState() == 2 && ContentView != View_Group) {
			setContentView(View_Group);
		} else if (CurrentBackMode == 1 && service != null) {
			CurrentBackMode = 0;
			service.changeShowType(PocService.ShowGroup);
		} else if (ContentView == View_Group && viewPager.getCurrentItem() != Page_Group) {
			viewPager.setCurrentItem(Page_Group);
		} else {
			moveTaskToBack();
		}
	}

	public void moveTaskToBack() {
		moveTaskToBack(true);
	}

	public static void setCurrentBackMode(int mode) {
		CurrentBackMode = mode;
	}

	/**
	 * 2 while a list to pick from is on screen (the group page of the main view), else 1.
	 */
	public static int getShowType_Current() {
		MainView mainView = Self;
		if (mainView != null && ContentView == View_Group && mainView.viewPager.getCurrentItem() == Page_Group)
			return 2;
		return 1;
	}

	public PocService getService() {
		return service;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * The key handler of the device this build is for, made once; null on other devices.
	 */
	public DeviceBase GetDeviceHandler() {
		if (deviceHandler == null && service != null) {
			if (Config.VersionType == Config.VERSION_baojie)
				deviceHandler = new BaoJie(service, null);
			else if (Config.VersionType == Config.VERSION_t5)
				deviceHandler = new T5(service, null);
			else if (Config.VersionType == Config.VERSION_tid)
				deviceHandler = new Tid(service, null);
			else if (Config.VersionType == Config.Version_oubiao || Config.VersionType == Config.Version_oubiao_sound)
				deviceHandler = new OuBiao(service, null);
			else if (android.os.Build.MODEL.equals("D03"))
				deviceHandler = new D03(service, null);
			else if (android.os.Build.BOARD.equals("DJ010"))
				deviceHandler = new DJ010(service, null);
			else if (android.os.Build.BOARD.equals("DJ015"))
				deviceHandler = new DJ015(service, null);
			else if (android.os.Build.BOARD.equals("DJ035"))
				deviceHandler = new DJ035(service, null);
		}
		return deviceHandler;
	}

	public boolean isSmallScreen() {
		return (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public boolean isBigScreen() {
		return !isSmallScreen();
	}

	/**
	 * Shown on the screen in place of a toast while the keyguard is locked.
	 */
	public void showInfo(String msg) {
		TextView_info.setText(msg);
		TextView_simpleState.setText(msg);
	}

	public long getLastResumeTime() {
		return lastResumeTime;
	}

	public void voiceBroadcast(String str, boolean interrupt) {
		if (service != null)
			service.voiceBroadcast(str, interrupt);
	}

	public void playVoice(int voiceIndex) {
		if (service != null)
			service.playVoice(voiceIndex);
	}

	public String getAccount() {
		return service.GetAccount();
	}

	public String getName() {
		return service.GetSelfName();
	}

	// ---------------------------------------------------------------- login

	private void initLoginView() {
		EditText_account = (EditText) View_Login.findViewById(R.id.EditText_account);
		EditText_password = (EditText) View_Login.findViewById(R.id.EditText_password);
		EditText_ip = (EditText) View_Login.findViewById(R.id.EditText_ip);
		Spinner_area = (Spinner) View_Login.findViewById(R.id.Spinner_area);
		TextView_loginInfo = (TextView) View_Login.findViewById(R.id.TextView_loginInfo);
		Button_login = (Button) View_Login.findViewById(R.id.Button_login);
		loginText = Button_login.getText();
		Button_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (service != null && service.GetCurrentState() == 1)
					service.toCancelLogin();
				else
					OnLogin();
			}
		});
	}

	/**
	 * Saves the form as the login preferences and logs in; may be called from a binder thread.
	 */
	public void OnLogin() {
		handler.post(new Runnable() {
			public void run() {
				if (service == null)
					return;
				AndroidUtil.saveSharedPreferences(MainView.this, "Account", EditText_account.getText().toString().trim());
				AndroidUtil.saveSharedPreferences(MainView.this, "Password", EditText_password.getText().toString().trim());
				if (isIpLogin()) {
					AndroidUtil.saveSharedPreferences(MainView.this, "Ip", EditText_ip.getText().toString().trim());
				} else if (Spinner_area.getSelectedItemPosition() >= 0) {
					AndroidUtil.saveSharedPreferences(MainView.this, "CountryIndex", Spinner_area.getSelectedItemPosition());
				}
				service.OnLogin();
			}
		});
	}

	public void logout(View view) {
		handler.post(new Runnable() {
			public void run() {
				if (service != null)
					service.LogOut();
			}
		});
	}

	private boolean isIpLogin() {
		return AndroidUtil.loadSharedPreferences(this, "LoginMode", 1) == 2;
	}

	public void setEditTextValue() {
		EditText_account.setText(AndroidUtil.loadSharedPreferences(this, "Account", ""));
		EditText_password.setText(AndroidUtil.loadSharedPreferences(this, "Password", ""));
		EditText_ip.setVisibility(isIpLogin() ? View.VISIBLE : View.GONE);
		Spinner_area.setVisibility(isIpLogin() ? View.GONE : View.VISIBLE);
		setIP(AndroidUtil.loadSharedPreferences(this, "Ip", ""));
		setArea(AndroidUtil.loadSharedPreferences(this, "CountryIndex", PocService.getCountryIndex(this)));
	}

	public void setArea(int countryIndex) {
		if (countryIndex >= 0 && countryIndex < Spinner_area.getCount())
			Spinner_area.setSelection(countryIndex);
	}

	public void setIP(String ip) {
		EditText_ip.setText(ip);
	}

	private String getPocString(int code) {
		String[] pocStrings = getResources().getStringArray(R.array.PocString);
		return code >= 0 && code < pocStrings.length ? pocStrings[code] : "";
	}

	public void UI_ShowLoginingView() {
		TextView_loginInfo.setText(R.string.logining);
		TextView_simpleState.setText(R.string.logining);
		Button_login.setText(R.string.cancel);
		if (ContentView != View_Group)
			setContentView(View_Login);
	}

	/**
	 * Codes 0 and 2-6 are a dropped line that the service logs in again from: the main screen stays
	 * with the message. Any other code ends on the login form.
	 */
	public void UI_ShowLoginView(int code) {
		String info = getPocString(code);
		TextView_loginInfo.setText(info);
		TextView_info.setText(info);
		TextView_simpleState.setText(info);
		Button_login.setText(loginText);
		boolean dropLine = code == 0 || (code >= 2 && code <= 6);
		if (!dropLine || ContentView != View_Group)
			setContentView(View_Login);
	}

	public void UI_ShowLogoutView() {
		TextView_loginInfo.setText(R.string.offline);
		TextView_simpleState.setText(R.string.offline);
		Button_login.setText(loginText);
		setContentView(View_Login);
	}

	public void ConstructLoginView(int code) {
		setEditTextValue();
		TextView_loginInfo.setText(code < 0 ? getString(R.string.CancelLogin) : getPocString(code));
		Button_login.setText(loginText);
		setContentView(View_Login);
	}

	public void UI_ShowUserListView() {
		Button_login.setText(loginText);
		TextView_loginInfo.setText(R.string.loginSuccess);
		setContentView(View_Group);
		UI_UpdateGroup();
		UpdateUserList();
		UpdatePrivilege();
	}

	// ---------------------------------------------------------------- main view and pages

	private void initGroupView() {
		final View groupPage = getLayoutInflater().inflate(R.layout.mainview_group, null);
		final View messagePage = getLayoutInflater().inflate(R.layout.mainview_message, null);
		final View settingPage = getLayoutInflater().inflate(R.layout.mainview_setting, null);
		final View[] pages = { groupPage, messagePage, settingPage };
		viewPager = (ViewPager) View_Group.findViewById(R.id.ViewPager_main);
		viewPager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOffscreenPageLimit(pages.length);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				if (position == Page_Message)
					loadMessages();
			}
		});
		Button_pageMessage = (Button) View_Group.findViewById(R.id.Button_pageMessage);
		messageText = Button_pageMessage.getText();
		setPageButton(R.id.Button_pageGroup, Page_Group);
		setPageButton(R.id.Button_pageMessage, Page_Message);
		setPageButton(R.id.Button_pageSetting, Page_Setting);

		// group/user page
		TextView_group = (TextView) groupPage.findViewById(R.id.TextView_group);
		TextView_talker = (TextView) groupPage.findViewById(R.id.TextView_talker);
		TextView_info = (TextView) groupPage.findViewById(R.id.TextView_info);
		ListView_list = (ListView) groupPage.findViewById(R.id.ListView_list);
		buddyText = ((Button) groupPage.findViewById(R.id.Button_showBuddy)).getText();
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, listItems);
		ListView_list.setAdapter(listAdapter);
		ListView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position);
			}
		});
		ListView_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// a user of the list: a video call
				if (PocService.ShowType == PocService.ShowGroup || position >= shownUsers.size())
					return false;
				inviteVideo(shownUsers.get(position).getId());
				return true;
			}
		});
		ListView_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Items reached with keys are spoken, once each until ClearLastVoiceItemName.
				String name = listItems.get(position);
				if (!name.equals(lastVoiceItemName)) {
					lastVoiceItemName = name;
					voiceBroadcast(name, true);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setShowTypeButton(groupPage, R.id.Button_showGroup, PocService.ShowGroup);
		setShowTypeButton(groupPage, R.id.Button_showUser, PocService.ShowUser);
		setShowTypeButton(groupPage, R.id.Button_showBuddy, PocService.ShowBuddy);
		groupPage.findViewById(R.id.Button_inviteTmp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (service != null)
					service.inviteTmpGroup();
			}
		});
		groupPage.findViewById(R.id.Button_forceExit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (service != null)
					service.forceExitUser();
			}
		});
		groupPage.findViewById(R.id.Button_sos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (service != null)
					service.SendSOSData();
			}
		});
		groupPage.findViewById(R.id.Button_ptt).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (service == null)
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					service.setTouchingPTT(true);
					service.OnStartPtt();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					service.setTouchingPTT(false);
					service.OnEndPtt();
				}
				return false;
			}
		});

		// message page
		TextView_conversation = (TextView) messagePage.findViewById(R.id.TextView_conversation);
		EditText_message = (EditText) messagePage.findViewById(R.id.EditText_message);
		ListView_message = (ListView) messagePage.findViewById(R.id.ListView_message);
		messageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messageItems);
		ListView_message.setAdapter(messageAdapter);
		ListView_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyMessage message = messages.get(position);
				if (message.getContentType() == 2)
					service.realPlayVoiceMessage(message);
				else if (message.getContentType() == 3 && message.getType() == 1 && message.getState() == 4)
					service.retrySendPhoto(message.getId());
			}
		});
		messagePage.findViewById(R.id.Button_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendText();
			}
		});
		messagePage.findViewById(R.id.Button_picture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICTURE);
			}
		});

		// setting page
		TextView_network = (TextView) settingPage.findViewById(R.id.TextView_network);
		TextView_volume = (TextView) settingPage.findViewById(R.id.TextView_volume);
		TextView_location = (TextView) settingPage.findViewById(R.id.TextView_location);
		TextView_update = (TextView) settingPage.findViewById(R.id.TextView_update);
		Button_bluetooth = (Button) settingPage.findViewById(R.id.Button_bluetooth);
		Button_checkIn = (Button) settingPage.findViewById(R.id.Button_checkIn);
		Button_uploadVideo = (Button) settingPage.findViewById(R.id.Button_uploadVideo);
		View.OnClickListener settingListener = new View.OnClickListener() {
			public void onClick(View v) {
				onSettingClick(v.getId());
			}
		};
		for (int id : new int[] { R.id.Button_bluetooth, R.id.Button_checkIn, R.id.Button_uploadVideo,
				R.id.Button_checkUpdate, R.id.Button_file, R.id.Button_logout, R.id.Button_exit }) {
			settingPage.findViewById(id).setOnClickListener(settingListener);
		}
		settingPage.findViewById(R.id.Button_file).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// the file manager in selection mode, for upload
				subView = 1;
				MyFileManager.getInstance(MainView.this).showView(true);
				return true;
			}
		});
		Button_bluetooth.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (service != null)
					service.bluetoothStateLongClick();
				return true;
			}
		});
		onVolumeChange();
		initPreferenceViews(settingPage);
	}

	private void setPageButton(int buttonId, final int page) {
		View_Group.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(page);
			}
		});
	}

	private void setShowTypeButton(View page, int buttonId, final int showType) {
		page.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (service != null)
					service.changeShowType(showType);
			}
		});
	}

	public void setCurrentItem(int page) {
		viewPager.setCurrentItem(page);
	}

	public void showMessageView() {
		setContentView(View_Group);
		setCurrentItem(Page_Message);
	}

	public void returnMainView() {
		subView = 0;
		setContentView(View_Group);
	}

	// ---------------------------------------------------------------- groups and users

	public void UI_UpdateGroup() {
		if (service == null)
			return;
		long groupId = service.GetActiveGroupId();
		String groupName = service.GetActiveGroupName();
		TextView_group.setText(service.GetSelfName() + " - " + groupName
				+ (service.hasMonitorGroup(groupId) ? " (" + getString(R.string.monitorGroup) + ")" : ""));
		TextView_simpleState.setText(service.GetSelfName() + "\n" + groupName);
		if (chatType == 0) {
			chatId = groupId;
			chatName = groupName;
		}
		refreshList();
	}

	public void UpdateUserList() {
		if (PocService.ShowType != PocService.ShowGroup)
			refreshList();
	}

	public void onChangeUserListShow(int type) {
		userFilter = "";
		ListView_list.clearChoices();
		setCurrentItem(Page_Group);
		refreshList();
	}

	public void UI_UpdateMonitor(long groupId) {
		UI_UpdateGroup();
	}

	/**
	 * Fills the list with the groups (ShowGroup) or with the users the service has listed for
	 * ShowUser/ShowBuddy, narrowed by the digits typed so far; checked users are marked.
	 */
	private void refreshList() {
		listItems.clear();
		if (PocService.ShowType == PocService.ShowGroup) {
			for (int i = Config.isHideFriend() ? 1 : 0; i < PocService.GroupItemlList.size(); i++) {
				Group group = PocService.GroupItemlList.get(i);
				boolean monitor = service != null && service.hasMonitorGroup(group.getGroupId());
				// row 0 is the buddy list, which the engine gives no name
				listItems.add((i == 0 ? buddyText : group.getGroupName()) + (monitor ? " *" : ""));
			}
		} else {
			shownUsers = userFilter.length() > 0 ? PocService.GetFilterShowUserList() : PocService.UserItemlList;
			for (User user : shownUsers) {
				boolean checked = service != null && service.getCheckedUserIds().contains(user.getId());
				listItems.add((checked ? "[x] " : "") + user.getName() + " - "
						+ getString(user.getStatus() == 1 ? R.string.offline : R.string.online));
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	private void onListItemClick(int position) {
		if (service == null)
			return;
		if (PocService.ShowType == PocService.ShowGroup) {
			int groupIdx = Config.isHideFriend() ? position + 1 : position;
			if (groupIdx == 0) {
				service.changeShowType(PocService.ShowBuddy);
			} else {
				// the message page follows the group entered, not a user tapped before
				chatType = 0;
				UI_UpdateGroup();
				service.EnterGroup(groupIdx);
			}
		} else if (position < shownUsers.size()) {
			User user = shownUsers.get(position);
			service.setCurrentSelectedUserId(user.getId());
			ArrayList<Long> checkedUserIds = service.getCheckedUserIds();
			if (!checkedUserIds.remove(Long.valueOf(user.getId())))
				checkedUserIds.add(user.getId());
			chatType = 1;
			chatId = user.getId();
			chatName = user.getName();
			refreshList();
		}
	}

	public void setGroupListSelection(int groupIdx) {
		if (PocService.ShowType != PocService.ShowGroup)
			return;
		int position = Config.isHideFriend() ? groupIdx - 1 : groupIdx;
		if (position >= 0 && position < listItems.size()) {
			ListView_list.setItemChecked(position, true);
			ListView_list.setSelection(position);
		}
	}

	public void resetUserSelectedPosition() {
		ListView_list.clearChoices();
		refreshList();
	}

	public void AddUserListFilterCode(char code) {
		userFilter += code;
		PocService.GetFilterShowUserCount(userFilter);
		refreshList();
	}

	public void EnterSelectedGroup() {
		service.enterSelectedGroup(true);
	}

	public void SingleCall() {
		service.singleCall();
	}

	public void ShowSimpleView() {
		SetContentView(View_Login_simple);
	}

	public void ClearLastVoiceItemName() {
		lastVoiceItemName = null;
	}

	public SeekBar getSeekBar_loudnessEnhance_simple() {
		return SeekBar_loudnessEnhance_simple;
	}

	public void UI_UpdateName(String name) {
		TextView_talker.setText(name);
	}

	public void UI_SetInfo(int code) {
		TextView_info.setText(getPocString(code));
		if (code == 10)
			TextView_talker.setText("");
	}

	public void UI_SetTalker(int userId, String talkShow, boolean interrupt) {
		TextView_talker.setText(talkShow);
	}

	// ---------------------------------------------------------------- messages

	/**
	 * Reloads the shown conversation from the database and clears the unread count.
	 */
	private void loadMessages() {
		if (service == null)
			return;
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(this);
		if (chatType == 0)
			dataBaseManager.getGroupMessages(messages, service.GetId(), chatId);
		else
			dataBaseManager.getUserMessages(messages, service.GetId(), chatId);
		AndroidUtil.saveSharedPreferences(this, "message_" + service.GetId(), 0);
		AndroidUtil.saveSharedPreferences(this, (chatType == 0 ? "message_group_" : "message_user_") + chatId, 0);
		showMessages();
	}

	private void showMessages() {
		TextView_conversation.setText(chatName);
		messageItems.clear();
		for (MyMessage message : messages) {
			messageItems.add(getMessageText(message));
		}
		messageAdapter.notifyDataSetChanged();
		int unread = service == null ? 0 : AndroidUtil.loadSharedPreferences(this, "message_" + service.GetId(), 0);
		Button_pageMessage.setText(unread > 0 ? messageText + " (" + unread + ")" : messageText);
	}

	private String getMessageText(MyMessage message) {
		String name = message.getType() == 1 ? getString(R.string.ThisMachine) : message.getOtherName();
		String content;
		if (message.getContentType() == 2)
			content = "[" + getString(R.string.voiceMessage) + "]";
		else if (message.getContentType() == 3)
			content = "[" + new File(String.valueOf(message.getUriString())).getName() + "]";
		else
			content = message.getMessage();
		String state = "";
		if (message.getState() == 1 || message.getState() == 6)
			state = " (" + getString(R.string.uploading) + ")";
		else if (message.getState() == 4)
			state = " (" + getString(R.string.UploadFailed) + ")";
		return message.getTime() + " " + name + ": " + content + state;
	}

	private boolean isShownConversation(MyMessage message) {
		if (message.getGroupId() > 0 && chatType == 0)
			return message.getGroupId() == chatId;
		return message.getGroupId() <= 0 && chatType == 1 && message.getOtherId() == chatId;
	}

	/**
	 * A message of the conversation on screen is added to it; any other is counted as unread.
	 */
	public void UI_NotifyMsg(MyMessage message) {
		if (isShownConversation(message) && ContentView == View_Group && viewPager.getCurrentItem() == Page_Message) {
			messages.add(message);
		} else if (message.getGroupId() > 0) {
			service.updateUnreadMessageNumber(0, message.getGroupId());
		} else {
			service.updateUnreadMessageNumber(1, message.getOtherId());
		}
		showMessages();
	}

	public void UI_NotifyData(MyMessage message) {
		UI_NotifyMsg(message);
	}

	public void UI_UpdateMsg(MyMessage message, boolean scroll) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getId() == message.getId()) {
				messages.set(i, message);
				showMessages();
				break;
			}
		}
	}

	public void updateMessageByMessageTag(MessageTag messageTag, boolean scroll) {
		if (messageTag.getType() == chatType && messageTag.getId() == chatId)
			loadMessages();
	}

	private MyMessage newSentMessage(int contentType) {
		MyMessage message = new MyMessage();
		message.setMyId(service.GetId());
		message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
		message.setType(1);
		message.setContentType(contentType);
		if (chatType == 0) {
			message.setGroupId(chatId);
			message.setGroupName(chatName);
		} else {
			message.setOtherId(chatId);
			message.setOtherName(chatName);
		}
		return message;
	}

	private void sendText() {
		String text = EditText_message.getText().toString();
		if (service == null || text.length() == 0 || chatId <= 0)
			return;
		if (chatType == 0)
			service.SendGroupMsg(chatId, text);
		else
			service.SendUserMsg(chatId, text);
		MyMessage message = newSentMessage(1);
		message.setMessage(text);
		message.setId((int) DataBaseManager.getInstance(this).addMessage(message));
		messages.add(message);
		EditText_message.setText("");
		showMessages();
	}

	/**
	 * Copies the picked picture into the cache and has the service compress it; the compressed file
	 * comes back through sendPicture.
	 */
	private void sendPictureUri(Uri uri) {
		if (service == null || chatId <= 0)
			return;
		try {
			File file = new File(getCacheDir(), "TmpPicture.jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);
			in.close();
			out.close();
			service.compressAndSendPicture(file, chatId, chatType == 0 ? 0 : 1);
		} catch (Exception e) {
			Log.e(TAG, "sendPictureUri:" + e.getMessage());
		}
	}

	/**
	 * Stores the picture as a message being sent (state 1) and sends it; type 0 to a group, 1 to a
	 * user. The service reports the result through UI_UpdateMsg.
	 */
	public void sendPicture(File file, final long otherId, final int type) {
		final MyMessage message = new MyMessage();
		message.setMyId(service.GetId());
		message.setTime(CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()));
		message.setType(1);
		message.setContentType(3);
		message.setState(1);
		message.setUriString(file.getAbsolutePath());
		if (type == 0)
			message.setGroupId(otherId);
		else
			message.setOtherId(otherId);
		long sqlId = DataBaseManager.getInstance(this).addMessage(message);
		message.setId((int) sqlId);
		if (type == 0)
			service.SendPhotoGroup(otherId, file, sqlId);
		else
			service.SendPhotoUser(otherId, file, sqlId);
		handler.post(new Runnable() {
			public void run() {
				if (isShownConversation(message)) {
					messages.add(message);
					showMessages();
				}
			}
		});
	}

	public void uploadFile(List<File> files) {
		subView = 2;
		MyFileUploadManager.getInstance(this).uploadFile(service.GetId(), files);
	}

	/**
	 * Thumbnail for a video without its own picture: a grey square, written once to the cache.
	 */
	public File getVideoPicture() {
		File file = new File(getCacheDir(), "video.png");
		if (!file.exists()) {
			try {
				Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.GRAY);
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				Log.e(TAG, "getVideoPicture:" + e.getMessage());
			}
		}
		return file;
	}

	// ---------------------------------------------------------------- preferences of the setting page

	/**
	 * Binds each preference control of the setting page: its view, its key, the value the code
	 * reads while none is saved, and for a choice the value of each of its entries.
	 */
	private void initPreferenceViews(View page) {
		int[] index = { 0, 1, 2, 3, 4, 5, 6, 7 };
		int[] resolutions = { 240, 320, 480, 640, 720, 960, 1080 };
		Object[][] preferences = {
				{ R.id.CheckBox_displayMicrophone, Constant.DisplayMicrophone, Constant.getDefaultDisplayMicrophone() },
				{ R.id.CheckBox_displaySOS, Constant.DisplaySOS, Constant.getDefaultDisplaySOS() },
				{ R.id.CheckBox_autoLogin, Constant.AutoLogin, Constant.getAutoLogin(this) },
				{ R.id.CheckBox_savePower, Constant.SavePower, Constant.getDefaultSavePower() },
				{ R.id.CheckBox_recordAudio, Constant.SaveAudio, Constant.getDefaultSaveAudio() },
				{ R.id.CheckBox_messageBroadcast, Constant.MessageBroadcast, Constant.getDefaultMessageBroadcast() },
				{ R.id.CheckBox_busyAlert, Constant.BusyAlert, Constant.getDefaultBusyAlert() },
				{ R.id.CheckBox_brightScreenWhenCalling, Constant.BrightScreenWhenCalling, Constant.getDefaultScreenOn() },
				{ R.id.CheckBox_showOfflineUser, Constant.ShowOfflineUser, Constant.getDefaultShowOffLineUser() },
				{ R.id.CheckBox_uploadGPSOnly, Constant.UploadGPSOnly, Constant.getDefaultUploadGPSOnly() },
				{ R.id.CheckBox_earMode, Constant.EarMode, false },
				{ R.id.CheckBox_speex, Constant.Speex, Constant.GetDefaultSpeex() },
				{ R.id.CheckBox_adaptiveDecoding, Constant.AdaptiveDecoding, Constant.getDefaultAdaptiveDecoding() },
				{ R.id.CheckBox_autoConnectBluetoothBLE, Constant.AutoConnectBluetoothBLE, Constant.getDefaultAutoConnectBluetoothBLE() },
				{ R.id.CheckBox_videoFullScreen, Constant.VideoFullScreen, true },
				{ R.id.EditText_customPTTKeyCode, Constant.CustomPTTKeyCode, -1 },
				{ R.id.EditText_customSOSKeyCode, Constant.CustomSOSKeyCode, -1 },
				{ R.id.Spinner_blueToothFunction, Constant.BlueToothFunction, 0, index },
				{ R.id.Spinner_soundEffect, Constant.SoundEffect, 0, index },
				{ R.id.Spinner_startPrompt, Constant.StartPrompt, 0, index },
				{ R.id.Spinner_endPrompt, Constant.EndPrompt, 0, index },
				{ R.id.Spinner_nightVision, Constant.NightVision, 2, index },
				{ R.id.Spinner_videoRecordResolution, Constant.VideoRecordResolution, Constant.PreferredResolution_Default, resolutions },
				{ R.id.Spinner_videoUploadResolution, Constant.VideoUploadResolution, Constant.PreferredResolution_Default, resolutions } };
		for (final Object[] preference : preferences) {
			View view = page.findViewById((Integer) preference[0]);
			Object value = AndroidUtil.loadSharedPreferences(this, (String) preference[1], preference[2]);
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setChecked((Boolean) value);
				((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						savePreference(preference, checked);
					}
				});
			} else if (view instanceof Spinner) {
				final int[] values = (int[]) preference[3];
				for (int i = 0; i < values.length; i++) {
					if (values[i] == (Integer) value)
						((Spinner) view).setSelection(i);
				}
				((Spinner) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						savePreference(preference, values[position]);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				((EditText) view).setText(String.valueOf(value));
				((EditText) view).addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable text) {
						try {
							savePreference(preference, Integer.parseInt(text.toString().trim()));
						} catch (NumberFormatException e) {
							// not a key code yet
						}
					}

					public void beforeTextChanged(CharSequence text, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence text, int start, int before, int count) {
					}
				});
			}
		}
	}

	/**
	 * Saves a changed preference. What the service reads only at its start or at login reaches it
	 * here; AutoLogin's label says that it applies at the next start.
	 */
	private void savePreference(Object[] preference, Object value) {
		String key = (String) preference[1];
		if (value.equals(AndroidUtil.loadSharedPreferences(this, key, preference[2])))
			return;
		AndroidUtil.saveSharedPreferences(this, key, value);
		if (service == null)
			return;
		boolean on = Boolean.TRUE.equals(value);
		if (key.equals(Constant.SavePower)) {
			service.SetHeartTime();
			service.setHeartTimeByNetWorkType();
		} else if (key.equals(Constant.Speex)) {
			service.SetAudioFormat(on ? 0 : 1);
		} else if (key.equals(Constant.AdaptiveDecoding)) {
			service.SetAudioAdaptive(on ? 1 : 0);
		} else if (key.equals(Constant.DisplayMicrophone) && service.GetCurrentState() == 2) {
			if (on)
				service.showMicrophone();
			else
				service.removeMicrophone();
		} else if (key.equals(Constant.DisplaySOS) && service.GetCurrentState() == 2) {
			if (on)
				service.showSOSView();
			else
				service.removeSOSView();
		}
	}

	// ---------------------------------------------------------------- status and settings

	private void onSettingClick(int id) {
		if (service == null)
			return;
		if (id == R.id.Button_bluetooth) {
			service.bluetoothStateClick();
		} else if (id == R.id.Button_checkIn) {
			service.pushCard("", 1);
		} else if (id == R.id.Button_uploadVideo) {
			uploadVideo();
		} else if (id == R.id.Button_checkUpdate) {
			new UpdateManager(this).checkUpdate(false);
		} else if (id == R.id.Button_file) {
			subView = 1;
			MyFileManager.getInstance(this).showView(false);
		} else if (id == R.id.Button_logout) {
			logout(null);
		} else if (id == R.id.Button_exit) {
			exit();
		}
	}

	/**
	 * Logs out saying "exiting", then stops the service and closes the screen once the logout
	 * has gone out.
	 */
	private void exit() {
		IsExiting = true;
		service.LogOut();
		handler.postDelayed(new Runnable() {
			public void run() {
				stopService(new Intent(MainView.this, PocService.class));
				finish();
			}
		}, 2500);
	}

	public void UpdatePrivilege() {
		if (service == null)
			return;
		Button_checkIn.setVisibility(service.hasPrivilege(32) ? View.VISIBLE : View.GONE);
		Button_uploadVideo.setVisibility(service.hasPrivilege(16384) ? View.VISIBLE : View.GONE);
		TextView_location.setVisibility(service.hasPrivilege(2048) || service.hasPrivilege(4096) ? View.VISIBLE : View.GONE);
	}

	public void needUpdate(boolean autoCheck, boolean need) {
		TextView_update.setCompoundDrawablesWithIntrinsicBounds(need ? R.drawable.update : 0, 0, 0, 0);
		if (!autoCheck && !need)
			AndroidUtil.showToast(this, getString(R.string.upToDate));
	}

	public void onNetworkConnectedChanged(boolean isConnected) {
		TextView_network.setText(isConnected ? R.string.online : R.string.NetworkNotAvailable);
	}

	public void onBlueToothStateChange() {
		Button_bluetooth.setText("Bluetooth: " + service.getCurrentBluetoothState());
	}

	public void bluetoothDisConnected() {
		onBlueToothStateChange();
	}

	public void onVolumeChange() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		TextView_volume.setText(getString(R.string.Volume) + " " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				+ "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	public void onReceiveLocation(Location location) {
		TextView_location.setText(location.getLatitude() + ", " + location.getLongitude());
	}

	public void onReceiveBaiduLocation(BDLocation location) {
		TextView_location.setText(location.getLatitude() + ", " + location.getLongitude());
	}

	/**
	 * Fetches the positions of the users from the GPS server and shows them.
	 */
	public void checkShowUsersPosition() {
		String time = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
		AppAction.getInstance(this).getUsersPosition(service.GetId(), time, new ActionCallbackListener<String>() {
			public void onSuccess(String data) {
				TextView_location.setText(data);
			}

			public void onFailure(String message) {
				Log.e(TAG, "getUsersPosition:" + message);
			}
		});
	}

	public void showCheckAlert(int mode) {
		new CheckView(this, service, getHandler()).ShowCheckView(mode);
	}

	// ---------------------------------------------------------------- video
	// The video screen's state machine. Status 0 idle, 1 inviting, 2 invited (ringing), 3 chat,
	// 4 monitored, 8 monitored while the camera already records or uploads, 5 live upload,
	// 7 local recording. The capture flags of VideoManager and AudioRecordManager follow it.

	private void initVideoView() {
		((MyRelativeLayout) View_Video).setMainView(this);
		ImageView_videoFullPhoto = (ImageView) View_Video.findViewById(R.id.ImageView_videoFullPhoto);
		Button_flash = (Button) View_Video.findViewById(R.id.Button_flash);
		Button_sizeSwitch = (Button) View_Video.findViewById(R.id.Button_sizeSwitch);
		Button_accept = (Button) View_Video.findViewById(R.id.Button_accept);
		TextView_videoInfo = (TextView) View_Video.findViewById(R.id.TextView_videoInfo);
		videoManager = new VideoManager(this, (SurfaceView) View_Video.findViewById(R.id.SurfaceView_preview),
				(SurfaceView) View_Video.findViewById(R.id.SurfaceView_play));
		UVCCameraManager.getInstance(this).register();
		View.OnClickListener videoListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.Button_accept && videoStatus == 2 && service != null)
					service.AcceptVideo();
				else if (v.getId() == R.id.Button_hangUp)
					hangUp(v);
				else if (v.getId() == R.id.Button_switchCamera)
					NotifySwitchCamera();
				else if (v.getId() == R.id.Button_flash)
					openFlash();
				else if (v.getId() == R.id.Button_sizeSwitch)
					videoManager.switchPreviewSurfaceView();
			}
		};
		for (int id : new int[] { R.id.Button_accept, R.id.Button_hangUp, R.id.Button_switchCamera,
				R.id.Button_flash, R.id.Button_sizeSwitch }) {
			View_Video.findViewById(id).setOnClickListener(videoListener);
		}
	}

	public View getVideoFullPhotoImageView() {
		return ImageView_videoFullPhoto;
	}

	public int getVideoStatus() {
		return videoStatus;
	}

	public boolean IsRecordingVideo() {
		return recordingVideo;
	}

	public boolean IsUploadingVideo() {
		return uploadingVideo;
	}

	public boolean IsRecordingOrUploadingVideo() {
		return recordingVideo || uploadingVideo;
	}

	public boolean isMonitoring() {
		return monitoring;
	}

	public boolean isRecordingAudio() {
		return recordingAudio;
	}

	/**
	 * Shows the video screen and starts camera and microphone under the two flags of the mode.
	 */
	private void startCapture(int cameraId, String videoFlag, String audioFlag, boolean takePhoto) {
		service.showVideoView(View_Video, videoFlag);
		videoManager.startRecord(cameraId, videoFlag, takePhoto);
		AudioRecordManager.getInstance(service).StartRecord(audioFlag);
	}

	private void stopCapture(String videoFlag, String audioFlag) {
		videoManager.stopRecord(videoFlag);
		AudioRecordManager.getInstance(service).StopRecord(audioFlag);
		service.removeVideoView(videoFlag);
	}

	/** Long click on a user of the list: a video call to that user. */
	public void inviteVideo(long userId) {
		if (service == null || videoStatus != 0)
			return;
		videoStatus = 1;
		Button_accept.setVisibility(View.GONE);
		service.showVideoView(View_Video, Constant.VideoFlag_Chat);
		service.InviteVideo(userId);
	}

	public void NotifyInviteVideo(long id, String name, int level, boolean show) {
		if (videoStatus != 0 || service == null)
			return;
		videoStatus = 2;
		TextView_videoInfo.setText(name);
		Button_accept.setVisibility(View.VISIBLE);
		if (show)
			service.showVideoView(View_Video, Constant.VideoFlag_Chat);
	}

	public void NotifyVideoStart() {
		if (videoStatus != 1 && videoStatus != 2)
			return;
		videoStatus = 3;
		Button_accept.setVisibility(View.GONE);
		startCapture(videoManager.getPriorityFrontCameraId(), Constant.VideoFlag_Chat, Constant.AudioFlag_VideoChat, false);
		AudioPlayManager.getInstance(service).StartPlay();
	}

	public void NotifyVideoEnd() {
		if (videoStatus >= 1 && videoStatus <= 4 || videoStatus == 8)
			endVideo();
	}

	/** Leaves a chat or a monitored session; a recording or upload under it goes on. */
	private void endVideo() {
		int status = videoStatus;
		boolean wasMonitored = monitoring;
		monitoring = false;
		videoStatus = status == 8 ? (uploadingVideo ? 5 : 7) : 0;
		if (status == 3) {
			AudioPlayManager.getInstance(service).StopPlay();
			stopCapture(Constant.VideoFlag_Chat, Constant.AudioFlag_VideoChat);
		} else if (wasMonitored) {
			stopCapture(Constant.VideoFlag_Monitor, Constant.AudioFlag_VideoMonitor);
		} else {
			service.removeVideoView(Constant.VideoFlag_Chat);
		}
	}

	/**
	 * RTP from the other side, by payload type: 96 H.264, 0x20 AAC, 98 and 100 its loss reports.
	 */
	public void ReceiveVideoData(byte[] data) {
		if (data == null || data.length < 12 || videoStatus != 3)
			return;
		int payload = data[1] & 0xFE;
		if (payload == 96)
			videoManager.playH264Data(data);
		else if (payload == 0x20)
			AudioPlayManager.getInstance(service).playAudioData(data);
		else if (payload == 98 || payload == 100)
			Log.e(TAG, "loss report:" + new String(data, 12, data.length - 12));
	}

	public void HandleInviteVideo(int result) {
		if (result < 0 && videoStatus == 1)
			endVideo();
	}

	/** The other side asks for this camera: being monitored. */
	public void HandleVideoContent() {
		if (monitoring || service == null || videoStatus >= 1 && videoStatus <= 3)
			return;
		monitoring = true;
		videoStatus = videoStatus == 0 ? 4 : 8;
		startCapture(VideoManager.getFirstBackCameraId(), Constant.VideoFlag_Monitor, Constant.AudioFlag_VideoMonitor, false);
	}

	public void HandleAcceptVideo(int result) {
		if (result < 0 && videoStatus == 2)
			endVideo();
	}

	public void HandleEndvideo(int result) {
	}

	public void HandleEndUpLoadVideo(int result) {
	}

	public void HandleUpLoadVideo(int result) {
		if (result < 0 && uploadingVideo) {
			AndroidUtil.showToast(this, getString(R.string.UploadFailed));
			stopUpload();
		} else if (uploadingVideo) {
			AndroidUtil.showToast(this, getString(R.string.UploadingVideo));
		}
	}

	public void HandleMarkVideo(int result) {
		AndroidUtil.showToast(this, getString(result < 0 ? R.string.UploadFailed : R.string.success));
	}

	public void HandleCancelMarkVideo(int result) {
	}

	public void NotifySwitchCamera() {
		videoManager.convertCamera();
	}

	public void NotifySetResolution(short resolution) {
		videoManager.updateResolution(resolution);
	}

	/** Starts or stops a WAV recording of the microphone in Config.AudioPath. */
	public void recordAudio() {
		if (service == null)
			return;
		if (!recordingAudio) {
			try {
				CommonUtil.makeDir(Config.AudioPath);
				audioOut = new RandomAccessFile(new File(Config.AudioPath, getAccount() + "-" + fileTime() + ".wav"), "rw");
				audioOut.write(new byte[44]);
				recordingAudio = true;
				AudioRecordManager.getInstance(service).StartRecord(Constant.AudioFlag_AudioRecord);
			} catch (IOException e) {
				Log.e(TAG, "recordAudio:" + e.getMessage());
			}
		} else {
			recordingAudio = false;
			AudioRecordManager.getInstance(service).StopRecord(Constant.AudioFlag_AudioRecord);
			synchronized (this) {
				try {
					WavHeader header = new WavHeader();
					header.SetDataLength((int) audioOut.length() - 44);
					audioOut.seek(0);
					audioOut.write(header.AsBytes());
					audioOut.close();
				} catch (IOException e) {
					Log.e(TAG, "recordAudio:" + e.getMessage());
				}
				audioOut = null;
			}
		}
	}

	private String fileTime() {
		return CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance());
	}

	/** Starts or stops a local MP4 recording in Config.VideoPath (status 7). */
	public void recordVideo() {
		if (service == null)
			return;
		if (recordingVideo) {
			recordingVideo = false;
			if (videoStatus == 7 || videoStatus == 8 && !uploadingVideo)
				videoStatus = videoStatus == 8 ? 4 : 0;
			stopCapture(Constant.VideoFlag_Record, Constant.AudioFlag_VideoRecord);
			MuxerManager.getInstance().release();
		} else if (videoStatus == 0 || videoStatus == 4) {
			CommonUtil.makeDir(Config.VideoPath);
			MuxerManager.getInstance().newMuxer(Config.VideoPath + "/" + getAccount() + "-" + fileTime() + ".mp4");
			recordingVideo = true;
			videoStatus = videoStatus == 4 ? 8 : 7;
			startCapture(VideoManager.getFirstBackCameraId(), Constant.VideoFlag_Record, Constant.AudioFlag_VideoRecord, false);
		}
	}

	/** Starts or stops the live upload of the camera to the server (status 5). */
	public void uploadVideo() {
		if (service == null)
			return;
		if (uploadingVideo) {
			service.EndUpLoadVideo();
			stopUpload();
		} else if (videoStatus == 0 || videoStatus == 4) {
			uploadingVideo = true;
			videoStatus = videoStatus == 4 ? 8 : 5;
			startCapture(VideoManager.getFirstBackCameraId(), Constant.VideoFlag_Upload, Constant.AudioFlag_VideoUpload, false);
			service.UpLoadVideo(Config.VideoPath);
		}
	}

	private void stopUpload() {
		uploadingVideo = false;
		if (videoStatus == 5 || videoStatus == 8 && !recordingVideo)
			videoStatus = videoStatus == 8 ? 4 : 0;
		stopCapture(Constant.VideoFlag_Upload, Constant.AudioFlag_VideoUpload);
	}

	/**
	 * A watermarked JPEG from the camera; when the camera is off it runs just for the picture.
	 */
	public void takePicture() {
		if (service == null)
			return;
		if (videoStatus == 0) {
			photoOnly = true;
			service.showVideoView(View_Video, Constant.VideoFlag_Record);
			videoManager.startRecord(VideoManager.getFirstBackCameraId(), Constant.VideoFlag_Record, true);
		} else {
			videoManager.TakePhoto();
		}
	}

	public void markImportantVideo() {
		if (service != null && recordingVideo)
			service.MarkVideo();
	}

	public void onKeyBack() {
		if (videoStatus != 0)
			hangUp(null, true, true);
	}

	public void switchRecordVideo() {
		recordVideo();
	}

	public void openFlash() {
		if (videoManager.isFlashOn())
			videoManager.closeFlash();
		else
			videoManager.openFlash();
	}

	public void hangUp(View view) {
		hangUp(view, true, true);
	}

	/**
	 * Ends what the status shows: a call or monitored session, the upload, or the recording.
	 */
	public void hangUp(View view, boolean voice, boolean back) {
		if (service == null)
			return;
		if (videoStatus >= 1 && videoStatus <= 4 || videoStatus == 8) {
			service.EndVideo();
			endVideo();
		} else if (videoStatus == 5) {
			uploadVideo();
		} else if (videoStatus == 7) {
			recordVideo();
		}
	}

	/**
	 * Encoded video and audio go out while the video is shared: chat, monitor or upload.
	 */
	private boolean isSendingVideo() {
		return videoStatus == 3 || videoStatus == 4 || videoStatus == 5 || videoStatus == 8;
	}

	public void handleH264Data(byte[] data) {
		if (isSendingVideo())
			SendVideoData(data);
	}

	public void handleAACData(byte[] data) {
		if (isSendingVideo())
			SendVideoData(data);
	}

	public synchronized void handlePCMData(byte[] data) {
		if (recordingAudio && audioOut != null) {
			try {
				audioOut.write(data);
			} catch (IOException e) {
				Log.e(TAG, "handlePCMData:" + e.getMessage());
			}
		}
	}

	public void SendVideoData(byte[] data) {
		if (service != null)
			service.SendVideoData(data);
	}

	public void notifyTakePicture(final String path) {
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtil.showToast(MainView.this, path);
				if (photoOnly) {
					photoOnly = false;
					if (videoStatus == 0) {
						videoManager.stopRecord(Constant.VideoFlag_Record);
						service.removeVideoView(Constant.VideoFlag_Record);
					}
				}
			}
		});
	}

	public void notifyUseUVCCamera() {
	}

	public static void notifyCameraConnect(boolean connected) {
	}

	public void setSwitchFlashVisibility(final int cameraId) {
		runOnUiThread(new Runnable() {
			public void run() {
				// only the back camera has a flash
				Button_flash.setVisibility(cameraId == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void showNormalSizeSwitch() {
		Button_sizeSwitch.setSelected(false);
	}

	public void showFullSizeSwitch() {
		Button_sizeSwitch.setSelected(true);
	}
}
