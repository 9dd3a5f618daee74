/*
 * Thin pass-through to android.util.Log at the verbose, debug, info and error levels, with the
 * same tag and message.
 */
package com.gardevik.util;

import android.util.Log;

public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
