/*
 * Thin wrappers over android.util.Log that log only when the DEBUG flag is true; with the flag set
 * to false, each method returns without output.
 */
package com.garvalio.se;

import android.util.Log;

final class DebugLog {
	
	protected final static Boolean DEBUG = false;

	protected static void info(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Uses this class's simple name as the tag and logs at debug level, so it is gated like the
	 * rest.
	 */
	protected static void logClassName(String message) {
		debug(DebugLog.class.getSimpleName(), message);
	}
	
	protected static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	protected static void warn(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	protected static void warn(String tag, String msg, Throwable e) {
		if (DEBUG) {
			Log.w(tag, msg, e);
		}
	}
	
	protected static void error(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	protected static void error(String tag, String msg, Throwable e) {
		if (DEBUG) {
			Log.e(tag, msg, e);
		}
	}
}
