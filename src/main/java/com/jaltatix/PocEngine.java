/*
 * Connects a native push-to-talk engine to the Android PocService. The native side calls the
 * static callbacks, and most of them log and forward to the shared service. The native methods
 * carry calls back the other way. The class also runs the audio paths: StartRecord and StopRecord
 * bracket microphone capture, and handlePCMData feeds each PCM frame to native RecordData.
 * OpenPlay builds an AudioTrack and a looper thread, and PlayData pulls decoded audio from
 * GetAudioData and queues it to that thread. All state is static and shared by both paths. The
 * constructor must run before any callback that touches service, and any kept audio of a burst is
 * handed to the service when the burst stops.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.WebRtcHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class PocEngine {
	private static final String TAG = "PocEngine";
	private static WebRtcHandler webRtcHandler = new WebRtcHandler();

	/**
	 * Static, so each new PocEngine replaces the service that every static callback forwards to.
	 */
	private static PocService service;

	/**
	 * Holds the last value passed as len to the compress callbacks, and is sent with each saved
	 * clip.
	 */
	private static int CodeFormat;
	/**
	 * Shared by recording and playback bursts, and overwritten at each burst start and stop; the
	 * clip length is computed from it in whole seconds.
	 */
	private static long StartTime;
	private static long EndTime;
	/**
	 * Reloaded from the RecordAudio preference at the start of every record or play burst, and
	 * decides whether that burst's audio is kept.
	 */
	private static boolean recordAudio = false;

	/**
	 * Collects compressed frames when clips are not saved locally; rawOut collects PCM when they
	 * are. Both are reset at the end of every record or play burst.
	 */
	private static ByteArrayOutputStream codeOut = new ByteArrayOutputStream();
	private static ByteArrayOutputStream rawOut = new ByteArrayOutputStream();

	/**
	 * Persists across SetTalker calls with a positive talker id, so the speaker stays known for
	 * file names and playback notifications after the talker is cleared.
	 */
	private static long lastSpeakUserId;
	private static String lastSpeakUserName;

	private static AudioTrack audioTrack;
	/**
	 * Null until CreateAudioTrack builds one, and stays null when the effect cannot be created;
	 * HanderData then amplifies samples in software instead.
	 */
	private static LoudnessEnhancer loudnessEnhancer;
	private static PlayThread playThread;
	public PocEngine(PocService ser) {
		service = ser;
	}

	public static void TaskRunReturn() {
		service.onPostTaskRun();
	};

	public static void PlaySound(int SoundId) {
		service.PlaySound(SoundId);
	};

	public static void ShowUserListView() {
		service.ShowUserListView();
	};

	public static void ShowLogoutView() {
		service.ShowLogoutView();
	};

	public static void ShowLoginView(String PocPtt, int LoginState) {
		service.ShowLoginView(LoginState, PocPtt);
	}

	public static void ShowLoginingView() {
		service.ShowLoginingView();
	}

	public static void UpdateUserList() {
		service.UpdateUserList();
	};

	static private int UserId;
	static private String UserName;
	static private boolean CanInterrupt;

	/**
	 * Stores the talker, then forwards the same three arguments to the service as its last step. A
	 * positive id updates the remembered speaker. The service's own name is used when the id
	 * matches GetId(), otherwise the given name.
	 */
	public static void SetTalker(int nTalkerId, String szTalkerName,
								 boolean bIntercom) {
		Log.e(TAG, "SetTalker:" + szTalkerName);
		UserId = nTalkerId;
		UserName = szTalkerName;
		CanInterrupt = bIntercom;
		if (UserId > 0) {
			lastSpeakUserId = UserId;
			if (UserId == service.GetId()){
			    lastSpeakUserName = service.GetSelfName();
            }else {
                lastSpeakUserName = UserName;
            }
		}

		// A null name with a remembered speaker other than this user, while audio is playing,
		// queues a stop message to the play thread rather than stopping inline.
		if (UserName == null) {
			if (lastSpeakUserId > 0L && lastSpeakUserId != service.GetId()) {
				Log.e("SetTalker","isPlaying:" + isPlaying);
				if (isPlaying) {
					playThread.stopPlay();
				}
			}
		}
		service.SetTalker(nTalkerId, szTalkerName,bIntercom);
	}

	/**
	 * Only the colour reaches the service; szInfo is not used here.
	 */
	public static void SetInfo(String szInfo, int nColor) {
		service.SetInfo(nColor);
	}

	public static void UpdateGroup() {
		service.UpdateGroup();
	}

	public static void UpdateName(String szCaller) {
		service.UpdateName(szCaller);
	};

	public static void UpdateMonitor(long groupId, int flag) {
		service.UpdateMonitor(groupId, flag);
	}

	/**
	 * Passes 0 as the group id; the overload further down forwards a real group id.
	 */
	public static void NotifyMsg(String szMsg, int nUserId, String szUserName) {
		Log.e("NotifyMsg", szMsg);
		service.NotifyMsg(szMsg,nUserId,szUserName,0L);
	};

	/**
	 * Decodes the payload as UTF-8, and only text containing "SOS" is turned into a service
	 * notification; any other payload is only logged.
	 */
	public static void NotifyData(byte[] buf, int nUserId, String szUserName) {
		try {
			String info = new String(buf,"utf-8");
			Log.e(TAG,"NotifyData: info:"+info);
			if(info.contains("SOS")){
				service.NotifyMsg("SOS",nUserId,szUserName,0L);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void NotifyInviteVideo(int id, String name, int resolution ) {

		Log.i("poc", "NotifyInviteVideo:"+id+","+name+","+resolution);
		service.NotifyInviteVideo(id,name,resolution);
	}

    public static void NotifyVideoStart(){
        Log.i("poc", "NotifyVideoStart");

        service.NotifyVideoStart();
    }

    public static void NotifyVideoEnd(){
        Log.i("poc", "NotifyVideoEnd");
        service.NotifyVideoEnd();
    }

	public static void ReceiveVideoData(byte[] buf) {
		Log.i("poc", "ReceiveVideoData:"+buf.length);
		service.ReceiveVideoData(buf);
	}

	/**
	 * Broadcasts with an action built from the package name plus ".ACT_AT_COMMAND" and the message
	 * as the "resp" extra.
	 */
	public static void SendUart(String szMsg) {
		Log.i("poc", "SendUart:"+szMsg);
		AndroidUtil.sendBroadcast(service,service.getPackageName()+".ACT_AT_COMMAND",
				"resp", szMsg);
	}

	/**
	 * CodeFormat is updated on every call, even when audio is not kept. The whole array is
	 * appended, and len is used only as the format.
	 */
	public static void NotifyRecordDataCompress(byte[] data, int len) {
		Log.e("NotifyRecordDataCompress", "data：" + data.length +",format：" + len);
		CodeFormat = len;
		if (recordAudio) {
			try {
				codeOut.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors NotifyRecordDataCompress for received audio, writing into the same codeOut, so a
	 * clip holds whichever direction is active.
	 */
	public static void NotifyPlayDataCompress(byte[] data, int len) {
		Log.i("NotifyPlayDataCompress", "data：" + data.length);
		Log.i("NotifyPlayDataCompress", "format：" + len);
		CodeFormat = len;
		if (recordAudio) {
			try {
				codeOut.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void HandleInviteTmpGroup(int code) {

		Log.i("poc", "HandleInviteTmpGroup:"+code);
	}

	public static void HandlePullUsersToGroup(int code) {

		Log.i("poc", "HandlePullUsersToGroup:"+code);
	}

	public static void HandleDisJoinUser(int code) {

		Log.i("poc", "HandleDisJoinUser:"+code);
	}

	public static void HandleEnterGroup(long groupid, int code) {

		Log.i("poc", "HandleEnterGroup:"+code);
		service.HandleEnterGroup(groupid,code);
	}

	public static void HandleLeaveGroup(long groupid, int code) {

		Log.i("poc", "HandleLeaveGroup:"+code);
	}

	public static void HandleStartPTT(int code) {

		Log.i("poc", "HandleStartPTT:"+code);
	}

	public static void HandleForceUserExit(int code) {

		Log.i("poc", "HandleForceUserExit:"+code);
	}

	public static void TTSStop() {

		Log.i("poc", "TTSStop");
		service.TTSStop();
	}

	public static void TTSSpk(String message) {

		Log.i("poc", "TTSSpk:"+message);
		service.voiceBroadcast(message,true);
	}
	public static void HandleSendPhotoToUser(int nRetcode, long to){
		Log.e(TAG,"HandleSendPhotoToUser code"+nRetcode+",id:"+to);
		service.HandleSendPhotoToUser(nRetcode,to);
	}

	public static void HandleDownLowPhoto(int nRetCode,long picID) {
		Log.d(TAG, "HandleDownLowPhoto code:" + nRetCode + " id:" + picID);
	}

	public static void NotifyPhotoMsg(long picID,long fromUserID,String picURL,String picName){
		Log.d(TAG, "NotifyPhotoMsg picid:" + picID + " userId:" + fromUserID +" url:"+picURL+" filename:"+picName);
		service.NotifyPhotoMsg(picID,fromUserID,picURL,picName,0L);
	}

	public static void NotifyUnAcceptPhoto(String fileName,String fileInfo) {
		Log.d(TAG, "NotifyUnAcceptPhoto:" + fileName);
		service.NotifyUnAcceptPhoto(fileName, fileInfo);
	}

	public static void HandlePunchCard(int nRetCode,String szMsg){
		Log.e(TAG, "HandlePunchCard code:" + nRetCode);
		service.handlePushCard(szMsg,nRetCode);
	}

	public static void HandleUpLoadVideo(int code){
		Log.e("pocr","HandleUpLoadVideo："+code);
		service.HandleUpLoadVideo(code);
	}

	public static void HandleSendCmdTime(int time){
		service.HandleSendCmdTime(time);
	}

	public static void UpdatePrivilege(int privilege) {
		service.UpdatePrivilege(privilege);
	}

	public static void HandleInviteVideo(int code){
		Log.e("pocr","HandleInviteVideo："+code);
		service.HandleInviteVideo(code);
	}

	public static void HandleAcceptVideo(int code){
		Log.e("pocr","HandleAcceptVideo："+code);
		service.HandleAcceptVideo(code);
	}

	public static void HandleEndvideo(int code){
		Log.e("pocr","HandleEndvideo："+code);
		service.HandleEndvideo(code);
	}

	public static void HandleEndUpLoadVideo(int code){
		Log.e("pocr","HandleEndUpLoadVideo："+code);
		service.HandleEndUpLoadVideo(code);
	}

	public static void HandleVideoContent(int code){
		Log.e("pocr","HandleVideoContent："+code);
		service.HandleVideoContent();
	}

	public static void NotifySwitchCamera(){
		service.NotifySwitchCamera();
	}

	public static void NotifySetResolution(short resolution){
		service.NotifySetResolution(resolution);
	}

	public static void HandleMarkVideo(int param){
		service.HandleMarkVideo(param);
	}

	public static void HandleCancelMarkVideo(int param){

		service.HandleCancelMarkVideo(param);
	}

	public static void NotifyRecFile(int nFromuser,String fileName ,int size){
		service.NotifyRecFile(nFromuser,fileName,size);
	}

	public static void NotifyRecGroupFile(int nFromuser,int nGroupId,String fileName ,int size){
		service.NotifyRecGroupFile(nFromuser,nGroupId,fileName,size);
	}

	public static void NotifyRecPhoto(int nUserID,String szSaveName,byte[] data) {
        Log.d("NotifyRecPhoto", "userId:" + nUserID + ",fileName:" + szSaveName);
		service.NotifyRecPhoto(nUserID,szSaveName,data);
	}

	public static void NotifyRecGroupPhoto(int nUserID,int groupid,String szSaveName,byte[] data){

        Log.d("NotifyRecGroupPhoto", "userId:" + nUserID + ",userName:" + szSaveName + ",groupid:" + groupid);
        service.NotifyRecGroupPhoto(nUserID, groupid, szSaveName, data);
	}

	/**
	 * isRecording is set before capture starts so that handlePCMData accepts the first frames. The
	 * RecordAudio preference is read here, so a change takes effect at the next burst.
	 */
	public static void StartRecord() {
		isRecording = true;
		AndroidUtil.requestAudioFocus(service);
		AndroidUtil.sendBroadcast(service,"com.jaltatix.ptt.startrecord");
		recordAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio",
												Constant.getDefaultSaveAudio());
		AudioRecordManager.getInstance(service).StartRecord("PTT");
		StartTime = System.currentTimeMillis();
		// For this speaker build the speakerphone is forced on in normal mode while recording;
		// StopRecord switches back to communication mode.
		if(Config.VersionType == Config.VERSION_puxing_speaker){
			AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * Ends capture and stamps EndTime. If audio was kept, it passes the clip to the service with
	 * user id 0 and a null name. The clip is sent either as a WAV path, after saving raw PCM, or
	 * as the compressed bytes. The buffers are reset in both cases.
	 */
	public static void StopRecord() {
		isRecording = false;
		AudioRecordManager.getInstance(service).StopRecord("PTT");
		EndTime = System.currentTimeMillis();
		AndroidUtil.abandonAudioFocus(service);
		AndroidUtil.sendBroadcast(service,"com.jaltatix.ptt.stoprecord");
		if (recordAudio) {
			// The duration is truncated to whole seconds; for example, 2500 ms yields "2" and 900
			// ms yields "0".
			long milliSecond = (EndTime - StartTime) / 1000L;
			if(Config.IsSaveAudioLocal()){
				byte[] rawData = rawOut.toByteArray();
				Log.e("RecordThread", "rawData：" + rawData.length);
				String audiopath = getSaveAudioPath();
				service.saveVoice(rawData,audiopath);
				service.NotifyData(null,0L,null, 2,audiopath,String.valueOf(milliSecond), CodeFormat);
				CheckAudioMemory();
			}else{
				byte[] codeData = codeOut.toByteArray();
				Log.e("RecordThread", "codeData：" + codeData.length);
				service.NotifyData(codeData,0L,null, 2,null,String.valueOf(milliSecond), CodeFormat);
			}
		}
		// Resetting here, outside the recordAudio check, keeps leftovers from one burst out of the
		// next.
		codeOut.reset();
		rawOut.reset();
		if(Config.VersionType == Config.VERSION_puxing_speaker){
			AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/**
	 * Builds AudioPath/<account>-group-<activeGroupId>/<speaker>-<yyyyMMddHHmmss>.wav and creates
	 * the folder first. The speaker is lastSpeakUserName, which SetTalker sets to the user's own
	 * name when this user is talking.
	 */
	public static String getSaveAudioPath(){
		String timeStr = CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance());
		String audiofolder = Config.AudioPath + "/" + service.GetAccount()+"-group-"+service.GetActiveGroupId();
		CommonUtil.makeDir(audiofolder);
		String audiopath = audiofolder + "/" + toFileNamePart(lastSpeakUserName) + "-" + timeStr + ".wav";
		return audiopath;
	}

	/**
	 * Replaces both slash kinds with underscores so a user name cannot add folder levels to the
	 * path; a null name stays null.
	 */
	private static String toFileNamePart(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Removes at most one file per call, the first entry of the list that CommonUtil.getFileSort
	 * returns for AudioPath, and only when AndroidUtil reports low memory.
	 */
	public static void CheckAudioMemory(){
		if(AndroidUtil.isLowMemory(service)){
			ArrayList<File> mFldList = CommonUtil.getFileSort(Config.AudioPath,-1);
			if(mFldList.size()>0){
				File f = mFldList.get(0);
				f.delete();
			}
		}
	}

	static public void OpenRecord() {
		Log.e("poc", "OpenRecord");
	}

	public static boolean isRecording = false;
	public static boolean isPlaying = false;

	/**
	 * An instance method, unlike the other audio hooks. Frames arriving while isRecording is false
	 * are dropped. Otherwise each frame goes to native RecordData, and it also goes to rawOut when
	 * clips are saved locally.
	 */
	public void handlePCMData(byte[] buffer, int len) {
		if (isRecording) {
			Log.i("handlePCMData", "length:" + len);
			RecordData(buffer, len);
			if (recordAudio && Config.IsSaveAudioLocal()) {
				rawOut.write(buffer, 0, len);
			}
		}
	}

	/**
	 * Releases any previous track and enhancer first, so the method can be called again to switch
	 * stream type.
	 */
	public static void CreateAudioTrack(int streamType){
		if (audioTrack != null) {
			audioTrack.flush();
			audioTrack.release();
		}
		if (loudnessEnhancer != null) {
			loudnessEnhancer.release();
			loudnessEnhancer = null;
		}
		// The buffer is at least 1600 bytes; for example, a reported minimum of 1280 is raised to
		// 1600, while 4096 is kept.
		int recBufSize = AudioTrack.getMinBufferSize(Config.Frequency,
				Config.ChannelConfiguration, Config.AudioEncoding);
		if (recBufSize < 1600){
			recBufSize = 1600;
		}
		audioTrack = new AudioTrack(streamType, Config.Frequency,Config.ChannelConfiguration, Config.AudioEncoding,
				recBufSize, AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(Config.getPTTStereoVolume(), Config.getPTTStereoVolume());
		// The enhancer is attached to the new track's session, so it must be rebuilt whenever the
		// track is.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			try {
				// A missing class or a failed effect creation is logged, and loudnessEnhancer then
				// stays null. A null value makes HanderData fall back to software gain.
				Class.forName("android.media.audiofx.LoudnessEnhancer");
				loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
				loudnessEnhancer.setEnabled(true);
			}catch (Exception e){
				Log.e("LoudnessEnhancer",e.getMessage());
			}
		}
	}

	/**
	 * Creates the track before the thread so HanderData finds it. mHandler is only assigned once
	 * run() executes, so start, stop or data sent right after this call may be skipped by the null
	 * checks in PlayThread.
	 */
	public static void OpenPlay() {
		CreateAudioTrack(Config.getStreamType());
		playThread = new PlayThread();
		playThread.setPriority(Thread.MAX_PRIORITY);
		playThread.start();
	}

	static public void StartPlay() {
		playThread.startPlay();
	}

	static public void StopPlay() {
		playThread.stopPlay();
	}

	/**
	 * Plays only while isPlaying is set, and requests above 3200 bytes are ignored. Each accepted
	 * request gets a fresh array filled by native GetAudioData, which is then queued to the play
	 * thread.
	 */
	static public void PlayData(int buffsize) {
		if (isPlaying) {
			if (buffsize <= 3200) {
				byte[] buf = new byte[buffsize];
				PocEngine.GetAudioData(buf, buffsize);
				playThread.playData(buf);
			}
		}
	}

	/**
	 * A single looper thread that runs data, start and stop messages one at a time in arrival
	 * order, so track writes never overlap a start or stop.
	 */
	public static class PlayThread extends Thread {
		public Handler mHandler;
		public static final int MSG_PLAY_DATA = 1;
		public static final int MSG_START_PLAY = 2;
		public static final int MSG_STOP_PLAY = 3;

		public void playData(byte[] buffer) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_PLAY_DATA,buffer);
				mHandler.sendMessage(msg);
			}
		}

		public void startPlay() {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_START_PLAY);
				mHandler.sendMessage(msg);
			}
		}

		public void stopPlay() {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(MSG_STOP_PLAY);
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Skips the buffer when no track exists or the phone call state is not idle, and starts
		 * the track on first use.
		 */
		public void HanderData(Message msg) {
			Log.e("HanderData","HanderData");
			if (audioTrack == null) return;
			if(!AndroidUtil.IsCallStateIDLE(service)) return;
			try {
				if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					audioTrack.play();
				}
				byte[] buffer = (byte[]) msg.obj;
				// Software gain uses the LoudnessEnhance preference divided by 5; for example, 15
				// raises samples by 3, while 5 gives 1 and is skipped.
				if (loudnessEnhancer==null) {//android4.4以下进行放大处理
					int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance",
							Constant.getDefaultLoudnessEnhance());
					int value = loudnessEnhance/5;
					if (value>1){
						CommonUtil.raise(buffer,value);
					}
				}
				// Audio is written unless the video view is showing and chat status is on and
				// audio is not simplex. Either way the native side is notified with 0 and the
				// buffer may still be saved.
				if (!service.isShowingVideoView() || !service.isChatStatus() || Config.isSimplexAudio() ) {
					// Writes in 320-byte pieces while playback stays on. For 1000 bytes that is
					// three writes of 320, then native is told 40 and the last 40 bytes follow.
					// For 640 bytes it is one write in the loop and one final write of 320.
					int rest = buffer.length;
					int size = 320;
					while (rest > size && isPlaying) {
						audioTrack.write(buffer, buffer.length - rest, size);
						rest -= size;
						Log.e("HanderData", "write:"+size);
					}
					OutNeedDataNotify(rest);
					if (rest > 0 && isPlaying) {
						audioTrack.write(buffer, buffer.length - rest, rest);
					}
				}
				OutNeedDataNotify(0);
				// Received PCM is saved to rawOut here, so saved clips contain what was fetched,
				// including buffers skipped during video chat.
				if (recordAudio && Config.IsSaveAudioLocal()) {
					rawOut.write(buffer, 0, buffer.length);
				}

			} catch (Exception e) {
				Log.e("AudioTrack", e.getMessage());
			}
		}

		/**
		 * Has no effect while already playing. Marks the burst start, reloads RecordAudio, and
		 * sets the enhancer gain from the preference times 100. setTargetGain takes millibels, so
		 * a value of 10 yields 1000 mB, or 10 dB.
		 */
		public void ActStartPlay() {
			Log.e(TAG, "ActStartPlay");
			if (!isPlaying) {
				isPlaying = true;
				StartTime = System.currentTimeMillis();
				service.playVoice(2);
                AndroidUtil.setBluetoothSco(service);
				AndroidUtil.requestAudioFocus(service);
				AndroidUtil.sendBroadcast(service,"com.jaltatix.ptt.startplay");
				recordAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio",
						Constant.getDefaultSaveAudio());
				try{
					if (loudnessEnhancer!=null){
						int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance",
								Constant.getDefaultLoudnessEnhance());
						loudnessEnhancer.setTargetGain(loudnessEnhance*100);
					}
				}catch (Exception e){
					Log.e("setTargetGain",e.getMessage());
				}
			}
		}

		/**
		 * Has no effect unless playing. Clearing isPlaying first makes any later data messages
		 * that HanderData handles stop writing.
		 */
		public void ActStopPlay() {
			Log.e(TAG, "ActStopPlay");
			if (isPlaying) {
				isPlaying = false;
				// Pauses and flushes before stopping so queued audio is discarded rather than played out.
				try {
					audioTrack.pause();
					audioTrack.flush();
					audioTrack.stop();
				}catch (Exception e){
					Log.e("ActStopPlay",e.getMessage());
				}
				EndTime = System.currentTimeMillis();
				AndroidUtil.abandonAudioFocus(service);
				AndroidUtil.sendBroadcast(service,"com.jaltatix.ptt.stopplay");
				service.playVoice(3);

				// Same clip handling as StopRecord, but the clip is credited to the remembered
				// speaker's id and name instead of 0 and null.
				if (recordAudio) {
					long milliSecond = (EndTime - StartTime) / 1000L;
					if(Config.IsSaveAudioLocal()){
						byte[] rawData = rawOut.toByteArray();
						Log.e("RecordThread", "rawData：" + rawData.length);
						String audiopath = getSaveAudioPath();
						service.saveVoice(rawData,audiopath);
						service.NotifyData(null,lastSpeakUserId,lastSpeakUserName, 2,audiopath,String.valueOf(milliSecond), CodeFormat);
						CheckAudioMemory();
					}else{
						byte[] codeData = codeOut.toByteArray();
						Log.e("RecordThread", "codeData：" + codeData.length);
						service.NotifyData(codeData,lastSpeakUserId,lastSpeakUserName, 2,null,String.valueOf(milliSecond), CodeFormat);
					}
				}
				codeOut.reset();
				rawOut.reset();
			}
		}

		@Override
		public void run() {
			// Looper.prepare must precede creating the Handler, which binds to the current
			// thread's queue; Looper.loop then blocks and dispatches messages.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_PLAY_DATA:
							HanderData(msg);
							break;
						case MSG_START_PLAY:
							ActStartPlay();
							break;
						case MSG_STOP_PLAY:
							ActStopPlay();
							break;
						default:
							break;
					}
				}
			};
			Looper.loop();
		}
	}

	static public void HandlePatrol(int nType, String szMsg) {
	}

	static public void NotifyPointInfo(String szPointInfo) {
	}

	static public void NotifyEventInfo(String szEventInfo) {
	}

	static public void HandlePatrolEvent(String szEventResult) {
	}

	static public void NotifyTimeToPatrol(int nType, String szDateTime) {
		service.NotifyTimeToPatrol(nType,szDateTime);
	}

	/**
	 * A negative group id is clamped to 0 before forwarding; for example, -1 becomes 0.
	 */
	static public void NotifyMsg(String szMsg, int nUserId,int groupId, String szUserName) {
		Log.e("NotifyMsg", szMsg);
		if (groupId < 0)
			groupId = 0;
		service.NotifyMsg(szMsg, nUserId, szUserName, groupId);
	}

	// 获取待播放的音频数据
	static public native void GetAudioData(byte[] b, int size);

	// 传出参数
	static public native void OutNeedDataNotify(int size);

	// 传出录音数据
	static public native void RecordData(byte[] data, int len);

	// 获取连接地址
	public native String GetUrl();

	// 设置连接地址
	public native int SetUrl(String szUrl);

	// 获取当前用户ID
	public native long GetID();

	// 获取当前服务器IP
	public native String GetIp();

	// 获取当前用户账号
	public native String GetAccount();

	// 获取当前用户密码
	public native String GetPwd();

	// 获取当前用户真实姓名
	public native String GetSelfName();

	/**
	 * These native calls are instance methods, unlike the static callbacks and audio hooks above,
	 * so they need a PocEngine object.
	 */
	public native int SendCmd();

	// 初始化
	public native int Init();

	// 返回当前状态
	public native int GetCurrentState();

	// 设置日志
	public native int SetLogType(int nType);

	// 获取组的总数
	public native int GroupCount();

	// 获取组的ID
	public native long GetGroupId(int i);

	// 获取组的名称
	public native String GetGroupName(int i);

	// 组是否为监听模式
	public native int GroupIsMonitor(int i);

	// 组是否为临时组
	public native int GroupIsTmpGroup(int i);

	// 获取当前激活组的ID
	public native long GetActiveGroupId();

	// 获取当前激活组的名称
	public native String GetActiveGroupName();

	// 获取组内成员的数量
	public native int GroupUserCount(int i);

	// 获取组内成员ID
	public native long GetGroupUserId(int i, int j);

	// 获取组内成员名称 
	public native String GetGroupUserName(int i, int j);

	// 获取组内成员状态
	public native int GetGroupUserStatus(int i, int j);

	// 设置GPS
	public native void SetGps(float longitude, float latitude);

	// 设置位置
	public native void SetLocation(String szLocation);

	public native void PunchCard(String szFile, int time);

	// 是否有临时组
	public native int HasTmpGroup();

	// 加入组
	public native int EnterGroup(long id);

	// 离开组
	public native int LeaveGroup();

	// 取消登录
	public native int CancelLogin();

	public native int DisJoinUser(long[] user);

	public native int ForceUserExit(long[] user);

	// 为组添加监听
	public native int AddMonitorGroup(long id);

	// 开始录音
	public native int StartPTT();

	// 结束录音
	public native int EndPTT();

	public native int InviteTmpGroup(long[] user);

	public native int PullUsersToGroup(long[] user);

	// 移除监听
	public native int RemoveMonitorGroup(long id);

	// 发送组消息
	public native int SendGroupMsg(long id, String msg);

	// 发送组数据
	public native int SendGroupData(long id, byte[] buf);

	// 发送消息
	public native int SendUserMsg(long id, String msg);

	// 发送数据
	public native int SendUserData(long id, byte[] buf);

	// 任务运行
	public native int TaskRun();

	// 取消任务
	public native int TaskCancel();

	// 销毁
    public native int Destroy();

	// 设置相关信息 sectionName 配置文件的段 keyName 配置文件的键 value 值
    public native int SetParam(String sectionName, String keyName,String value);

	// 设置相关信息 sectionName 配置文件的段 keyName 配置文件的键 value 值
    public native int SetParamEncode(String sectionName, String keyName, String value);

	// 设置录音和播放的声音格式
    public native int SetAudioFormat(int len);

	// 向服务器发送登录请求
	public native int Login();

	// 向服务器发送注销请求
    public native int Logout();

    // 获取当前登录用户的权限
    public native int GetPrivilege();

	// 主动拍照给指定用户
    public native void NotifyPhotoToUser(long id);

	// 主动拍照给指定组
    public native void NotifyPhotoToGroup(long id);

	public native int UpLoadVideo(String szPath);

    public native void EndUpLoadVideo();

	// 发送视频数据 buf 视频数据 size 视频数据的长度
	public native int SendVideoData(byte[] buf, int size);

	// 发送UART消息
	public native int ReceiveUart(String szCmd);

	// 设置PTT的时间限制
    public native int SetPttTimeLimit(int ptt);

	public native int GetGpsInterval();

	// 主动视频
    public native int InviteVideo(long id);

	// 主动视频 level 清晰度
    public native void InviteVideoEx(long id, int level);

	// 接受视频
	public native int AcceptVideo();

    public native int EndVideo();

	public native void MarkVideo();

    public native void CancelMarkVideo();

	// 设置录音和播放的声音清晰度
	public native void SetAudioAdaptive(int resolution);

	// 设置视频帧数
	public native void SetVideoFrameRate(int frame);

	// 设置语言
	public native int SetLanguage(int lan);

	// 是否使用系统自带的TTS
	public native int SetTTSStatus(int status);

	// 设置心跳时间
	public native int SetHeartTime(int time);

	// 发送分辨率确认包
	public native void SendResolutionAck(int ratio);

}
