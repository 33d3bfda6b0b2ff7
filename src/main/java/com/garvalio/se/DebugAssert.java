/*
 * Debug-only assertion: when a condition is false and DEBUG is true, check logs a banner, the
 * message and the current stack trace through DebugLog, then kills its own process. While DEBUG is
 * false, every failed check simply returns.
 */
package com.garvalio.se;

import android.os.Process;
import android.util.Log;

final class DebugAssert {
	
	protected final static String TAG = "EVSELog";

	protected final static Boolean DEBUG = false;
	
	protected static void check(boolean isOK, String failMessage) {
		if (!isOK && DEBUG) {
			// These lines appear only if DebugLog.DEBUG is also true, because DebugLog gates each
			// call on its own flag.
			DebugLog.error(TAG, "****************************************************断言***************************************\n\n\n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, "断言信息~~~~~~~~~~~~ " + failMessage + " ~~~~~~~~~~~\n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, Log.getStackTraceString(new Throwable()));
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, " \n");
			DebugLog.error(TAG, "********************************************************************************************\n\n\n");
			// Ends the app at once, so check never returns from a failed assertion while DEBUG is
			// true.
			Process.killProcess(Process.myPid());
		}
	}
}
