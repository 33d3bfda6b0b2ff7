/*
 * Public entry point that owns one EVSEProcessTask and routes configuration, audio writes and
 * output reads to it. createSEProcessManager builds a single shared instance, and the application
 * context is stored in a static field before the task is built because the task's setup reads it.
 * setParameter checks a key against a fixed supported list, stores the string value and applies it
 * to the task immediately. startProcess sizes the output buffer before starting the task.
 * releaseSEProcessManager tears the task down and clears the static instance, so the next create
 * call builds a fresh one.
 */
package com.garvalio.se;

import android.content.Context;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EVSEProcessManager {

	private static final String SDK_VERSION = "1.0.0";

	/**
	 * Volatile so the double-checked locking in createSEProcessManager publishes a fully
	 * constructed instance to other threads.
	 */
	private static volatile EVSEProcessManager instance = null;

	/**
	 * Application-scoped; EVSEProcessTask.readMetaData reads it through getContext, and release
	 * sets it back to null.
	 */
	private static Context appContext = null;

	private  EVSEProcessTask processTask = null;

	private int blockSize = 1;
	private int bufferSize = 320;

	private HashMap<String, String> parameters = null;
	private List<String> supportedKeys = null;

	public enum SceneMode {
		DEFAULT, VOIP
	}

	public static EVSEProcessManager createSEProcessManager(Context context) {
		DebugAssert.check(context != null, "createSEProcessManager: context is null");

		// Later calls return the existing instance and ignore their context argument.
		if (instance == null) {
			synchronized (EVSEProcessManager.class) {
				if (instance == null) {
					instance = new EVSEProcessManager(context);
				}
			}
		}
		return instance;
	}

	public static void releaseSEProcessManager() {
		if (instance != null) {
			instance.release();
		}
		instance = null;
	}

	private EVSEProcessManager(Context context) {
		// Must run before the task is created: the task's constructor reads the app id and key
		// through getContext, and the lookup fails while this is null.
		appContext = context.getApplicationContext();
		processTask = new EVSEProcessTask(context);
		initKeys();
	}

	public void setEnableProcess(boolean enable){
		processTask.setProcessEnabled(enable);
	}

	public boolean setProcessListener(EVSEProcessListener listener){
		return processTask.setProcessListener(listener);
	}
	/**
	 *
	 * @param key
	 *            one of the EVSEConstant keys
	 * @param value
	 *            the value for the key
	 * @return true if the key is supported and the value was applied
	 */
	public boolean setParameter(String key, String value) {
		// Null or empty keys and values are rejected with false before any lookup.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			DebugAssert.check(false, "Key or value is empty!");
			return false;
		}
		return setParameterValue(key, value);
	}

	public  boolean setSceneMode(SceneMode mode){
		boolean isVoip = false;
		if(mode == SceneMode.DEFAULT){
			isVoip = false;
		}else if(mode == SceneMode.VOIP){
			isVoip = true;
		}
		return processTask.setSceneMode2(isVoip?1:0);
	}

	public boolean startProcess() {
		// The task already holds a 3200-byte output buffer, so this 320-byte request normally
		// keeps it; if no buffer exists, a 640-byte one is created.
		processTask.ensureOutBuffer(bufferSize);
		return  processTask.start();
	}

	public void writeAudio(byte[] inBuffer, int offset, int length) {
		processTask.writeNearAudio(inBuffer,offset,length);
	}

	public void writeFarendAudio(byte[] inBuffer, int offset, int length) {
		processTask.writeFarAudio(inBuffer, offset, length);
	}

	public void writeAudio(ByteBuffer byteBuffer, int offset, int length) {
		byte[] data = new byte[length];
		// duplicate gives the copy its own position, so the caller's position and limit are not
		// changed while length bytes from offset are copied into a fresh array.
		ByteBuffer source = byteBuffer.duplicate();
		source.position(offset);
		source.get(data, 0, length);
		processTask.writeNearAudio(data);
	}

	public void writeFarendAudio(ByteBuffer byteBuffer, int offset, int length) {
		byte[] data = new byte[length];
		ByteBuffer source = byteBuffer.duplicate();
		source.position(offset);
		source.get(data, 0, length);
		processTask.writeFarAudio(data);
	}

	public int readAudio(byte[] outBuffer, int offset, int wantedLen, Boolean awake, boolean useFixed) {
		return processTask.readAudio(outBuffer,offset,wantedLen,awake,useFixed);
	}

	public void stopWriteAudio() {
		processTask.stop();
	}

	public String getEngineVersion() {
		return processTask.getVersion();
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	protected static Context getContext() {
		return appContext;
	}

	private void release() {
		if(processTask!=null){
			processTask.release();
		}
		appContext = null;
		processTask =null;
		instance =null;
	}

	/**
	 * The list holds the four EVSEConstant keys; initDefaults then seeds SE_RATIO with "100" and
	 * BLOCK_SIZE with blockSize, without applying either to the task.
	 */
	private void initKeys() {
		supportedKeys = new ArrayList<String>();
		supportedKeys.add(EVSEConstant.SE_RATIO);
		supportedKeys.add(EVSEConstant.BLOCK_SIZE);
		supportedKeys.add(EVSEConstant.INPUT_BUFF_SIZE);
		supportedKeys.add(EVSEConstant.CACERT_PATH);

		initDefaults();
	}

	private void initDefaults(){
		if(parameters==null){
			parameters = new HashMap<>();
		}
		parameters.put(EVSEConstant.SE_RATIO, "100");
		parameters.put(EVSEConstant.BLOCK_SIZE,String.valueOf(blockSize));
	}

	private boolean setParameterValue(String key, String value) {
		DebugAssert.check(supportedKeys.contains(key), key + " is not support now, please check if your key is valid");

		// The value is stored before it is applied, so a value that fails to parse stays in
		// parameters while applyParameter throws.
		if (supportedKeys.contains(key)) {
			parameters.put(key, value);
			applyParameter(key);
			return true;
		}
		return false;
	}

	private void applyParameter(String key) {
		if(key.equals(EVSEConstant.SE_RATIO)){
			// The task divides the ratio by 100, so "100" becomes 1.0 and "50" becomes 0.5; a
			// non-numeric value throws NumberFormatException.
			float ratio = Float.parseFloat(parameters.get(EVSEConstant.SE_RATIO));
			processTask.setSuppressionRatio(ratio);
		}else if(key.equals(EVSEConstant.BLOCK_SIZE)){
			// Only updates the field; nothing is sent to the task for this key.
			blockSize = Integer.parseInt(parameters.get(EVSEConstant.BLOCK_SIZE));
		}else if(key.equals(EVSEConstant.INPUT_BUFF_SIZE)){
			int inbufferSize = Integer.parseInt(parameters.get(EVSEConstant.INPUT_BUFF_SIZE));
			// Replaces the near-end direct buffer with one of exactly this many bytes and
			// registers it with native code.
			processTask.allocateInBuffer(inbufferSize);
		}else if(key.equals(EVSEConstant.CACERT_PATH)){
			String certPath = parameters.get(EVSEConstant.CACERT_PATH);
			if(!TextUtils.isEmpty(certPath)){
				processTask.setCaCertPath(certPath);
			}else{
				DebugAssert.check(false,"未设置证书路径！");
			}
		}

	}

}
