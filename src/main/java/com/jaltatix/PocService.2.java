/*
 * Runs as an Android Service around one PocEngine, and drives login, fetching credentials by
 * device identifier, group entry, location upload and foreground running on top of it. Startup
 * begins in OnStartUpLogin, which may play a prompt and wait 5 s, then calls startUpLogin for a
 * single auto-login and reloadAccountPwd to fetch an account by IMEI or ICCID. When a fetched
 * account differs from the stored one, it goes through checkLogin into OnLogin, which sends the
 * URL and credentials to the engine through SaveParams and only then calls Login. Most other
 * methods forward straight to pocEngine, so pocEngine must be set before any of them runs.
 */
package com.jaltatix;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyHyteraHardKeyListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.zenlezo.autosdk.hardkey.HardKeyManager;
import java.util.Calendar;

/**
 * 负责Service与Engine之间的交互，公共组件
 */
public class PocService extends Service {

	/**
	 * Set by checkLogin when new credentials arrive while the engine state is not 0, so the change
	 * is recorded even though no login starts then.
	 */
	private boolean needReLogin=false;
	
	private IBinder mBinder = new PocBinder();
	
	/**
	 * Bound to the looper of the thread that builds the service; the welcome delay, the
	 * group-entry throttle, the delayed logout and the GPS colour reset all run on it.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Last heartbeat value passed to the engine by SetHeartTime, either 6 or 40.
	 */
	private int currentHeartTime;
	
	private PocEngine pocEngine;
	
	private AppAction appAction;
	
	private HardKeyManager mHardKeyManager;
	private MyHyteraHardKeyListener myHardKeyListener;
				
	/**
	 * Static, so every instance shares it; CancelLogin and LogOut reset it to 1.
	 */
	public static int Status_Current=1;
	
	/**
	 * Time of the last successful credential fetch; manual reloads within 10 s of it are skipped.
	 * It starts at 0, so the first manual reload always passes.
	 */
	private long lastReloadAccountPwdTime;
	
	/**
	 * Group held back while entry is throttled; 0 means none is waiting, and a newer request
	 * overwrites an older one.
	 */
	private long needEnterGroupId;
	
	private boolean hasRegisteDynamicBroadcastReceiver=false;
	
	private MyDynamicBroadcastReceiver myDynamicBroadcastReceiver;
	
	/**
	 * False for 2.1 s after each engine EnterGroup, so calls in that window are queued rather than
	 * sent.
	 */
	private boolean canEnterGroup=true;
	
	/**
	 * True while a credential request is in flight; it drops overlapping requests and is cleared
	 * in both callbacks.
	 */
	private boolean hasRequestAccountPwd=false;
		
	private boolean changeShowUserType=false;
		
	/**
	 * Makes auto-login happen at most once per service instance, but only after a network check
	 * has passed.
	 */
	private boolean hasStartUpLogin=false;
	
	/**
	 * After one successful fetch, automatic reloads (auto true) do nothing.
	 */
	private boolean hasReloadAccountPwd=false;
	
	/**
	 * startUpLogin returns early until the 5 s welcome delay has set this.
	 */
	private boolean BeiFengWelcomeFinish=false;
	
	private static MainView mainView;
	
	private SetGpsColorCallback setGpsColorCallback=new SetGpsColorCallback();
	
	/**
	 * Static handle to the running service; onDestroy sets it back to null.
	 */
	public static PocService Self=null;
		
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
			if(Config.VersionType==21||Config.VersionType==175){
				playVoice(14);
				handler.postDelayed(new Runnable(){
					public void run() {
						startUpLogin();
						reloadAccountPwd(true);
					}
				}, 5000);
			}else if(Config.VersionType==189){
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
	
	private boolean hasTryLoginAlready=false;
	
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
	
	/**
	 * Indexed by CountryIndex in SaveParams when loginMode is 1, so it must be filled and cover
	 * that index before then.
	 */
	private String[] countryUrls;
	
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
			if(Config.VersionType==43){
				url="http://hk%d.alpha-voice.example:29999/";
			}
			if(Config.VersionType==132){
				url="http://ptt%d.bravo-radio.example:29999/";
			}
			
			if (CountryIndex == CountryMap.getCountry().getSalvador()) {   			   			
				if(Config.VersionType==21||Config.VersionType==175){
					url = "http://poc%d.charlie-net.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getPanama()) {   	
	    		if(Config.VersionType==58){
					url = "http://poc%d.delta-comm.example:29999/";
	    		}
	    	} else	if (CountryIndex == CountryMap.getCountry().getThailand()) {
	    		if(Config.VersionType==93){
					url = "http://sv%d.echo-link.example:29999/";
				}else if(Config.VersionType==22){
					url = "http://ptt%d.foxtrot-talk.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getVietnam()) {
	    		if(Config.VersionType==93){
					url = "http://sv%d.echo-link.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getMyanmar()) {
	    		if(Config.VersionType==93){
					url = "http://sv%d.echo-link.example:29999/";
				}
	    	} else	if (CountryIndex == CountryMap.getCountry().getMexico()) {
	    		if(Config.VersionType==128){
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
    	
    	if(Config.VersionType==162){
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
		
		if(Config.VersionType==49) {
			iTime=0;
		}else {
			Log.d("PocService", "GetLocationInterval:"+iTime);
		}
				
		return iTime;
	}
	
	private float iLastLat=0;
	private float iLastLng=0;
	private double iAltitude=0;
	private float iBearing=0;
	private float iSpeed;
	private long  iLastSetGpsTime=0;
	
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
	    pocEngine.SetAudioAdaptive(0);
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
        
    
}
