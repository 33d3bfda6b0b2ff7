/*
 * Turns system broadcasts (connectivity, Wi-Fi, battery, headset, Bluetooth, SIM, screen, time,
 * locale) and a large set of vendor key and control actions into calls on the owning PocService.
 * onReceive first offers each intent to the device handler taken from the main view, which may
 * consume it, and otherwise compares the action against three consecutive if/else-if chains. Short
 * and long presses are told apart by the shared isShortPress flag, by timestamps, or by Runnables
 * posted with delays on the service's Handler and removed again on release, so a key's down and up
 * broadcasts must arrive in order for its state to stay consistent. The inner Runnable classes
 * carry those delayed actions: SOS, torch, single-mode toggle, the device-initialisation prompt,
 * repeating volume steps and the select-group timeout. The static helpers read and switch the
 * flashlight through reflection.
 */
package com.jaltatix;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.jaltatix.bcreceiver.DeviceBase;
import com.jaltatix.common.Config;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.KeySimulationManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkUtils;

import java.lang.reflect.Method;

public class MyDynamicBroadcastReceiver extends BroadcastReceiver {
    /**
     * Hold threshold of 1000 ms. postDelayedLongClick uses it, so does the one-second SOS hold of
     * one key family, and B01StartPTT uses it as a debounce window between accepted toggles.
     */
    private static final int Time_LongClick2 = 1000;
    /**
     * Hold threshold of 2000 ms for the delayed SOS, torch and single-mode callbacks. Five times
     * this value, 10000 ms, arms the device-initialisation prompt for the two keys that post
     * initDeviceCallback.
     */
    private static final int Time_LongClick = 2000;
    /**
     * Almost every branch calls into this service, and its Handler hosts every delayed callback in
     * this class. Each removeCallbacks here therefore targets the same queue the matching
     * postDelayed used.
     */
    private PocService service;
    /**
     * Refreshed from the main view on each broadcast only while that view exists. When the view is
     * null, the value from an earlier broadcast is kept and still consulted.
     */
    private DeviceBase _handler;
    /**
     * Alternation flag for the keys that switch between show types 1 and 3. It flips only while
     * the group view is showing and starts at 0, so the first flip from the group view selects
     * type 3.
     */
    private int KeyFlag;
    /**
     * Shared short-press marker for many keys. Down or press-start actions set it true, long-press
     * actions and delayed callbacks clear it, and up actions run their short behaviour only if it
     * is still true. Because one flag serves every key, overlapping presses of two keys affect
     * each other.
     */
    private boolean isShortPress = true;
    /**
     * Set by InitDeviceCallback after a 10-second hold. The next short release of the same key
     * then broadcasts a factory reset. Any press of key 265 clears it and announces the
     * cancellation instead.
     */
    private boolean initDevice = false;
    /**
     * Select-group mode, entered by a short press while the service is in state 2. The 7-second
     * ExitSelectGroupModeCallback, ToggleSingleModeCallback and onEnterGroup clear it.
     */
    private boolean isSelectGroupMode = false;
    private ExitSelectGroupModeCallback exitSelectGroupModeCallback = new ExitSelectGroupModeCallback();
    /**
     * Holds only the most recently posted long-press Runnable. Each postDelayedLongClick replaces
     * it, so a later removeCallbacks cancels that latest one and not an earlier pending one. It is
     * null until the first post.
     */
    private LongClickCallback longClickCallback;
    /**
     * Set by the F4 long-press callback and cleared on every F4 down and up. The SOS chord fires
     * only when this flag and isLongClick_F5 are both true.
     */
    private boolean isLongClick_F4 = false;
    private boolean isLongClick_F5 = false;
    private SetFlashTorchCallback setFlashTorchCallback = new SetFlashTorchCallback();
    private InitDeviceCallback initDeviceCallback = new InitDeviceCallback();
    private ToggleSingleModeCallback toggleSingleModeCallback = new ToggleSingleModeCallback();
    private SendSOSCallback sendSOSCallback = new SendSOSCallback();
    private AdjustStreamVolumeCallback adjustStreamVolumeCallback = new AdjustStreamVolumeCallback();
    /**
     * Timestamp shared by several keys. The key2 and zrk button1 down actions store the press time
     * for their hold measurement. B01StartPTT stores the time of its last accepted toggle here.
     */
    private long keyDownTime;
    /**
     * Position in the voice-announcement cycles. Cycles of three and four steps share this one
     * counter.
     */
    private int voiceCount;
    private ExitSelectGroupCallback exitSelectGroupCallback = new ExitSelectGroupCallback();
    private ShowSettingViewCallback showSettingViewCallback = new ShowSettingViewCallback();
    /**
     * Tracks the wired headset from ACTION_HEADSET_PLUG. The unipro PTT handlers read it to ignore
     * the built-in key's PTT while a headset is in.
     */
    private boolean isHeadSetOn = false;
    /**
     * Guards the F8 key so that repeated down broadcasts during one hold post only one long-press
     * callback. Cleared on up.
     */
    private boolean isKeyDown = false;
    /**
     * Action seen by the previous continuousClick call. A different action resets the hit history.
     */
    private String lastAction;
    /**
     * Toggle state for actions that send one broadcast for both press and release, and for
     * B01StartPTT. 0 means the next toggle starts talk, 1 means it ends talk. All these paths
     * share this single flag.
     */
    private int PTTFlag;
    /**
     * Same alternation as PTTFlag, but for the SOS.key action when it carries no isDown extra.
     */
    private int SOSFlag;
    /**
     * One-shot for the first PTT release on one model: that release also turns the screen on,
     * later releases do not.
     */
    private boolean isFirstPTTKeyUp = true;
    /**
     * Last battery percentage computed from ACTION_BATTERY_CHANGED. It stays 0 until the first
     * such broadcast and is read through getCurrentPowerPercent.
     */
    private int CurrentPowerPercent;//当前电量
    /**
     * Every branch dereferences service, including its Handler, so the passed service must not be
     * null.
     */
    public MyDynamicBroadcastReceiver(PocService pocService) {
        service = pocService;
    }

    /** 接收广播的回调函数 **/
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action selects exactly what happens. The comparisons below mostly put the literal
        // first, and an action matching nothing in any chain is ignored.
        String action = intent.getAction();

        Log.i("poc","receiver:"+action);
        // The device handler is re-read from the main view on every broadcast so that it follows
        // the current view.
        if (service.getMainView() != null)
            _handler = service.getMainView().GetDeviceHandler();

        if (_handler != null) {
            // Gives the device handler a reference to this receiver before Do runs, so the handler
            // can reach the public helpers here during that call.
            _handler.SetReceiver(this);
            // A true result means the device handler consumed the intent and none of the generic
            // branches below run. False falls through to the chains.
            if (_handler.Do(action, context, intent))
                return;
        }

        // First of three separate if/else-if chains. They are not joined by else, so an action
        // tested here is still compared against the second and third chains unless its branch
        // returns.
        if ("com.jaltatix.nfc.pushcard".equals(action)) {
            if (intent.hasExtra("code") && intent.hasExtra("info")) {
                // Both extras must be present. Code 0 pushes the info string as a card of type 0.
                // Any other code, including the -1 default, announces the check-in failure.
                if (intent.getIntExtra("code", -1) == 0) {
                    service.pushCard(intent.getStringExtra("info"), 0);
                } else {
                    service.voiceBroadcast(service.getString(R.string.CheckInFailed), true);
                }
            }

        } else if ("com.jaltatix.gps.pushcard".equals(action)) {
            // Location-triggered card: empty info with type 1, in contrast to the type-0 card
            // pushed above.
            service.pushCard("", 1);

        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            service.gpsProvideChanged();

        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state is read from TelephonyManager, not from the intent extras.
            int state = tm.getSimState();
            Log.e("SIM_STATE_CHANGED", "state:" + state);
            // Only state value 5 reloads the stored account and password. Every other state is
            // just logged.
            if (state == 5)
                service.reloadAccountPwd(true);

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.ScreenOff();
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Missing extra defaults to 0. Each case only logs; Wi-Fi state changes drive no
            // service call here.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("onReceive","WIFI_STATE_CHANGED_ACTION");
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.e("onReceive","WIFI_STATE_DISABLING");
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.e("onReceive","WIFI_STATE_DISABLED");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.e("onReceive","WIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.e("onReceive","WIFI_STATE_ENABLED");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.e("onReceive","WIFI_STATE_UNKNOWN");
                    break;
            }
        }else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Only logs whether the Wi-Fi network reports CONNECTED. The service learns about
            // connectivity from the CONNECTIVITY_CHANGE branch below.
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            Log.e("onReceive","NETWORK_STATE_CHANGED_ACTION");
            if (parcelableExtra != null) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("onReceive","isConnected:"+isConnected);
            }
        }
        // Second chain. It begins with a plain if, so it is evaluated even after a first-chain
        // branch has run.
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
            try{
                //获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Log.e("CONNECTIVITY_ACTION","CONNECTIVITY_ACTION");
                // A null active network means nothing is connected. That case reports false to the
                // service at the else branch below.
                NetworkInfo info = cm.getActiveNetworkInfo();


                if(info != null){
                    boolean isConnected = info.isConnected();
                    // Reported before the type check so the service sees both connects and
                    // disconnects, whatever the network type.
                    service.onNetworkConnectedChanged(isConnected);
                    if (isConnected) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            Log.e("CONNECTIVITY_ACTION", "当前WiFi连接可用");
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            Log.e("CONNECTIVITY_ACTION", "当前移动网络连接可用");
                            int NetWorkType = NetworkUtils.getNetWorkType(context);
                            // NetworkUtils value 4 is logged as 4G and anything else as 2G/3G.
                            // Only the log text differs; both then recompute the heartbeat.
                            if (NetWorkType == 4) {
                                Log.e("CONNECTIVITY_ACTION", "4G");
                            }else{
                                Log.e("CONNECTIVITY_ACTION", "2G/3G");
                            }
                        }
                        // The heartbeat interval is recomputed on each connect, once the type is
                        // known, for Wi-Fi and mobile alike.
                        service.setHeartTimeByNetWorkType();
                    } else {
                        Log.e("CONNECTIVITY_ACTION", "网络连接不可用");
                    }

                    Log.e("CONNECTIVITY_ACTION", "info.getTypeName()" + info.getTypeName());
                    Log.e("CONNECTIVITY_ACTION", "getSubtypeName()" + info.getSubtypeName());
                    Log.e("CONNECTIVITY_ACTION", "getState()" + info.getState());
                    Log.e("CONNECTIVITY_ACTION", "getDetailedState()" + info.getDetailedState().name());
                    Log.e("CONNECTIVITY_ACTION", "getExtraInfo()" + info.getExtraInfo());
                    Log.e("CONNECTIVITY_ACTION", "getType()" + info.getType());
                } else {
                    service.onNetworkConnectedChanged(false);
                    Log.e("CONNECTIVITY_ACTION", "当前没有网络连接，请确保你已经打开网络 ");
                }

            }catch(Exception e){
                // Any exception from the system service or the NetworkInfo fields is logged by
                // message, and the broadcast is otherwise dropped.
                Log.e("CONNECTIVITY_ACTION", e.getMessage());
            }

        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.ScreenOn();

        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing level or scale extras default to 0.
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Integer arithmetic truncates: level 37 on scale 50 gives 37*100/50 = 74, and level 1
            // on scale 3 gives 33.
            CurrentPowerPercent = current * 100 / total;
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
            // Charging and full both count as charging. Only a discharging battery reaches the
            // low-battery announcement, while the stored percent is updated in every case.
            if(!isCharging)
                service.voiceLowBattery(CurrentPowerPercent,true);
            Log.d("battery:","Percent:"+CurrentPowerPercent+" isCharging:"+isCharging);

        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            service.onVolumeChange();

        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            service.onLocaleChanged();

        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            service.onTimeTick();

        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            service.onTimeChanged();

        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // A state other than 0 or 1 leaves the audio route and isHeadSetOn unchanged.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 2);
                String name = intent.getStringExtra("name");
                int microphone = intent.getIntExtra("microphone", 0);
                Log.e("HEADSET", "state:" + state);
                Log.e("HEADSET", "name:" + name);
                Log.e("HEADSET", "microphone:" + microphone);
                // Unplugged: route audio back to the speaker and clear the flag, so the built-in
                // PTT key is honoured again by the unipro handlers.
                if (state == 0) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setSpeakerphoneOn(true);
                    isHeadSetOn = false;
                } else if (state == 1) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // One build keeps the speaker on and switches to communication mode even with
                    // a headset in. Every other build routes audio to the headset by turning the
                    // speaker off.
                    if(Config.VersionType == Config.VERSION_puxing_speaker){
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }else
                        audioManager.setSpeakerphoneOn(false);
                    isHeadSetOn = true;
                }
            }

        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Only STATE_ON and STATE_OFF reach the service. The turning-on and turning-off
            // transitions fall into default and are ignored.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    service.bluetoothConnected();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    service.bluetoothDisConnected();
                    break;
                default:
                    break;
            }

        } else if ("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT".equals(action)) {
            try{
                Bundle eventExtra = intent.getExtras();
                // Expects the event name at index 0 and its value at index 1. The value may be an
                // Integer or a numeric String; the inner catch parses the String form. A
                // non-numeric string, a missing bundle or a wrong type lands in the outer catch
                // and is only logged.
                Object[] args = (Object[]) eventExtra.get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS");
                if (args.length >= 2) {
                    String eventName = (String) args[0];
                    Integer eventValue = 0;
                    try{
                        eventValue = (Integer) args[1];
                    } catch (Exception e) {
                        eventValue = Integer.valueOf((String)args[1]);
                    }

                    // TALK 1 starts talk and TALK 0 ends it, while other values are ignored. SOS
                    // sends the alarm whatever its value.
                    if (eventName.equals("TALK")) {
                        if (eventValue == 1) {
                            service.OnStartPtt();
                        } else if (eventValue == 0) {
                            service.OnEndPtt();
                        }

                    } else if (eventName.equals("SOS")) {
                        service.SendSOSData();
                    }
                }
            }catch (Exception e) {
                Log.e("ACTION_VENDOR_SPECIFIC_HEADSET_EVENT", e.getMessage());
            }

        } else if ("android.intent.action.SOS.down".equals(action)) {//S500
            // SendSOSData(Intent) sends at once when keycode 2 is present, ignores any other
            // keycode, and otherwise defers the alarm through the one-second long-press callback.
            SendSOSData(intent);

        } else if ("android.intent.action.sos.down".equals(action)) {//F1
            SendSOSData(intent);

        }  else if ("android.intent.action.SOS.up".equals(action)) {//S500
            // Releasing before the one-second long-press callback runs cancels the pending alarm,
            // so a short tap sends nothing.
            service.getHandler().removeCallbacks(longClickCallback);

        } else if ("android.intent.action.sos.up".equals(action)) {//F1
            service.getHandler().removeCallbacks(longClickCallback);

        } else if ("com.android.intent.sos.down".equals(action)) {
            SendSOSData(intent);

        } else if ("com.android.intent.sos.up".equals(action)) {
            service.getHandler().removeCallbacks(longClickCallback);

        } else if ("android.intent.action.PTT.down".equals(action)) {//F1
            // Three builds ignore this action entirely. The car build does not use down/up pairs:
            // B01StartPTT toggles talk on each accepted down.
            if (Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom || Config.VersionType == Config.VERSION_wanwei)
            	return;
            if(Config.VersionType == Config.Version_RedPTT_car){
                B01StartPTT();
            } else
                service.OnStartPtt();

        } else if ("android.intent.action.PTT.up".equals(action)) {//F1
            // The car build ignores up as well, because its down already toggles both ways.
            if (Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom || Config.VersionType == Config.VERSION_wanwei || Config.VersionType == Config.Version_RedPTT_car)
            	return;
            service.OnEndPtt();

        } else if ("android.intent.action.ptt.down".equals(action)) {//S500
            service.OnStartPtt();

        } else if ("android.intent.action.ptt.up".equals(action)) {//S500
            service.OnEndPtt();

        } else if ("com.android.intent.ptt.down".equals(action)) {//S500
            service.OnStartPtt();

        } else if ("com.android.intent.ptt.up".equals(action)) {//S500
            service.OnEndPtt();

        } else if ("com.android.action.ptt".equals(action)) {
            // ptt_action 0 starts talk and 1 ends it; other values do nothing.
            if(intent.hasExtra("ptt_action")){
                int keyCode = intent.getIntExtra("ptt_action", 0);
                if (keyCode == 0) {//KeyEvent.ACTION_DOWN
                    service.OnStartPtt();
                } else if (keyCode == 1) {//KeyEvent.ACTION_UP
                    service.OnEndPtt();
                }
            }

        } else if ("android.intent.action.PTT".equals(action)) {//Q5 按键
        	// The ptt_action form takes precedence: when that extra exists, the branch returns
        	// whatever its value, and keycode is never read.
        	if (intent.hasExtra("ptt_action")) {
        		int ptt_action = intent.getIntExtra("ptt_action", 0);
        		if (ptt_action == 0) {
        			service.OnStartPtt();
                    return;
        		}
        		if (ptt_action == 1) {
        			service.OnEndPtt();
                    return;
        		}

                return;
        	}

            if (intent.hasExtra("keycode")) {
                int keyCode = intent.getIntExtra("keycode", 0);
                // For one model and two builds, keycode 1 starts group talk in show type 1, with a
                // temporary group, or with no selected user (id 0). Otherwise it single-calls the
                // selected user.
                if (Build.MODEL.equals("Q5") || Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr) {
                    if (keyCode == 1) {
                        if(PocService.ShowType == 1 || service.HasTmpGroup() || service.getCurrentSelectedUserId() == 0){
                            service.OnStartPtt();
                            return;
                        }

                        service.singleCall();
                        return;
                    }

                    // keycode 3 ends talk in both variants. Any other keycode does nothing.
                    if (keyCode == 3) {
                        service.OnEndPtt();
                        return;
                    }
                } else {
                    if (keyCode == 1) {
                        service.OnStartPtt();

                    } else if (keyCode == 3) {
                        service.OnEndPtt();

                    }
                }
            }

        } else if ("android.intent.action.PPTEVEVT_ACTION_DOWN".equals(action)) {//M06,M07 按键
            service.OnStartPtt();

        } else if ("android.intent.action.PPTEVEVT_ACTION_UP".equals(action)) {//M06,M07 按键
            service.OnEndPtt();

        } else if ("com.runbo.sos.key.down".equals(action)) {//V2016B1,V2017A1 按键
            SendSOSData(intent);

        } else if ("com.runbo.sos.key.up".equals(action)) {
            service.getHandler().removeCallbacks(longClickCallback);

        } else if ("com.runbo.poc.key.down".equals(action)) {//V2017A1 SIDE PTT 按键
            // When no activity of the app is alive (count 0), the main activity is launched before
            // talk starts, so the side key also brings up the interface.
            int activityCount = MyActivityLifecycleCallbacks.getInstance().getActivityCount();
            if(activityCount == 0)
                AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
            service.OnStartPtt();

        } else if ("com.runbo.poc.key.up".equals(action)) {//V2017A1 SIDE PTT 按键
            service.OnEndPtt();

        } else if ("com.tintele.knobkey.channel".equals(action)) {//EG100 ,rt4
            // The channel extra, default 0, goes unchanged to the int overload of EnterGroup.
            int channel = intent.getIntExtra("channel", 0);
            service.EnterGroup(channel);

        } else if ("android.intent.action.limitChannelKey".equals(action)) {
            int keyCode = intent.getIntExtra("keycode", 0);
            service.EnterGroup(keyCode);

        } else if ("android.intent.action.SOS".equals(action)) {
            SendSOSData(intent);

        } else if ("android.intent.action.button1Key".equals(action)) {
            // Three-phase key protocol: keycode 1 marks the press, 2 arrives when the key is held
            // and consumes it by clearing isShortPress, and 3 is the release, which acts only if
            // no 2 came in between.
            int keyCode = intent.getIntExtra("keycode", 0);
            if (keyCode == 1) {
                isShortPress = true;

            } else if (keyCode == 2) {
                isShortPress = false;
                // The long-press action is chosen by build or model, and the first match wins. The
                // fallback switches the show type to 2.
                if(Config.VersionType == Config.Version_Xinwh)
                    service.singleCall();
                else if(Build.MODEL.equals("Q5"))
                    service.voiceNameAndGroup(true);
                else if (Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr)
                    service.voiceNameAndGroup(true);
                else if (Config.VersionType == Config.VERSION_t780)
                    service.playLastVoice();
                else
                    service.changeShowType(2);

            } else if (keyCode == 3 && isShortPress) {// 单击
                // Short-press actions. On some models, show type 1 or a temporary group replays a
                // voice message instead of moving to another user.
                if(Config.VersionType == Config.Version_Xinwh)
                    service.selectNextUser();
                else if(Build.MODEL.equals("Q5")) {
                    if(PocService.ShowType == 1 || service.HasTmpGroup()){
                        service.playLastVoice();
                        return;
                    }

                    service.selectNextUser();
                } else if(Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr){
                    if(PocService.ShowType == 1 || service.HasTmpGroup()){
                        service.playPreviousVoice();
                        return;
                    }

                    service.selectNextUser();
                } else if(Config.VersionType == Config.VERSION_t780){
                    service.voiceGroup(true);
                    service.voiceBroadcastBatery(false);
                } else{
                    service.changeShowType(1);
                }
            }

        } else if ("android.intent.action.button2Key".equals(action)) {
            // Same three-phase protocol as button1Key: 1 press, 2 long press, 3 release.
            int keyCode = intent.getIntExtra("keycode", 0);
            if (keyCode == 1) {
                isShortPress = true;

            } else if (keyCode == 2) {
                isShortPress = false;
                // One model ignores this key's long press, and its short press below as well.
                if(Build.MODEL.equals("V938")) return;
                if(Config.VersionType == Config.Version_Xinwh)
                    service.voiceNameAndGroup(true);
                else if(Build.MODEL.equals("Q5"))
                    service.toggleSingleMode();
                else if (Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr)
                    service.toggleSingleMode();
                else if (Config.VersionType == Config.VERSION_t780)
                    service.SendSOSData();
                else {
                    // Default long press sends the alarm and also brings the main activity to the
                    // front.
                    service.SendSOSData();
                    AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
                }
            } else if (keyCode == 3 && isShortPress) {// 单击
                if(Build.MODEL.equals("V938")) return;
                // Two builds give this key no short-press action. One build moves to the next
                // group, and the rest switch to show type 3.
                if(Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr)
                    return ;
                else if (Config.VersionType == Config.VERSION_t780)
                    service.enterNextGroup();
                else
                    service.changeShowType(3);

            }

        } else if ("android.intent.action.channelKey".equals(action)) {
            // keycode 1 moves to the next group and 2 to the previous one; other values do
            // nothing.
            int keyCode = intent.getIntExtra("keycode", 0);
            if (keyCode == 1) {
                service.enterNextGroup();

            } else if (keyCode == 2) {
                service.enterPreviousGroup();

            }

        } else if ("android.intent.action.volumeUpKey.down".equals(action)) {
            // These models and one build ignore the broadcast volume keys. One build maps them to
            // group navigation. Everyone else gets one volume step on Config.getStreamType() with
            // the system volume UI.
            if (Build.MODEL.equals("F25") || Build.MODEL.equals("RT4") || Build.MODEL.equals("S700A") || Config.VersionType == Config.Version_RadioTone)
                return;
            if(Config.VersionType == Config.VERSION_wanwei){
                service.enterNextGroup();
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(Config.getStreamType(),AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);

        } else if ("android.intent.action.volumeDownKey.down".equals(action)) {
            // Mirror of the volume-up branch: the same exclusions, previous group for the mapped
            // build, otherwise one step down.
            if (Build.MODEL.equals("F25") || Build.MODEL.equals("RT4") || Build.MODEL.equals("S700A") || Config.VersionType == Config.Version_RadioTone)
                return;
            if(Config.VersionType == Config.VERSION_wanwei){
                service.enterPreviousGroup();
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(Config.getStreamType(),AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);

        } else if ("com.agold.hy.ptt.down".equals(action)) {
            service.OnStartPtt();

        } else if ("com.agold.hy.ptt".equals(action)) {
            service.OnEndPtt();

        } else if ("com.ntdj.ptt_down".equals(action)) {
            service.OnStartPtt();

        } else if ("com.ntdj.ptt_up".equals(action)) {
            service.OnEndPtt();

        } else if ("android.intent.action.knob.up".equals(action)) {//S1
            // The knob moves through groups when ShowType is 1 and through users otherwise. The
            // same split recurs for the other knob and channel actions below.
            if(PocService.ShowType == 1)
                service.enterNextGroup();
            else
                service.selectNextUser();

        } else if ("android.intent.action.knob.down".equals(action)) {//S1
            if(PocService.ShowType == 1)
                service.enterPreviousGroup();
            else
                service.selectPreviousUser();

        } else if ("android.intent.action.key1.down".equals(action)) {//S1
            // In show type 1 or with a temporary group, the key starts group talk; otherwise it
            // single-calls the selected user. Its up action ends talk in both cases.
            if(PocService.ShowType == 1 || service.HasTmpGroup())
                service.OnStartPtt();
            else
                service.singleCall();

        } else if ("android.intent.action.key1.up".equals(action)) {//S1
            service.OnEndPtt();

        } else if ("android.intent.action.key2.down".equals(action)) {//S1
            // Only stores the press time. key2.up decides the action from the hold length.
            keyDownTime = System.currentTimeMillis();

        } else if ("android.intent.action.key2.up".equals(action)) {//S1
            // Hold length by wall clock: release within 2000 ms announces name and group, anything
            // longer toggles single mode. Example: down at 5000 ms and up at 7500 ms gives 2500
            // ms, so the toggle runs.
            if(System.currentTimeMillis() - keyDownTime <= 2000)
                service.voiceNameAndGroup(true);
            else
                service.toggleSingleMode();

        } else if ("android.intent.action.key3.up".equals(action)) {//S1
            // Announces the battery level on release; this key has no down handling.
            service.voiceBroadcastBatery(true);// 电池电量

        } else if ("com.chivin.action.MEDIA_PTT_DOWN".equals(action)) {
            service.OnStartPtt();

        } else if ("com.chivin.action.MEDIA_PTT_UP".equals(action)) {
            service.OnEndPtt();

        } else if ("android.intent.action.conquest.SOS".equals(action)) {
            // Within this branch, the local name KeyEvent is the String extra and hides the
            // KeyEvent class. Only the literal value KeyEvent.ACTION_DOWN leads to SOS handling.
            String KeyEvent = intent.getStringExtra("Intent.EXTRA_KEY_EVENT");
            if (KeyEvent.equals("KeyEvent.ACTION_DOWN"))
                SendSOSData(intent);

        } else if ("com.fm.ptt_press".equals(action)) {
            // This action only brings the app to the front; talk is not started here.
            AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());

        } else if ("com.fm.sos_down".equals(action)) {
            SendSOSData(intent);

        } else if ("com.fm.sos_up".equals(action)) {
            service.getHandler().removeCallbacks(longClickCallback);

        } else if ("android.intent.action.CHANNELDOWN.down".equals(action) || "android.intent.action.CHANNELDOWN".equals(action)) {
            service.enterNextGroup();

        } else if ("android.intent.action.CHANNELUP.up".equals(action) || "android.intent.action.CHANNELUP".equals(action)) {
            service.enterPreviousGroup();

        } else if ("com.yl.sos.alert".equals(action)) {
            SendSOSData(intent);

        } else if ("com.yl.ptt.keydown".equals(action)) {
            service.OnStartPtt();

        } else if ("com.yl.ptt.keyup".equals(action)) {
            service.OnEndPtt();

        } else if ("com.creator.android.KEYCODE_F7".equals(action)) {
            // 同一广播交替表示按下和抬起
            if (PTTFlag == 0) {
                service.OnStartPtt();
                PTTFlag = 1;
            } else {
                service.OnEndPtt();
                PTTFlag = 0;
            }

        } else if ("com.dfl.a9.camdown".equals(action)) {
            // Two builds single-call the selected user unless the show type is 1, a temporary
            // group exists, or no user is selected (id 0). Other builds always start group talk.
            if (Config.VersionType == Config.VERSION_Inrico_T199 || Config.VersionType == Config.VERSION_Inrico_T196) {
                if(PocService.ShowType == 1 || service.HasTmpGroup() || service.getCurrentSelectedUserId() == 0){
                    service.OnStartPtt();
                    return;
                }

                service.singleCall();
            } else {
                service.OnStartPtt();
            }

        } else if ("com.dfl.a9.camup".equals(action)) {
            service.OnEndPtt();

        } else if ("com.android.extKey.voice.down".equals(action)) {
            // Voice key protocol: down marks a short press, longpress clears it and acts, and up
            // acts only if it is still short.
            isShortPress = true;

        } else if ("com.dfl.voice.longpress".equals(action)) {
            isShortPress = false;
            // For one build, the long press cycles modes: a temporary group or show type 3 returns
            // to group mode, type 1 enters single mode 2, and type 2 enters single mode 3.
            if (Config.VersionType == Config.VERSION_Inrico_T196) {
                if (service.HasTmpGroup() || PocService.ShowType == 3) {
                    service.enterGroupMode();

                } else if(PocService.ShowType == 1){
                    service.enterSingleMode(2);

                } else if(PocService.ShowType == 2 ){
                    service.enterSingleMode(3);

                }
            } else {
                service.singleCall();

            }

        } else if ("com.android.extKey.voice.up".equals(action)) {
            if (isShortPress) {
                if (Config.VersionType == Config.VERSION_Inrico_T196) {
                	// For that build, a short press in show type 1 or with a temporary group
                	// announces name and group. Otherwise it moves to the previous user, but only
                	// in single mode. Other builds move to the next user.
                	if (PocService.ShowType == 1 || service.HasTmpGroup()) {
                    service.voiceNameAndGroup(true);

                } else{
                    if(service.isSingleMode())
                        service.selectPreviousUser();// 上一个用户

                    }
                } else {
                    service.selectNextUser();

                }
            }

        } else if ("com.dfl.knob".equals(action)) {
            // frequencyNum, default 0, goes unchanged to EnterGroup.
            int channel = intent.getIntExtra("frequencyNum", 0);
            service.EnterGroup(channel);

        } else if ("com.android.extKey.one.down".equals(action)) {
            isShortPress = true;

        } else if ("com.android.extKey.one.longpress".equals(action)) {
            isShortPress = false;
            // Only that build sends the alarm on long press. For every other build the alarm goes
            // out on a short release instead, as below.
            if (Config.VersionType == Config.VERSION_Inrico_T196) {
                service.SendSOSData();

            }

        } else if ("com.android.extKey.one.up".equals(action)) {
            if (isShortPress) {
                if (Config.VersionType == Config.VERSION_Inrico_T196) {
                	if (PocService.ShowType == 1 || service.HasTmpGroup()) {
                        // Short release for that build: announce the battery in group view or with
                        // a temporary group, otherwise move to the next user in single mode only.
                        service.voiceBroadcastBatery(true);

                    } else {
                        if (service.isSingleMode())
                            service.selectNextUser();

                    }
                } else {
                    service.SendSOSData();

                }
            }

        } else if ("com.dfl.channel.left".equals(action)) {
            // Left and right channel keys follow the knob rule: groups in show type 1, users
            // otherwise.
            if(PocService.ShowType == 1)
                service.enterNextGroup();
            else
                service.selectNextUser();

        } else if ("com.dfl.channel.right".equals(action)) {
            if(PocService.ShowType == 1)
                service.enterPreviousGroup();
            else
                service.selectPreviousUser();

        }

        // Third chain, evaluated independently of the two chains above.
        if ("com.dfl.voice.up".equals(action)) {
            service.voiceNameAndGroup(true);

        } else if ("com.dfl.voice.down".equals(action)) {
            // One build ignores this action; the others replay the last voice message.
            if (Config.VersionType != Config.VERSION_Inrico_T199)
                service.playLastVoice();

        } else if ("com.dfl.lowpower.level".equals(action)) {
            // A low-power level broadcast triggers the SOS data send directly.
            service.SendSOSData();

        } else if ("com.simware.ACTION_PPTUP".equals(action)) {
            service.OnEndPtt();

        } else if ("com.simware.ACTION_PPTDOWN".equals(action)) {
            service.OnStartPtt();

        } else if ("com.simware.ACTION_KEY_UP".equals(action)) {
            // On one model, key up and down move between groups. Elsewhere key up announces the
            // battery, then name and group, and key down does nothing.
            if (Build.MODEL.equals("SC2"))
                service.enterPreviousGroup();
            else {
                service.voiceBroadcastBatery(true);// 播放电量
                service.voiceNameAndGroup(false);// 播放自己呼号、组名称
            }

        } else if ("com.simware.ACTION_KEY_DOWN".equals(action)) {
            if (Build.MODEL.equals("SC2")) {
                service.enterNextGroup();
            }

        } else if ("com.simware.ACTION_KEY_DOWN_LONG".equals(action)) {
            // A long press of key down leaves the current group.
            service.LeaveGroup();

        } else if ("android.intent.action.DOWN_PTT_KEY".equals(action)) {//hta115
            service.OnStartPtt();

        } else if ("android.intent.action.UP_PTT_KEY".equals(action)) {//hta115
            service.OnEndPtt();

        } else if ("com.creator.android.KEYCODE_F7_DOWN".equals(action)) {
            service.OnStartPtt();

        } else if ("com.creator.android.KEYCODE_F7_UP".equals(action)) {
            service.OnEndPtt();

        } else if ("com.android.ctyon.PTT.KEY_DOWN".equals(action)) {//A7
            service.OnStartPtt();

        } else if ("com.android.ctyon.PTT.KEY_UP".equals(action)) {//A7
            service.OnEndPtt();

        } else  if ("android.intent.action.pocptt.down".equals(action)) {
            service.OnStartPtt();

        } else if ("android.intent.action.pocptt.up".equals(action)) {
            service.OnEndPtt();

        } else if ("Richtalk.dfl.a9.camdown".equals(action)) {//DA80
            service.OnStartPtt();

        } else if ("Richtalk.dfl.a9.camup".equals(action)) {//DA80
            service.OnEndPtt();

        } else if ("com.simware.action.ACTION_SOSDOWN".equals(action)) {
            SendSOSData(intent);

        }else if ("android.intent.action.pttUp.down".equals(action)) {//A1
            // These paired actions navigate groups rather than carrying talk: up to the previous
            // group, down to the next.
            service.enterPreviousGroup();

        } else if ("android.intent.action.pttDown.down".equals(action)) {//A1
            service.enterNextGroup();

        } else if ("unipro.hotkey.ptt.down".equals(action) || "unipro.hotkey.headset.ptt.down".equals(action)) {
            // One build: when the main view's current show type is 2, the key first commits a
            // pending selection. That means entering the selected group in show type 1 with a
            // selected group id above 0, or single-calling the selected user in other show types
            // when one is selected and no temporary group exists. Talk then starts in every case,
            // and the generic logic below is skipped.
            if(Config.VersionType == Config.VERSION_2900) {
                if(MainView.getShowType_Current() == 2) {
                    if(PocService.ShowType == 1 && service.getSelectGroupId() > 0)
                        service.enterSelectedGroup(true);
                    else if(PocService.ShowType !=1 && service.getCurrentSelectedUserId() > 0 && !service.HasTmpGroup())
                        service.singleCall();
                }
                service.OnStartPtt();
                return;
            } else if("unipro.hotkey.ptt.down".equals(action) && Config.isBeifeng() && isHeadSetOn) {
                return;
            }
            // Because && binds tighter than ||, this reads as (ShowType != 1 and no temporary
            // group) or an invalid selected group id. When it is true a call is placed. When it is
            // false, group mode or a temporary group holds and the selection is valid, so the key
            // commits the group selection instead of talking.
            if(PocService.ShowType != 1 && !service.HasTmpGroup() ||
                    !service.isValidGroupId(service.getSelectGroupId())){
                // 非群组模式或者选择的group id无效时发射ptt
                if(service.isSingleMode() && service.isCurrentGroupOnlineUserId(service.getCurrentSelectedUserId())) {
                    // Single call only in single mode, and only when the service reports the
                    // selected user as online in the current group.
                    service.singleCall();

                } else {
                    // In the group view, in show type 2 or 3, with users checked and no temporary
                    // group yet, the key builds a temporary group from the checked users. In every
                    // other case it starts plain talk.
                    if(MainView.ContentView != null && MainView.ContentView == MainView.View_Group
                            && (PocService.ShowType == 2 || PocService.ShowType == 3)
                            && !service.HasTmpGroup()
                            && service.getCheckedUserIds().size() > 0) {
                        service.inviteTmpGroup();
                    } else {
                        service.OnStartPtt();
                    }
                }
            } else {
                // 群组模式或者当前组存在，当选择的group与当前组相同时，提示
                if(service.GetActiveGroupId() == service.getSelectGroupId()) {
                    // Selecting the group that is already active clears the selection to 0 and
                    // announces the group name. Otherwise the selected group is entered with a
                    // false flag.
                    service.setSelectGroupId(0);
                    String groupName = service.GetActiveGroupName();
                    service.voiceBroadcast(service.getString(R.string.AlreadyInTheGroup)+service.getZhName(groupName), true);
                } else {
                    service.enterSelectedGroup(false);
                }
            }

        } else if ("unipro.hotkey.ptt.up".equals(action) || "unipro.hotkey.headset.ptt.up".equals(action)){
            // Negation of the down-side condition: talk ends unless this is the built-in key while
            // Config.isBeifeng() holds and a headset is plugged.
            if (!"unipro.hotkey.ptt.up".equals(action) || !Config.isBeifeng() || !isHeadSetOn) {
                service.OnEndPtt();
            }

        } else if ("unipro.hotkey.sos.down".equals(action)) {
            isShortPress = true;
            // Down marks a short press. Outside the excluded boards and config, and below system
            // version 42, it also raises the volume one step at once.
            if(!Build.BOARD.equals("DJ016") && !Config.IsPuXingG25() && !Build.BOARD.equals("DJ027") && AndroidUtil.getSystemVersion() < 42){
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(Config.getStreamType(),AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
            }

        } else if ("unipro.hotkey.sos.long".equals(action)) {
            isShortPress = false;
            // Long press by board or config: SOS on one board, nothing on another, video recording
            // toggle for the G25 config, and a single-mode toggle that also clears the selected
            // group and user to 0 on a third board.
            if(Build.BOARD.equals("DJ016"))
                service.SendSOSData();
            else if(Build.BOARD.equals("DJ027"))
                return;
            else if(Config.IsPuXingG25()){
                service.switchRecordVideo();
            } else if(Build.BOARD.equals("DJ033")) {
                service.toggleSingleMode();
                service.setSelectGroupId(0);
                service.setCurrentSelectedUserId(0);
            } else{
                if(AndroidUtil.getSystemVersion() < 42){
                    // continuous and direction are set before posting. The callback then reposts
                    // itself every 300 ms until sos.up removes it.
                    adjustStreamVolumeCallback.continuous = true;
                    adjustStreamVolumeCallback.direction = AudioManager.ADJUST_RAISE;
                    service.getHandler().post(adjustStreamVolumeCallback);
                } else {
                    // From version 42 on, the long press announces the battery instead of
                    // repeating volume steps.
                    service.voiceBroadcastBatery(true);//电量
                }
            }

        } else if ("unipro.hotkey.sos.up".equals(action)) {
            if(Build.BOARD.equals("DJ016")){
            }else if(Build.BOARD.equals("DJ027")){
                // On these board and config paths, a short release switches to show type 1.
                if (isShortPress){
                    service.changeShowType(1);
                }
            }else if(Config.IsPuXingG25()){
                if (isShortPress){
                    service.changeShowType(1);
                }
            } else{
                if(AndroidUtil.getSystemVersion() < 42){
                    // Below version 42, release only stops the repeating volume callback. At 42
                    // and above, a short release moves to the previous group or user on one board,
                    // shows type 1 on another, and otherwise announces the current group.
                    service.getHandler().removeCallbacks(adjustStreamVolumeCallback);
                } else {
                    if (isShortPress) {
                        if(Build.BOARD.equals("DJ033")) {
                            if(PocService.ShowType == 1 || service.HasTmpGroup()){
                                service.selectPreviousGroup();

                            } else {
                                service.selectPreviousUser();// 上一个用户
                            }
                        } else if(Build.BOARD.equals("DJ008")) {
                            service.changeShowType(1);

                        } else
                            service.voiceGroup(true);// 播放当前组
                    }
                }
            }

        } else if ("unipro.hotkey.vb.down".equals(action)) {
            isShortPress = true;
            // Mirror of sos.down: marks a short press and lowers the volume one step at once below
            // version 42, except on the excluded board and config.
            if(!Config.IsPuXingG25() && !Build.BOARD.equals("DJ027") && AndroidUtil.getSystemVersion() < 42){
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(Config.getStreamType(),AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
            }

        } else if ("unipro.hotkey.vb.long".equals(action)) {
            isShortPress = false;
            if(Build.BOARD.equals("DJ027")){
                service.voiceBroadcastBatery(true);
            } else if(Build.BOARD.equals("DJ033")) {
                // On one board, each long press announces the next item in the cycle battery, then
                // name and group, then GPS state, and wraps after three. The counter is shared
                // with the other announcement cycles.
                if(voiceCount == 0)
                    service.voiceBroadcastBatery(true);
                else if(voiceCount == 1)
                    service.voiceNameAndGroup(true);
                else if(voiceCount == 2)
                    service.voiceGpsState(true);

                voiceCount ++;
                if(voiceCount == 3)voiceCount = 0;
            } else if(Config.IsPuXingG25()){
                // The G25 config starts system recording on this long press.
                service.startSystemRecord();
            } else {
                if(AndroidUtil.getSystemVersion() < 42){
                    // Below version 42, the long press repeats volume-down steps every 300 ms
                    // until vb.up removes the callback.
                    adjustStreamVolumeCallback.continuous = true;
                    adjustStreamVolumeCallback.direction = AudioManager.ADJUST_LOWER;
                    service.getHandler().post(adjustStreamVolumeCallback);
                } else {
                    // From version 42 on, one board opens the settings app through
                    // openUniproSetting and one build sends SOS; others do nothing.
                    if(Build.BOARD.equals("DJ008"))
                        openUniproSetting(context);
                else if(Config.VersionType == Config.VERSION_puxing_sos)
                    service.SendSOSData();
                }
            }

        } else if ("unipro.hotkey.vb.up".equals(action)) {
            if(Build.BOARD.equals("DJ027")){
                // On these board and config paths, a short release switches to show type 3.
                if (isShortPress){
                    service.changeShowType(3);
                }
            }else if(Config.IsPuXingG25()){
                if (isShortPress){
                    service.changeShowType(3);
                }
            } else{
                if(AndroidUtil.getSystemVersion() < 42){
                    // Below version 42, release only stops the repeating volume callback. At 42
                    // and above, a short release moves to the next group or user, shows type 3, or
                    // announces the current user, depending on the board.
                    service.getHandler().removeCallbacks(adjustStreamVolumeCallback);
                } else {
                    if (isShortPress) {
                        if(Build.BOARD.equals("DJ033")) {
                            if(PocService.ShowType == 1 || service.HasTmpGroup()){
                                service.selectNextGroup();
                            } else {
                                service.selectNextUser();// 下一个用户
                            }
                        } else if(Build.BOARD.equals("DJ008")) {
                            service.changeShowType(3);

                        } else
                            service.voiceName(true);// 播放当前用户

                    }
                }
            }

        } else if ("unipro.hotkey.p2.down".equals(action)) {
            // p2 follows the down/long/up protocol; only one board gives it a long-press action
            // (SOS).
            isShortPress = true;

        } else if ("unipro.hotkey.p2.long".equals(action)) {
            isShortPress = false;
            if(Build.BOARD.equals("DJ027")){
                service.SendSOSData();
            }

        } else if ("unipro.hotkey.p2.up".equals(action)) {
            if(Build.BOARD.equals("DJ027"))
                return;

            // The short release acts in two ways, and the first match returns.
            if(isShortPress){
                // In the simple settings view with the loudness seek bar focused, a short press
                // lowers it by one and stops there. The matching p3 branch raises it by one.
                if(MainView.ContentView == MainView.View_Setting_simple){
                    View view  = service.getMainView().getCurrentFocus();
                    if(view != null){
                        SeekBar seekBar = service.getMainView().getSeekBar_loudnessEnhance_simple();
                        if(view.getId() == seekBar.getId()){
                            // 设置减小1
                            seekBar.setProgress(seekBar.getProgress() - 1);
                            return;
                        }
                    }
                }

                // Otherwise it acts only with the screen on and the main view focused, switching
                // to show type 3.
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = powerManager.isScreenOn();
                if (isScreenOn && service.getMainView() != null && service.getMainView().hasWindowFocus()) {
                    service.changeShowType(3);
                    if(service.GetCurrentState() == 2)
                    {
                        Config.isYiLian();
                    }
                }
            }

        } else if ("unipro.hotkey.p3.down".equals(action)) {
            isShortPress = true;

        } else if ("unipro.hotkey.p3.long".equals(action)) {
            isShortPress = false;
            if(Build.BOARD.equals("DJ027")){
                service.playLastVoice();//最近信息播放
            }

        } else if ("unipro.hotkey.p3.up".equals(action)) {
            // The G25 config ignores p3 up.
            if(Config.IsPuXingG25())
                return;
            if (isShortPress){
                if(Build.BOARD.equals("DJ027")){
                    // On one board, a short press opens the message list when the main view has
                    // window focus, and does nothing otherwise.
                    if (service.getMainView() != null && service.getMainView().HasWindowFocus) {
                        service.getMainView().showMessageView();// 消息列表
                        return;
                    }
                }else {
                    if(MainView.ContentView == MainView.View_Setting_simple){
                        View view  = service.getMainView().getCurrentFocus();
                        if(view != null){
                            SeekBar seekBar = service.getMainView().getSeekBar_loudnessEnhance_simple();
                            if(view.getId() == seekBar.getId()){
                                // 设置增大1
                                seekBar.setProgress(seekBar.getProgress() + 1);
                                return;
                            }
                        }
                    }

                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = powerManager.isScreenOn();
                    if(isScreenOn && service.getMainView() != null && service.getMainView().hasWindowFocus()){
                        // On one board, each press flips KeyFlag while the group view is showing;
                        // then flag 0 shows type 1 and flag 1 shows type 3. In any other view the
                        // flag is kept, so the same type is shown again. Example: KeyFlag 0 in the
                        // group view becomes 1, so type 3 is shown.
                        if(Build.BOARD.equals("DJ031")) {
                            if(MainView.ContentView == MainView.View_Group){
                                if(KeyFlag == 0)
                                    KeyFlag = 1;
                                else
                                    KeyFlag = 0;
                            }


                            if(KeyFlag == 0)
                                service.changeShowType(1);
                            else
                                service.changeShowType(3);
                            return;
                        }
                        // Every other board switches to show type 1, given the screen and focus
                        // checks above.
                        service.changeShowType(1);
                        if(service.GetCurrentState() == 2)
                        {
                            Config.isYiLian();
                        }
                    }

                }
            }

        } else if ("unipro.hotkey.home.down".equals(action)) {
            if(Config.IsPuXingG25())
                return;
            // The G25 config is excluded; everyone else goes to the simple login view through
            // uniproHandleHome.
            uniproHandleHome(context);//HOME键按下后
        } else if ("unipro.hotkey.call.down".equals(action)) {
            openUniproSetting(context);
        } else if ("unipro.hotkey.menu.down".equals(action)) {//H3菜单键打开设置
            // On one model, the menu key opens the app's settings page. That happens only with the
            // screen on and when either the keyguard is not restricting input or
            // AndroidUtil.IsLock is false. Other models open the external settings app through
            // openUniproSetting.
            if(Build.MODEL.equals("H3")){
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = powerManager.isScreenOn();
                if(isScreenOn){
                    KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                    boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
                    Log.e("isLocked", isLocked + "");
                    if(!isLocked || !AndroidUtil.IsLock){
                        service.setCurrentItem(MainView.Page_Setting);
                    }
                }
            } else {
                openUniproSetting(context);
            }
        } else if ("unipro.hotkey.help.long".equals(action)) {
            service.SendSOSData();
        } else if ("com.jaltatix.set.v2".equals(action)) {
            // Applies credentials, then area, then IP, in that order. DealerPasswordType defaults
            // to Config.DefaultUseDealerPassword and area to -1 when missing; absent string extras
            // are passed on as null.
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            String DealerPassword = intent.getStringExtra("DealerPassword");
            int DealerPasswordType = intent.getIntExtra("DealerPasswordType", Config.DefaultUseDealerPassword);
            int area = intent.getIntExtra("area",-1);
            String ip = intent.getStringExtra("ip");
            String areaName = intent.getStringExtra("areaName");
            service.setV2(account, password, DealerPassword, DealerPasswordType);
            service.setArea(area, areaName);
            service.setIP(ip);
        } else if ("com.jaltatix.set.DealerPassword".equals(action)) {
            String oldPassword = intent.getStringExtra("oldPassword");
            String newPassword = intent.getStringExtra("newPassword");
            int DealerPasswordType = intent.getIntExtra("DealerPasswordType", Config.DefaultUseDealerPassword);
            // Passes the old and new dealer passwords together so the service can check before
            // saving. The type falls back to the Config default.
            service.saveDealerPassword(oldPassword, newPassword, DealerPasswordType);
        
        } else if ("com.jaltatix.show.account".equals(action)) {
            service.showAccount();
        } else if ("com.jaltatix.show.area".equals(action)) {
            service.showArea();
        } else if ("com.jaltatix.show.setting".equals(action)) {
            service.setCurrentItem(MainView.Page_Setting);
            // After opening the settings page, one build also sets back mode 1 on the main view.
            if(Config.VersionType == Config.VERSION_lg){
                MainView.setCurrentBackMode(1);
            }
        } else if ("com.jaltatix.setting".equals(action)) {
            // The whole intent is handed over; its extras are read by the service, not here.
            service.settingByBroadcast(intent);
        } else if ("com.jaltatix.get.info".equals(action)) {
            service.getInfoByBroadcast(intent);

        } else if ("com.jaltatix.user.invite".equals(action)) {//创建临时组
            // With a temporary group already present, its members are invited again directly.
            // Otherwise the checked list is rebuilt from the UserIds extra first.
            if(service.HasTmpGroup())  //对当前已成员直接呼叫
                service.inviteTmpGroup();
            else {//对不在本组成员临时组创建后呼叫
                service.getCheckedUserIds().clear();
                String UserIds = intent.getStringExtra("UserIds");
                // Comma-separated ids; empty and non-digit entries are skipped. Example:
                // "12,ab,,34" yields 12 and 34. A digit string too long for a long makes
                // Long.valueOf throw.
                String UserIdArray[] = UserIds.split(",");
                for (String id : UserIdArray) {
                    if (TextUtils.isEmpty(id)) continue;
                    boolean matche_id = id.matches("^[0-9]*$");
                    if (!matche_id) continue;
                    long currentUserId = Long.valueOf(id);
                    // The size check comes before the add, so at most five ids are collected and
                    // the loop stops at the sixth valid one.
                    if (service.getCheckedUserIds().size() >= 5)break;
                    service.getCheckedUserIds().add(currentUserId);
                }

                service.inviteTmpGroup();
            }

        } else if ("com.jaltatix.group.monitor".equals(action)) {//预约监听/取消预约监听
            // Toggles monitoring: repeated broadcasts with the same id alternate between adding
            // and removing it. Empty or non-digit ids return without change.
            String groupId = intent.getStringExtra("GroupId");
            if (TextUtils.isEmpty(groupId))return;
            boolean matche_id = groupId.matches("^[0-9]*$");
            if (!matche_id)return;
            long id = Long.valueOf(groupId);
            if (service.hasMonitorGroup(id))
                service.RemoveMonitorGroup(id);// 取消预约监听
            else
                service.AddMonitorGroup(id);// 预约监听

        } else if ("com.jaltatix.user.disjoin".equals(action)) {//批量踢人
            // Same parsing as the invite branch but without the five-id cap. The checked list here
            // is the same one the PTT handlers test for a non-zero size.
            service.getCheckedUserIds().clear();
            String UserIds = intent.getStringExtra("UserIds");
            String UserIdArray[] = UserIds.split(",");
            for (String id : UserIdArray) {
                if (TextUtils.isEmpty(id))continue;
                boolean matche_id = id.matches("^[0-9]*$");
                if (!matche_id)continue;
                long currentUserId = Long.valueOf(id);
                service.getCheckedUserIds().add(currentUserId);
            }
            service.disJoinUser();

        } else if ("com.jaltatix.user.pull".equals(action)) {//批量拉人入组
            // Same parsing again, uncapped, before pulling the collected users into the group.
            service.getCheckedUserIds().clear();
            String UserIds = intent.getStringExtra("UserIds");
            String UserIdArray[] = UserIds.split(",");
            for (String id : UserIdArray) {
                if (TextUtils.isEmpty(id))continue;
                boolean matche_id = id.matches("^[0-9]*$");
                if (!matche_id)continue;
                long currentUserId = Long.valueOf(id);
                service.getCheckedUserIds().add(currentUserId);
            }
            service.pullUsersToGroup();

        } else if ("com.jaltatix.group.enter".equals(action)) {//进组接口
            String groupId = intent.getStringExtra("GroupId");
            if (TextUtils.isEmpty(groupId))return;
            boolean matche_id = groupId.matches("^[0-9]*$");
            if (!matche_id)return;
            long id = Long.valueOf(groupId);
            // The id is parsed as a long here, unlike the int channel actions above, and passed
            // with false.
            service.EnterGroup(id, false);// 进组

        } else if ("com.jaltatix.group.exit".equals(action)) {//退组接口
            service.LeaveGroup();//退出组
            return;

        } else if ("com.jaltatix.login".equals(action)) {//登陆接口
            service.OnLogin();
            return;
        } else if ("com.jaltatix.logout".equals(action)) {//退出登录广播
            // When the main view exists, logout goes through it with a null argument; otherwise
            // the service logs out directly.
            if (service.getMainView() != null) {
                service.getMainView().logout(null);
            } else {
                service.LogOut();
            }

        } else if ("android.intent.zrk.button1.down".equals(action)) {
            // Stores the press time in the shared keyDownTime; the up action measures the hold
            // from it.
            keyDownTime = System.currentTimeMillis();

        } else if ("android.intent.zrk.button1.up".equals(action)) {
            // Release within 2000 ms replays the previous voice message, and a longer hold
            // announces name and group.
            if(System.currentTimeMillis() - keyDownTime <= 2000)
                service.playPreviousVoice();

            else
                service.voiceNameAndGroup(true);

        } else if ("android.intent.zrk.button2.down".equals(action)) {
            // 按住超过2s发送SOS
            service.getHandler().postDelayed(sendSOSCallback, Time_LongClick);

        } else if ("android.intent.zrk.button2.up".equals(action)) {
            // Release before two seconds cancels the pending alarm, so no short action exists for
            // this key.
            service.getHandler().removeCallbacks(sendSOSCallback);

        } else if ("android.com.sos".equals(action)) {
            SendSOSData(intent);

        } else if ("com.android.action.record_playback".equals(action)) {
            service.setCurrentItem(MainView.Page_Message);

        } else if("com.jaltatix.group.toggle".equals(action)) {//指定组切换当前组
            service.EnterOrLeaveMarkGroup();

        } else if("com.jaltatix.user.previous".equals(action)) {//上一个用户
            service.selectPreviousUser();

        } else if("com.jaltatix.user.next".equals(action)) {//下一个用户
            service.selectNextUser();

        } else if("com.jaltatix.group.previous".equals(action)) {//上一组
            service.enterPreviousGroup();

        } else if("com.jaltatix.group.next".equals(action)) {//下一组
            service.enterNextGroup();

        } else if("com.jaltatix.ptt.down".equals(action)) {//按下发射
            // The car build ignores this app-level PTT pair, matching its PTT.down handling.
            if (Config.VersionType == Config.Version_RedPTT_car) return;

			// Same temporary-group rule as the unipro key: in show type 2 or 3 with checked users
			// and no temporary group, the press invites them instead of talking.
			if ((PocService.ShowType == 2 || PocService.ShowType == 3)
                    && !service.HasTmpGroup()
                    && service.getCheckedUserIds().size() > 0) {
                service.inviteTmpGroup();
            } else {
                service.OnStartPtt();
            }

        }else if("com.jaltatix.ptt.up".equals(action)) {//松开结束发射
            if (Config.VersionType == Config.Version_RedPTT_car) return;
            service.OnEndPtt();

        } else if("android.intent.action.GLOBAL_BUTTON".equals(action)) {//BR118
            // The key event travels as a Parcelable extra; its key code picks the function and its
            // action distinguishes down from up.
            KeyEvent keyevent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			int keyCode = keyevent.getKeyCode();
            int keyAction = keyevent.getAction();
            if (keyCode == 265) {
                // Key 265 first checks for a pending initialisation: any press while initDevice is
                // set cancels it and announces the cancellation, skipping PTT entirely.
                if (initDevice) {
                    initDevice = false;
                    service.voiceBroadcast(service.getString(R.string.CancelInitialize), true);
                } else {
                    if (keyAction == KeyEvent.ACTION_DOWN) {
                        // In select-group mode with a valid selection, choosing the active group
                        // leaves the mode through onEnterGroup and announces it. Choosing another
                        // group enters it and restarts the 7-second timeout.
                        if(isSelectGroupMode && service.isValidGroupId(service.getSelectGroupId())) {
                            if(service.GetActiveGroupId() == service.getSelectGroupId()) {
                                onEnterGroup();
                                String groupName = service.GetActiveGroupName();
                                service.voiceBroadcast(service.getString(R.string.enterGroup)
                                        +" "+groupName, true);
                            } else {
                                service.enterSelectedGroup(false);
                                postDelayExitSelectGroupMode();
                            }
                        } else if(PocService.ShowType != 1 && !service.HasTmpGroup()) {
                            service.singleCall();
                        } else {
                            service.OnStartPtt();
                        }
                    } else if (keyAction == KeyEvent.ACTION_UP) {
                        service.OnEndPtt();
                    }
                }

            } else if (keyCode == 166) {
                // On one model, key 166 navigates directly: previous group in show type 1 or with
                // a temporary group, previous user otherwise.
                if(Build.MODEL.equals("q633")) {
                    if(PocService.ShowType == 1 || service.HasTmpGroup()){
                        service.enterPreviousGroup();// 上一组
                    } else {
                        service.selectPreviousUser();// 上一个用户
                    }
                } else if(Build.MODEL.equals("q634")) {
                    if(keyAction == KeyEvent.ACTION_DOWN) {
                        isShortPress = true;
                        // On the other model, down arms the 2-second single-mode toggle. Releasing
                        // earlier cancels it and runs the short action; a toggle that has fired
                        // has already cleared isShortPress.
                        service.getHandler().postDelayed(toggleSingleModeCallback, Time_LongClick);
                    } else if(keyAction == KeyEvent.ACTION_UP) {
                        service.getHandler().removeCallbacks(toggleSingleModeCallback);
                        if(isShortPress) {
                            // Short press priority: move the selection and refresh the timeout in
                            // select-group mode; otherwise the previous user in single mode
                            // without a temporary group; otherwise enter select-group mode in
                            // state 2; in any other state announce the not-logged string.
                            if(isSelectGroupMode) {
                                service.selectPreviousGroup();
                                postDelayExitSelectGroupMode();
                            } else if(service.isSingleMode() && !service.HasTmpGroup()) {
                                service.selectPreviousUser();// 上一个用户
                            } else if(service.GetCurrentState() == 2) {
                                // The timer is started right after entering, so the mode ends on
                                // its own after 7 seconds without another press.
                                isSelectGroupMode = true;
                                postDelayExitSelectGroupMode();
                                service.voiceBroadcast(service.getString(R.string.EnterGroupSelection), true);
                            } else {
                                service.voiceBroadcast(service.getString(R.string.nowIsNotLogged), true);
                            }
                        }
                    }
                }
            } else if (keyCode == 167) {
                if(Build.MODEL.equals("q633")) {
                    if(PocService.ShowType == 1 || service.HasTmpGroup()){
                        service.enterNextGroup();// 下一组
                    } else {
                        service.selectNextUser();// 下一个用户
                    }
                } else if(Build.MODEL.equals("q634")) {
                    if(keyAction == KeyEvent.ACTION_DOWN) {
                        isShortPress = true;
                        // Holding key 167 toggles the torch at 2000 ms and arms initialisation at
                        // 10000 ms; releasing cancels whatever has not fired yet. Example: a
                        // 10-second hold toggles the torch, then announces the prompt. That
                        // release does nothing, and the next short tap performs the reset.
                        service.getHandler().postDelayed(setFlashTorchCallback, Time_LongClick);
                        service.getHandler().postDelayed(initDeviceCallback, 5 * Time_LongClick);
                    } else if(keyAction == KeyEvent.ACTION_UP) {
                        service.getHandler().removeCallbacks(setFlashTorchCallback);
                        service.getHandler().removeCallbacks(initDeviceCallback);
                        if(isShortPress) {
                            // A pending initialisation is confirmed here: the factory reset is
                            // broadcast and announced.
                            if(initDevice) {
                                initDevice = false;
                                doFactoryReset(context);
                                service.voiceBroadcast(service.getString(R.string.StartInitialization), true);
                            } else if(isSelectGroupMode) {
                                service.selectNextGroup();
                                postDelayExitSelectGroupMode();
                            } else if(service.isSingleMode() && !service.HasTmpGroup()) {
                                service.selectNextUser();// 下一个用户
                            } else {
                                // Otherwise each short press announces the next item in a
                                // four-step cycle: group, battery, time, name. The counter wraps
                                // from 4 to 0.
                                if(voiceCount == 0)
                                    service.voiceGroup(true);
                                else if(voiceCount == 1)
                                    service.voiceBroadcastBatery(true);
                                else if(voiceCount == 2)
                                    service.voiceCurrentTime(true);
                                else if(voiceCount == 3)
                                    service.voiceName(true);

                                voiceCount ++;
                                if(voiceCount == 4)voiceCount = 0;
                            }
                        }
                    }
                }
            } else if (keyCode == 286) {
                if(keyAction == KeyEvent.ACTION_DOWN) {
                    isShortPress = true;
                    // Key 286: a 2-second hold toggles single mode and a 10-second hold arms
                    // initialisation. Release cancels whichever is still pending.
                    service.getHandler().postDelayed(toggleSingleModeCallback, Time_LongClick);
                    service.getHandler().postDelayed(initDeviceCallback, 5 * Time_LongClick);
                } else if(keyAction == KeyEvent.ACTION_UP) {
                    service.getHandler().removeCallbacks(toggleSingleModeCallback);
                    service.getHandler().removeCallbacks(initDeviceCallback);
                    if(isShortPress) {
                        if(initDevice) {
                            initDevice = false;
                            doFactoryReset(context);
                            service.voiceBroadcast(service.getString(R.string.StartInitialization), true);
                        } else if(service.HasTmpGroup()) {
                            service.toggleSingleMode();
                        } else {
                            if(voiceCount == 0)
                                service.voiceGroup(true);
                            else if(voiceCount == 1)
                                service.voiceBroadcastBatery(true);
                            else if(voiceCount == 2)
                                service.voiceCurrentTime(true);
                            else if(voiceCount == 3)
                                service.voiceName(true);

                            voiceCount ++;
                            if(voiceCount == 4)voiceCount = 0;
                        }
                    }
                }
            } else if (keyCode == 264) {
                if(keyAction == KeyEvent.ACTION_DOWN) {
                    isShortPress = true;
                    // Key 264 here is SOS after a 2-second hold. An earlier release cancels it,
                    // and no short action exists.
                    service.getHandler().postDelayed(sendSOSCallback, Time_LongClick);
                } else if(keyAction == KeyEvent.ACTION_UP) {
                    service.getHandler().removeCallbacks(sendSOSCallback);
                }
            } else if(keyCode == 266) {
                if(keyAction == KeyEvent.ACTION_DOWN) {
                    // Key 266 carries PTT down and up.
                    service.OnStartPtt();
                } else if(keyAction == KeyEvent.ACTION_UP) {
                    service.OnEndPtt();
                }
            }
        } else if("android.intent.action.KEY_EVENT".equals(action)) {//BR118，GEROS68
            KeyEvent keyevent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keyCode = keyevent.getKeyCode();
            int keyAction = keyevent.getAction();
            // In this action, key 264 carries PTT rather than the SOS hold it means under
            // GLOBAL_BUTTON.
            if(keyCode == 264) {
                if(keyAction == KeyEvent.ACTION_DOWN)
                    service.OnStartPtt();
                else if(keyAction == KeyEvent.ACTION_UP)
                    service.OnEndPtt();
            }
        } else if ("com.android.action.start_group".equals(action)) {
            // These two actions switch the show type and return; nothing else runs after them.
            service.changeShowType(1);
            return;
        } else if ("com.android.action.start_contacts".equals(action)) {
            service.changeShowType(3);
            return;
        } else if ((context.getPackageName() + ".ACT_AT_COMMAND").equals(action)) {
            String data = intent.getStringExtra("command");
            service.ReceiveUart(data);
        } else if ("com.android.action.F4".equals(action)) {
            int keyevent_action = intent.getIntExtra("keyevent_action", 0);
            // F4 follows the long-press protocol: keyevent_action 0 means down and anything else
            // up. Down clears the chord flag and posts the one-second callback.
            if(keyevent_action == 0) {
                isShortPress = true;
                isLongClick_F4 = false;
                postDelayedLongClick(intent);
            } else {
                isLongClick_F4 = false;
                service.getHandler().removeCallbacks(longClickCallback);
                // A short release of F4 announces the group. A long press voices the battery in
                // LongClickCallback, and holding F4 and F5 together sends SOS.
                if(isShortPress)
                    service.voiceGroup(true);
            }
        } else if ("com.android.action.F5".equals(action)) {
            int keyevent_action = intent.getIntExtra("keyevent_action", 0);
            // F5 mirrors F4. Its short release announces the user name, and its long press only
            // contributes to the SOS chord.
            if(keyevent_action == 0) {
                isShortPress = true;
                isLongClick_F5 = false;
                postDelayedLongClick(intent);
            } else {
                isLongClick_F5 = false;
                service.getHandler().removeCallbacks(longClickCallback);
                if(isShortPress)
                    service.voiceName(true);
            }
        } else if ("com.android.action.F9".equals(action)) {
            int keyevent_action = intent.getIntExtra("keyevent_action", 0);
            // F9 and F10 act on release (keyevent_action 1) and only while the main view has
            // window focus, showing type 3 or type 1 respectively.
            if(keyevent_action == 1) {
                if (service.getMainView() != null && service.getMainView().hasWindowFocus()) {

                    service.changeShowType(3);

                }
            }
            return;
        } else if ("com.android.action.F10".equals(action)) {
            int keyevent_action = intent.getIntExtra("keyevent_action", 0);
            if(keyevent_action == 1) {
                if (service.getMainView() != null && service.getMainView().hasWindowFocus()) {

                    service.changeShowType(1);

                }
            }
            return;
        }else if ("com.sdream.ls.SOS.down".equals(action)) {
            isShortPress = true;
            // 按住超过1s发送SOS
            service.getHandler().postDelayed(sendSOSCallback, Time_LongClick2);
        } else if ("com.sdream.ls.SOS.up".equals(action)) {
            service.getHandler().removeCallbacks(sendSOSCallback);
        } else if ("com.sdream.ls.PTT.down".equals(action)) {
            service.OnStartPtt();
        } else if ("com.sdream.ls.PTT.up".equals(action)) {
            service.OnEndPtt();
            // On one model, the first PTT release after this receiver was created also turns the
            // screen on.
            if(Build.MODEL.equals("Q878") && isFirstPTTKeyUp){
                isFirstPTTKeyUp = false;
                AndroidUtil.ScreenOn(service);
            }
        } else if ("com.sdream.ls.OPEN.down".equals(action)) {
            service.voiceNameAndGroup(true);

        } else if ("com.sdream.ls.F1.down".equals(action)) {

            // F1, F2 and F3 select show types 2, 1 and 3. F2 always resets back mode to 0, while
            // F1 and F3 set it to 1 only for one build.
            service.changeShowType(2);
            if(Config.VersionType == Config.VERSION_lg){
                MainView.setCurrentBackMode(1);
            }
        } else if ("com.sdream.ls.F2.down".equals(action)) {
            service.changeShowType(1);
            MainView.setCurrentBackMode(0);
        } else if ("com.sdream.ls.F3.down".equals(action)) {
            service.changeShowType(3);
            if(Config.VersionType == Config.VERSION_lg){
                MainView.setCurrentBackMode(1);
            }
        }else if ("com.android.callKey.down".equals(action)) {
            // 连续三次点击发送SOS
            continuousClick(action);
        } else if ("android.intent.action.ptyt.key".equals(action)) {
            // Two models and one build ignore this action entirely. Each intent that passes is
            // logged in full before it is handled.
            if(Build.MODEL.equals("S700A") || Build.MODEL.equals("S700B") || Config.VersionType == Config.VERSION_s700)
                return;
            AndroidUtil.LogIntent(intent);
            if(intent.hasExtra("isDown")){
                if(intent.hasExtra("key")){
                    int key = intent.getIntExtra("key", -1);
                    boolean isDown = intent.getBooleanExtra("isDown", false);
                    // With both extras present, key 282 carries PTT, while 284 and 285 move to the
                    // previous and next group on down only.
                    if(key == 282){
                        if(isDown)
                            service.OnStartPtt();
                        else
                            service.OnEndPtt();
                    } else if(key  == 284){
                        if(isDown)
                            service.enterPreviousGroup();
                    } else if(key  == 285){
                        if(isDown)
                            service.enterNextGroup();
                    }
                }else{
                    // isDown without a key extra is treated as the PTT key.
                    boolean isDown = intent.getBooleanExtra("isDown", false);
                    if(isDown)
                        service.OnStartPtt();
                    else
                        service.OnEndPtt();
                }
            }else {
                // 同一广播交替表示按下和抬起
                if (PTTFlag == 0) {
                    // Without isDown, the same broadcast alternates start and end using the shared
                    // PTTFlag.
                    service.OnStartPtt();
                    PTTFlag = 1;
                } else {
                    service.OnEndPtt();
                    PTTFlag = 0;
                }
            }
            }else if ("android.app.action.SOS.key".equals(action)) {
                if(intent.hasExtra("isDown")){
                // With isDown, a 2-second hold sends SOS and an earlier release cancels it.
                boolean isDown = intent.getBooleanExtra("isDown", false);
                if(isDown)
                    service.getHandler().postDelayed(sendSOSCallback, Time_LongClick);
                else
                    service.getHandler().removeCallbacks(sendSOSCallback);
                }else {
                    // Without isDown, broadcasts alternate between arming and cancelling the
                    // 2-second SOS through SOSFlag.
                    if (SOSFlag == 0) {
                        service.getHandler().postDelayed(sendSOSCallback, Time_LongClick);
                        SOSFlag = 1;
                    } else {
                        service.getHandler().removeCallbacks(sendSOSCallback);
                        SOSFlag = 0;
                    }

            }
        }else if ("zzx_action_down_keycode_volume_up".equals(action)) {
            service.OnStartPtt();

        } else if ("zzx_action_up_keycode_volume_up".equals(action)) {
            service.OnEndPtt();

        } else if ("android.intent.action.status".equals(action)) {
            service.voiceNameAndGroup(true);

        } else if ("android.intent.action.status".equals(action)) {
            service.voiceNameAndGroup(true);

        } else if ("android.ptt.curr.info.play".equals(action)) {
            // Name and group are announced first, then the battery with a false flag, in that
            // order.
            service.voiceNameAndGroup(true);
            service.voiceBroadcastBatery(false);

        } else if ("android.ptt.curr.user".equals(action)) {
            service.voiceName(true);

        } else if ("android.ptt.curr.group".equals(action)) {
            service.voiceGroup(true);

        } else if ("android.intent.action.batt.level".equals(action)) {
            service.voiceBroadcastBatery(true);

        } else if ("android.intent.action.BSOS.down".equals(action)) {

            service.SendSOSData();

        } else if ("android.intent.action.P1.down".equals(action)) {

        } else if ("android.intent.action.P1.up".equals(action)) {
            // P1 to P4 act on release. Two builds map them to show type 1, simulated up and down
            // keys, and show type 3. Another build maps P1 and P2 to next and previous group.
            if(Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom)
                service.changeShowType(1);
            else if(Config.VersionType == Config.VERSION_Peak)
                service.enterNextGroup();

        } else if ("android.intent.action.P2.down".equals(action)) {

        } else if ("android.intent.action.P2.up".equals(action)) {
            if(Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom)
                KeySimulationManager.getInstance().simulateKeyCode(19);// 上键
            else if(Config.VersionType == Config.VERSION_Peak)
                service.enterPreviousGroup();

        } else if ("android.intent.action.P3.down".equals(action)) {

        } else if ("android.intent.action.P3.up".equals(action)) {
            if(Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom)
                KeySimulationManager.getInstance().simulateKeyCode(20);// 下键

        } else if ("android.intent.action.P4.down".equals(action)) {

        } else if ("android.intent.action.P4.up".equals(action)) {
            if(Config.VersionType == Config.VERSION_toooair_nomap || Config.VersionType == Config.VERSION_starcom)
                service.changeShowType(3);
            
        } else if ("com.android.system.key".equals(action)) { // HW07
            // The key string extra selects PTT; values other than ptt_down and ptt_up are ignored.
            String key = intent.getStringExtra("key");
            if(key.equals("ptt_down"))
                service.OnStartPtt();
            else if(key.equals("ptt_up")) {
                service.OnEndPtt();
            }

        } else if ("com.android.cusKey.ptt.down".equals(action)) {
            service.OnStartPtt();

        } else if ("com.android.cusKey.ptt.up".equals(action)) {
            service.OnEndPtt();

        } else if ("android.intent.action.EXT_PTT.down".equals(action)) {// hw06
            service.OnStartPtt();

        } else if ("android.intent.action.EXT_PTT.up".equals(action)) {
            service.OnEndPtt();

        } else if("com.jaltatix.voice.last".equals(action)) {
            service.playLastVoice();
        }else if("com.zello.ptt.down".equals(action)) {// hw06
            service.OnStartPtt();

        }else if("com.zello.ptt.up".equals(action)) {// hw06
            service.OnEndPtt();

        } else if("android.intent.action.PTT_DOWN".equals(action)) // CK12
            service.OnStartPtt();

        else if("android.intent.action.PTT_UP".equals(action)) // CK12
            service.OnEndPtt();

        else if("android.intent.action.SOS_LONG".equals(action)) // CK12
            service.SendSOSData();

        else if("com.jaltatix.set.account".equals(action)) {// FP20，设置账号
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            service.setAccount(account, password);
        } else if("com.tonmx.app.key.event.Action".equals(action)) {
            // The key event travels under a custom extra name. Its key code picks recording,
            // photo, SOS or PTT, and its action picks down or up.
            KeyEvent keyEvent = intent.getParcelableExtra("keyevent");
            Log.i(action, "KeyCode:"+keyEvent.getKeyCode());
            // Key 20 carries PTT: down starts talk, and any other action ends it.
            if(keyEvent.getKeyCode() == 20) {//PTT
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    service.OnStartPtt();
                else
                    service.OnEndPtt();
            } else if(keyEvent.getKeyCode() == 21) {
                // Key 21: a short press records video on release, and a hold of one second uploads
                // video through LongClickCallback.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    service.getHandler().removeCallbacks(longClickCallback);
                    if(isShortPress)
                        service.recordVideo();
                }
            } else if(keyEvent.getKeyCode() == 131) {//拍照
                if(keyEvent.getAction() == KeyEvent.ACTION_UP)
                    service.takePicture();
            } else if(keyEvent.getKeyCode() == 23) {//SOS
                // Key 23 has no short action: only a one-second hold sends SOS, and release
                // cancels a pending one.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    isShortPress = true;
                    postDelayedLongClick(intent);
                } else {
                    service.getHandler().removeCallbacks(longClickCallback);
                }
            } else if(keyEvent.getKeyCode() == 22) {//录音
                if(keyEvent.getAction() == KeyEvent.ACTION_UP)
                    service.recordAudio();
            }
        } else if("android.intent.action.ACTION_SOS_LONG_PRESS".equals(action)) {//Q400
            service.SendSOSData();
        } else if("android.intent.action.ACTION_PTTKEY_DOWN".equals(action)) {//Q400
            service.OnStartPtt();
        } else if("android.intent.action.ACTION_PTTKEY_UP".equals(action)) {//Q400
            service.OnEndPtt();
        } else if("android.intent.action.ACTION_RECORD_DOWN".equals(action)) {//Q400
            service.recordAudio();
        } else if("android.intent.action.ACTION_VIDEO_DOWN".equals(action)) {//Q400
            service.recordVideo();
        } else if("android.intent.action.ACTION_CAMERA_DOWN".equals(action)) {//Q400
            service.takePicture();
        } else if("com.dfl.s02.pttDown".equals(action)) {// S02
            service.OnStartPtt();
        } else if("com.dfl.s02.pttup".equals(action)) {// S02
            service.OnEndPtt();
        } else if("com.pinhuan.action.PTT_DOWN".equals(action)) {
            service.OnStartPtt();
        } else if("com.pinhuan.action.PTT_UP".equals(action)) {
            service.OnEndPtt();
        } else if("com.pinhuan.action.pressed.PERSON".equals(action)) {
            
        } else if("com.pinhuan.action.longpressed.PERSON_DOWN".equals(action)) {
            
        } else if("com.pinhuan.action.pressed.MENU".equals(action)) {
            
        } else if("com.pinhuan.action.longpressed.MENU_DOWN".equals(action)) {
            
        } else if("com.pinhuan.action.longpressed.GROUP_DOWN".equals(action)) {
            
        } else if("com.pinhuan.action.pressed.GROUP".equals(action)) {
            service.setCurrentItem(MainView.Page_Setting);
        } else if("unipro.hotkey.back.long".equals(action)) {
            // This long back press sends SOS only on one board.
            if(Build.BOARD.equals("DJ039"))
                service.SendSOSData();
        } else if("unipro.hotkey.up.dpad.long".equals(action)) {
            // Only that board uses the long d-pad up. It switches show types with the same KeyFlag
            // alternation as the p3 key, and the flag is shared with it.
            if(!Build.BOARD.equals("DJ039"))
                return;

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = powerManager.isScreenOn();
            if (isScreenOn && service.getMainView() != null && service.getMainView().hasWindowFocus()) {
                    if(MainView.ContentView == MainView.View_Group){
                        if(KeyFlag == 0)
                            KeyFlag = 1;
                        else
                            KeyFlag = 0;
                    }

                if(KeyFlag == 0)
                    service.changeShowType(1);
                else
                    service.changeShowType(3);
            }
        } else if("unipro.hotkey.down.dpad.long".equals(action)) {
            if(!Build.BOARD.equals("DJ039"))
                return;
            openUniproSetting(context);
        } else if("com.runbo.knobkey.channel".equals(action)){
            // Unlike the other channel actions, this one defaults to channel 1 when the extra is
            // missing.
            int channel = intent.getIntExtra("channel", 1);
            service.EnterGroup(channel);
        }else if("android.intent.action.ACTION_LASER_DOWN".equals(action)){//AT700LB Pro
            // The laser key has no short action. A one-second hold marks the video as important
            // through LongClickCallback.
            postDelayedLongClick(intent);
        }else if("android.intent.action.ACTION_LASER_UP".equals(action)){//AT700LB Pro
            service.getHandler().removeCallbacks(longClickCallback);
        }else if("Android.intent.action.PTT.down".equals(action)){//H889D
            service.OnStartPtt();
        }else if("Android.intent.action.PTT.dowm".equals(action)){//L100AI
            service.OnStartPtt();
        }else if("Android.intent.action.PTT.up".equals(action)){//L100AI
            service.OnEndPtt();
        }else if("unipro.hotkey.back.down".equals(action)){
            service.onKeyBack();
        }else if("android.intent.action.side_key.keydown.PTT".equals(action)){//T50
            service.OnStartPtt();
        }else if("android.intent.action.side_key.keyup.PTT".equals(action)){//T50
            service.OnEndPtt();
        }else if("android.intent.action.side_key.keydown.SOS".equals(action)){//T50
            // The SOS side key only acts after a one-second hold; release cancels.
            postDelayedLongClick(intent);
        }else if("android.intent.action.side_key.keyup.SOS".equals(action)){//T50
            service.getHandler().removeCallbacks(longClickCallback);
        }else if("zzx_action_capture".equals(action)){//AT700LB Max
            service.takePicture();
        }else if("zzx_action_record".equals(action)){//AT700LB Max
            // zzx_state true is treated as a long press, choosing marking over recording here and
            // SOS over audio recording below.
            boolean isLongPress = intent.getBooleanExtra("zzx_state", false);
            if(isLongPress){
                service.markImportantVideo();
            } else {
                service.recordVideo();
            }
        }else if("zzx_action_mic".equals(action)){//AT700LB Max
            boolean isLongPress = intent.getBooleanExtra("zzx_state", false);
            if(isLongPress){
                service.SendSOSData();
            } else{
                service.recordAudio();
            }
        }else if("com.android.action.F8".equals(action)){//AT700LB Max
            if(intent.hasExtra("keyevent_action")){
                // keyevent_action is compared with the KeyEvent action constants; the -1 default
                // matches neither, so the branch does nothing.
                int KeyCode = intent.getIntExtra("keyevent_action", -1);
                if(KeyCode == KeyEvent.ACTION_DOWN) {
                    // The guard ignores repeated down broadcasts during one hold, so only one
                    // long-press callback is posted per press.
                    if(!this.isKeyDown){
                        this.isKeyDown = true;
                        isShortPress = true;
                        postDelayedLongClick(intent);
                    }
                } else if(KeyCode == KeyEvent.ACTION_UP) {
                    this.isKeyDown = false;
                    service.getHandler().removeCallbacks(longClickCallback);
                    // A short release announces name, group and battery in that order; only the
                    // first passes true.
                    if (isShortPress) {
                        service.voiceName(true);
                        service.voiceGroup(false);
                        service.voiceBroadcastBatery(false);
                    }
                }
            }
        }else if("com.ruggear.intent.action.PTT.CHANNEL.prev".equals(action)) {//RM900LH
            service.enterPreviousGroup();
        }else if("com.ruggear.intent.action.PTT.CHANNEL.next".equals(action)) {//RM900LH
            service.enterNextGroup();
        }else if("com.ruggear.intent.action.SOS".equals(action)) {//RM900LH
            service.SendSOSData();
        }else if("alk.hotkey.p1.down".equals(action) || "alk.hotkey.p1.long".equals(action)) {
            
        }else if("alk.hotkey.p1.up".equals(action)) {
            service.changeShowType(1);
        }else if("alk.hotkey.p2.down".equals(action) || "alk.hotkey.p2.long".equals(action)) {
            
        }else if("alk.hotkey.p2.up".equals(action)) {
            // The p2 up action is passed on as singleCallOrShowUser; the down and long actions
            // above do nothing.
            service.singleCallOrShowUser();
        }else if("com.android.erobbing.alarm_switch".equals(action)) {//ek100b
            service.SendSOSData();
        } else if("com.android.action.selfkey".equals(action)) {//ek100b
            if(intent.hasExtra("selfkey_action")){
                // selfkey_action 0 is down and arms the one-second SOS hold. 1 is up, which
                // cancels the hold and announces name, group and battery on a short press.
                int keyCide = intent.getIntExtra("selfkey_action", 0);
                if(keyCide == 0){//down
                    isShortPress = true;
                    postDelayedLongClick(intent);
                }else if(keyCide == 1){//up
                    service.getHandler().removeCallbacks(longClickCallback);
                    if (isShortPress) {
                        service.voiceName(true);
                        service.voiceGroup(false);
                        service.voiceBroadcastBatery(false);
                    }
                }
            }
        } else if("com.android.switch_predefine_up".equals(action)) {
            service.enterPreviousGroup();
        } else if("com.android.switch_predefine_down".equals(action)) {
            service.enterNextGroup();
        } else if("android.intent.action.ppt".equals(action)){
            // An intent without the isKeyDown extra defaults to true and starts talk.
            boolean isKeyDown = intent.getBooleanExtra("isKeyDown", true);
            if(isKeyDown)
                service.OnStartPtt();
            else
                service.OnEndPtt();
        } else if("alk.hotkey.ptt.down".equals(action)) {
            service.OnStartPtt();
        } else if("alk.hotkey.ptt.up".equals(action)) {
            service.OnEndPtt();
        } else if("com.sdream.ls.VOLUME_DOWN.down".equals(action)) {
             service.voiceBroadcastBatery(true);
        }else if("com.android.cusKey.video.down".equals(action)) {
            // Video key protocol: down marks short, longPress uploads video and clears the flag,
            // and up records video only for a short press.
            isShortPress = true;
        }else if("com.android.cusKey.video.longPress".equals(action)) {
            isShortPress = false;
            service.uploadVideo();
        }else if("com.android.cusKey.video.up".equals(action)) {
            if (isShortPress) {
                service.recordVideo();
            }
        }else if("com.android.cusKey.audio.down".equals(action) || "com.android.cusKey.audio.longPress".equals(action)) {
            
        }else if("com.android.cusKey.audio.up".equals(action)) {
            service.recordAudio();
        }else if("com.android.cusKey.capture.down".equals(action) || "com.android.cusKey.capture.longPress".equals(action)) {
            
        }else if("com.android.cusKey.capture.up".equals(action)) {
            service.takePicture();
        }else if("com.android.cusKey.infrared.down".equals(action)) {
            isShortPress = true;
        }else if("com.android.cusKey.infrared.longPress".equals(action)) {
            // The infrared key uses the same protocol: long press marks video as important, and a
            // short release opens the flash.
            isShortPress = false;
            service.markImportantVideo();
        }else if("com.android.cusKey.infrared.up".equals(action)) {
            if(isShortPress){
                service.openFlash();
            }
        }else if("com.hda.sosdown".equals(action)) {
            isShortPress = true;
            // These down actions post the one-second long-press callback: SOS for the SOS key,
            // upload for the video key.
            postDelayedLongClick(intent);
        }else if("com.hda.sosup".equals(action)) {
            service.getHandler().removeCallbacks(longClickCallback);
        } else if("com.hda.recordup".equals(action)) {
            service.recordAudio();
        }else if("com.hda.photoup".equals(action)) {
            service.takePicture();
        }else if("com.hda.videodown".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
        }else if("com.hda.videoup".equals(action)) {
            service.getHandler().removeCallbacks(longClickCallback);
            // The video key records on a short release; a long press already uploaded and cleared
            // isShortPress.
            if(isShortPress)
                service.recordVideo();
        }else if("com.hda.tagup".equals(action)) {
            service.markImportantVideo();
        }else if("com.hda.multidown".equals(action)) {
            service.OnStartPtt();
        }else if("com.hda.multiup".equals(action)) {
            service.OnEndPtt();
        }else if("intent.action.GOSO_QUICK_ACCESS_APP".equals(action)) {//SH5200
            // Defaults are type 3 and act 0, so a broadcast missing both extras ends talk. Type 3
            // carries PTT (1 start, 0 end), and type 0 with act 1 sends SOS.
            int type = intent.getIntExtra("extra_quick_access_type", 3);
            int act = intent.getIntExtra("extra_quick_button_action", 0);
            if(type == 3) {
                if(act == 1)
                    service.OnStartPtt();
                else if(act == 0)
                    service.OnEndPtt();
            } else if(type == 0) {
                if(act == 1)
                    service.SendSOSData();
            }
        }else if("com.simware.action.KEY_DOWN_F1".equals(action)) {//Q8
            service.OnStartPtt();
        }else if("com.simware.action.KEY_UP_F1".equals(action)) {
            service.OnEndPtt();
        }else if("com.simware.action.KEY_DOWN_F2".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
        }else if("com.simware.action.KEY_UP_F2".equals(action)) {
            // removeCallbacks runs only on a short release. After a long press the callback has
            // already run and cleared isShortPress, so nothing is pending.
            if (isShortPress) {
                service.getHandler().removeCallbacks(longClickCallback);
                service.playPreviousVoice();
            }
        }else if("com.simware.action.KEY_DOWN_F3".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent);
        }else if("com.simware.action.KEY_UP_F3".equals(action)) {
            if (isShortPress) {
                service.getHandler().removeCallbacks(longClickCallback);
                service.voiceBroadcastBatery(true);
            }
        }else if("com.simware.action.SOS_LONG_PRESS".equals(action)) {
            service.SendSOSData();
        }else if("com.android.action.sos".equals(action)) {//BR300
            
        }else if(action.equals("android.intent.action.GOSOHELPER_CALL")){//rp670
            service.SendSOSData();
        }else if("android.intent.action.ext_ptt.down".equals(action)) {//HY-ZS107
            service.OnStartPtt();
        }else if("android.intent.action.ext_ptt.up".equals(action)) {//HY-ZS107
            service.OnEndPtt();
        }else if("android.intent.action.GROUP.down".equals(action)) {
            service.enterNextGroup();
        }else if("android.intent.action.GROUP.up".equals(action)) {
            service.enterPreviousGroup();
        }else if("android.intent.action.android.SOS".equals(action)) {
            // The SOS state comes as a string extra. The down value arms the one-second hold and
            // the up value cancels it; other values do nothing.
            String EXTRA_KEY_EVENT = intent.getStringExtra("Intent.EXTRA_KEY_EVENT");
            if (EXTRA_KEY_EVENT.equals("KeyEvent.SOS.DOWN"))
                postDelayedLongClick(intent);
            else if (EXTRA_KEY_EVENT.equals("KeyEvent.SOS_UP"))
                service.getHandler().removeCallbacks(longClickCallback);
        }else if("com.android.action.KEY_PTT_MAIN_DOWN".equals(action)){
            service.OnStartPtt();
        }else if("com.android.action.KEY_PTT_MAIN_UP".equals(action)){
            service.OnEndPtt();
        }else if("com.simware.action.CHANNEL_LEFT".equals(action)) {
            service.enterNextGroup();
        }else if("com.simware.action.CHANNEL_RIGHT".equals(action)){
            service.enterPreviousGroup();
        }

    }

    /**
     * Toggles talk on each accepted press, using PTTFlag as the state. Presses within 1000 ms of
     * the last accepted one are dropped, because keyDownTime is only advanced on acceptance.
     * Example: presses at 0, 500 and 1600 ms after an accepted one at 0 leave the 500 ms press
     * ignored, and the 1600 ms press toggles.
     */
    private void B01StartPTT() {
        if(System.currentTimeMillis() - keyDownTime > Time_LongClick2){
            if(PTTFlag == 0) {
                service.OnStartPtt();
                PTTFlag++;
            }else if(PTTFlag == 1){
                service.OnEndPtt();
                PTTFlag = 0;
            }

            keyDownTime = System.currentTimeMillis();
        }
    }

    /** 延时长按  */
    public void postDelayedLongClick(Intent intent){
        // Each call allocates a new callback bound to this intent and overwrites the field, so
        // removeDelayedLongClick and the up branches cancel only this latest post. After 1000 ms,
        // LongClickCallback clears isShortPress and runs the long action for this intent's action.
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, Time_LongClick2);

    }

    public void removeDelayedLongClick(){
        // Public counterpart of postDelayedLongClick; it cancels the pending long-press callback,
        // if there is one.
        service.getHandler().removeCallbacks(longClickCallback);
    }

    private void doFactoryReset(Context context) {
        // Sends the platform master-clear broadcast with a confirm reason and
        // WIPE_EXTERNAL_STORAGE false. On API 16 and above, the intent also carries
        // FLAG_ACTIVITY_NEW_TASK. It is reached only from a short release while initDevice is set.
        Intent intent=new Intent("android.intent.action.MASTER_CLEAR");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("android.intent.extra.REASON","MasterClearConfirm");
        intent.putExtra("android.intent.extra.WIPE_EXTERNAL_STORAGE",false);
        context.sendBroadcast(intent);
    }

    public static void setFlashTorch(){
        try {
            // Inverts the current torch state read from getFlashTorch. Because that returns false
            // on any failure, a failed read makes this call try to switch the torch on.
            boolean isFlashTorchOn = getFlashTorch();
            if(isFlashTorchOn){
                isFlashTorchOn = false;
            }else{
                isFlashTorchOn = true;
            }
            // Reaches the hidden hardware service through ServiceManager by reflection. Any
            // missing class or method throws and is caught below, so the torch is left unchanged.
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method getService = c.getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "hardware");

            Class<?> cStub = Class.forName("android.os.IHardwareService$Stub");
            Method asInterface = cStub.getMethod("asInterface", IBinder.class);
            Object oIHardwareService = asInterface.invoke(null, binder);

            //打开或关闭手电筒
            Method setlightEnabled = oIHardwareService.getClass().getMethod("setFlashlightEnabled", boolean.class);
            setlightEnabled.invoke(oIHardwareService, isFlashTorchOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean getFlashTorch(){
        // Reads the torch state through the same reflective path as setFlashTorch. It starts false
        // and stays false if any reflective step throws.
        boolean isFlashTorchOn = false;
        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method getService = c.getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "hardware");

            Class<?> cStub = Class.forName("android.os.IHardwareService$Stub");
            Method asInterface = cStub.getMethod("asInterface", IBinder.class);
            Object oIHardwareService = asInterface.invoke(null, binder);

            Method getlightEnabled = oIHardwareService.getClass().getMethod("getFlashlightEnabled");
            isFlashTorchOn = (Boolean) getlightEnabled.invoke(oIHardwareService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlashTorchOn;
    }
    /** 切换手电筒 */
    class SetFlashTorchCallback implements Runnable{
        /**
         * Runs after the torch key has been held for two seconds. Clearing isShortPress stops the
         * release from also running its short action.
         */
        @Override
        public void run() {
            isShortPress = false;
            MyDynamicBroadcastReceiver.setFlashTorch();
        }
    }
    /** 初始化设备 */
    class InitDeviceCallback implements Runnable{
        /**
         * Runs after a 10-second hold. It clears isShortPress, so this release does nothing,
         * announces the confirmation prompt and arms initDevice, which the next short release of
         * the key turns into a factory reset.
         */
        @Override
        public void run() {
            // 长按后进入待确认初始化状态
            isShortPress = false;
            service.voiceBroadcast(service.getString(R.string.sureInit), true);
            initDevice = true;
        }
    }
    public void onEnterGroup() {
        // Public hook for when a group is entered: leaves select-group mode and cancels its
        // pending timeout so the exit announcement is not spoken later.
        isSelectGroupMode = false;
        removeExitSelectGroupMode();
    }

    public int getCurrentPowerPercent(){
        // Returns the last value computed by the battery branch, 0 before any battery broadcast.
        return CurrentPowerPercent;
    }
    public void postDelayExitSelectGroupMode() {
        // Acts only in select-group mode on the two models tested here. The old timeout is removed
        // first, so every call restarts a full 7-second window rather than adding a second
        // callback.
        if(isSelectGroupMode && (Build.MODEL.equals("q633") || Build.MODEL.equals("q634"))) {
            removeExitSelectGroupMode();
            service.getHandler().postDelayed(exitSelectGroupModeCallback, 7000);
        }
    }

    public void removeExitSelectGroupMode() {
        // Cancels the select-group timeout, if one is pending.
        service.getHandler().removeCallbacks(exitSelectGroupModeCallback);
    }

    /** 切换单组模式 */
    class ToggleSingleModeCallback implements Runnable {
        /**
         * Runs after a two-second hold. It clears the short press, leaves select-group mode and
         * cancels its timeout before toggling single mode, so the release neither navigates nor
         * hits a stale timeout.
         */
        @Override
        public void run() {
            isShortPress = false;
            isSelectGroupMode = false;
            removeExitSelectGroupMode();
            service.toggleSingleMode();
        }
    }

    class ExitSelectGroupModeCallback implements Runnable {
        @Override
        public void run() {
            // Reached 7 seconds after the last refresh. The mode check keeps it silent if the mode
            // was left in the meantime.
            if(isSelectGroupMode) {
                isSelectGroupMode = false;
                service.voiceBroadcast(service.getString(R.string.ExitGroupSelection), true);
            }
        }
    }

    /** 长按事件处理 */
    class LongClickCallback implements Runnable {
        /**
         * The intent that started the press, kept so run can branch on its action and, for one
         * action, on the key event extra.
         */
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }
        @Override
        public void run() {
            isShortPress = false;
            String action = intent.getAction();
            // F4 long press sets its flag, sends SOS if F5 is already long-pressed, and announces
            // the battery either way. Example: F5 held since t, F4 pressed at t+200 ms; at t+1200
            // ms F4's callback sees both flags true and sends SOS.
            if("com.android.action.F4".equals(action)) {
                isLongClick_F4 = true;
                if(isLongClick_F4 && isLongClick_F5)
                    service.SendSOSData();
                service.voiceBroadcastBatery(true);
            } else if("com.android.action.F5".equals(action)) {
                isLongClick_F5 = true;
                // F5 long press only sets its flag; SOS goes out if F4's flag is already set.
                if(isLongClick_F4 && isLongClick_F5)
                    service.SendSOSData();
            } else if("android.intent.action.ACTION_LASER_DOWN".equals(action)){//AT700LB Pro
                service.markImportantVideo();
            } else if("android.intent.action.side_key.keydown.SOS".equals(action)){//T50
                service.SendSOSData();
            } else if("com.android.action.F8".equals(action)){//AT700LB Max
                service.SendSOSData();
            } else if("com.tonmx.app.key.event.Action".equals(action)) {
                // The key event is read again from the stored intent: key 21 uploads video, and
                // key 23 sends SOS.
                KeyEvent keyEvent = intent.getParcelableExtra("keyevent");
                int KeyCode = keyEvent.getKeyCode();
                Log.i("", "KeyCode:"+KeyCode);
                if(KeyCode == 21) {
                    service.uploadVideo();
                } else if(KeyCode == 23) {//SOS
                    service.SendSOSData();
                }
            } else if("com.android.action.selfkey".equals(action)){//ek100b
                service.SendSOSData();
            } else if("com.hda.sosdown".equals(action)) {
                service.SendSOSData();
            } else if("com.hda.videodown".equals(action)) {
                service.uploadVideo();
            } else if("android.intent.action.android.SOS".equals(action)) {
                service.SendSOSData();
            } else if("android.intent.action.SOS.down".equals(action)){//S500
                service.SendSOSData();
            } else if("com.simware.action.KEY_DOWN_F2".equals(action)) {
                // Long-press actions for the two F keys: F2 announces name and group, and F3 opens
                // the message page.
                service.voiceNameAndGroup(true);
            } else if("com.simware.action.KEY_DOWN_F3".equals(action)){
                service.setCurrentItem(MainView.Page_Message);
            }else if("android.intent.action.sos.down".equals(action)) {//F1
                service.SendSOSData();
            }else if("com.android.intent.sos.down".equals(action)) {
                service.SendSOSData();
            } else if("com.runbo.sos.key.down".equals(action)) {//V2016B1,V2017A1 按键
                service.SendSOSData();
            } else if("com.fm.sos_down".equals(action)) {
                service.SendSOSData();
            }
        }
    }

    /** SOS事件处理 */
    class SendSOSCallback implements Runnable {
        @Override
        public void run() {
            // Shared by the two-second and one-second SOS holds. Clearing isShortPress keeps a
            // following release from also running a short action.
            isShortPress = false;
            service.SendSOSData();
        }
    }

    class ExitSelectGroupCallback implements Runnable {
        @Override
        public void run() {
            if(service.getSelectGroupId() > 0) {
                service.setSelectGroupId(0);
                service.voiceBroadcast(service.getString(R.string.ExitGroupSelection), false);
            }
        }
    }

    class ShowSettingViewCallback implements Runnable {
        @Override
        public void run() {
            isShortPress = false;
            service.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    class AdjustStreamVolumeCallback implements Runnable {
        /**
         * Stream adjustment passed to AudioManager, ADJUST_RAISE or ADJUST_LOWER, set before each
         * post.
         */
        public int direction;
        /**
         * When true, each run reposts itself after 300 ms until removeCallbacks on key release.
         * Example: a long press followed by release 1000 ms later gives steps at 0, 300, 600 and
         * 900 ms, four in all.
         */
        public boolean continuous = false;
        @Override
        public void run() {
            AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(Config.getStreamType(),direction,AudioManager.FLAG_SHOW_UI);
            if(continuous) {
                service.getHandler().postDelayed(this, 300);
            }
        }
    }

    public void SendSOSData(Intent intent) {
        // An intent with a keycode extra sends SOS at once for keycode 2 and is ignored for any
        // other value. Without that extra, the one-second long-press callback is posted instead,
        // and the matching up action cancels it.
        if(intent.hasExtra("keycode")) {
            // BR500
            if(intent.getIntExtra("keycode", 0) != 2)
                return;
            service.SendSOSData();
        } else {
            postDelayedLongClick(intent);
        }
    }

    /**
     * Times of the last three presses, oldest first; all zero after a reset.
     */
    long[] hits = new long[3];
    private void continuousClick(String action) {
        Log.e("continuousClick", "action:" + action);
        // A press of a different action starts a fresh history, so only presses of one action
        // count toward the three.
        if(lastAction != null && !lastAction.equals(action))
            hits = new long[3];
        lastAction = action;
        // Shifts the window left and appends the newest uptime. Example: presses at 10000, 10600
        // and 11500 ms give 11500 - 10000 = 1500, within 2000, so SOS is sent and the history is
        // cleared. A fourth press then needs two more before the test can pass again.
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = SystemClock.uptimeMillis();
        if (hits[hits.length - 1] - hits[0] <= 2000) {
            hits = new long[3];
            if("com.android.callKey.down".equals(action)) {
                service.SendSOSData();
            }
        }
    }


    public void openUniproSetting(Context context) {
        // Launches the external settings package only with the screen on and when either the
        // keyguard is not restricting input or AndroidUtil.IsLock is false; otherwise it does
        // nothing.
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if(isScreenOn){
            KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
            Log.e("isLocked", isLocked + "");
            if(!isLocked || !AndroidUtil.IsLock){
                AndroidUtil.startMainActivity(context.getApplicationContext(), "cc.unipro.usettings");
            }
        }
    }

    private void voiceInfosPolling() {
        if(voiceCount == 0)
            service.voiceGroup(true);
        else if(voiceCount == 1)
            service.voiceName(true);
        else if(voiceCount == 2)
            service.voiceBroadcastBatery(true);

        voiceCount ++;
        if(voiceCount == 3)voiceCount = 0;
    }

    public void uniproHandleHome(Context context) {
        // Same screen and lock conditions as openUniproSetting. Both branches switch the main view
        // to the simple login content; when the view lacks focus, the main activity is also
        // started so that content becomes visible.
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if(isScreenOn){
            KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
            Log.e("isLocked", isLocked + "");
            if(!isLocked || !AndroidUtil.IsLock){
                if(service.getMainView() != null && service.getMainView().hasWindowFocus()){
                    MainView.SetContentView(MainView.View_Login_simple);
                }else{
                    MainView.SetContentView(MainView.View_Login_simple);
                    AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
                }
            }
        }
    }

}
