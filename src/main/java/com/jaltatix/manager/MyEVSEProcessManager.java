/*
 * Wraps the library's EVSEProcessManager behind one lazily created instance that processes raw
 * audio. Construction creates the manager, enables processing and attaches a listener that only
 * logs. Callers call startProcess, pass each buffer through handleAudio and finish with
 * stopWriteAudio.
 */
package com.jaltatix.manager;

import android.content.Context;

import com.jaltatix.util.Log;
import com.garvalio.se.EVSEErrorDefine;
import com.garvalio.se.EVSEProcessListener;
import com.garvalio.se.EVSEProcessManager;

public class MyEVSEProcessManager 
{
	private static final String TAG="MyEVSEProcessManager";
	private EVSEProcessManager processManager;
	private Context context;
	private static MyEVSEProcessManager instance;
	
	private MyEVSEProcessManager(Context context)
	{
		this.context=context;
		InitNoise();
	}
	public static MyEVSEProcessManager getInstance(Context context)
	{
		// Only the Context from the first call is stored; contexts passed later have no effect.
		if (instance==null)
		{
			instance=new MyEVSEProcessManager(context);
		}
		return instance;
	}
	
	
	public void InitNoise()
	{
		Log.i(TAG, "InitNoise");
		// Each call replaces processManager with a newly created one, so calling InitNoise again
		// drops the earlier manager and its listener.
		processManager=EVSEProcessManager.createSEProcessManager(context);
		processManager.setEnableProcess(true);
		processManager.setProcessListener(new ProcessListener());
	}
	
	public boolean  startProcess()
	{
		boolean startProcessSuccess=processManager.startProcess();
		Log.i(TAG,"startProcess:"+startProcessSuccess);
		return startProcessSuccess;
	}
	
	/**
	 * Writes length bytes from offset 0 of data, then reads up to length processed bytes into a
	 * new buffer of that size, so the result is always length bytes long.
	 */
	public byte[] handleAudio(byte data[],int length)
	{
		processManager.writeAudio(data, 0, length);
		byte reBuf[]=new byte[length];
		processManager.readAudio(reBuf, 0, length, null, true);
		Log.i(TAG, "handleAudio");
		return reBuf;
	}
	
	
	public void stopWriteAudio()
	{
		processManager.stopWriteAudio();
		Log.i(TAG, "stopWriteAudio");
	}
	
	/**
	 * Logs authorization success and the error code and description on failure; it sets no state,
	 * so callers learn of failure only through startProcess's return value.
	 */
	class ProcessListener implements EVSEProcessListener
	{

		@Override
		public void onGetOauthSuccess() 
		{
			Log.e(TAG, "onGetOauthSuccess");
		}

		@Override
		public void onGetProcessFail(EVSEErrorDefine evseErrorDefine) 
		{
			Log.e(TAG, "onGetProcessFail");
			Log.e(TAG, "ErrorCode:"+evseErrorDefine.getErrorCode());
			Log.e(TAG, "ErrorDesc:"+evseErrorDefine.getErrorDesc());
		}
		
	}
}
