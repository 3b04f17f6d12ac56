/*
 * Sends messages and exceptions to android Log under the tag "tv2"; p logs an exception at warning
 * level and e at error level, both with the stack trace.
 */
package com.pelvania.tv2.util;

import android.util.Log;

/** The app's log, under one tag. */
public class Logi {
	static final String TAG = "tv2";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void p(Exception e) {
		Log.w(TAG, e.toString(), e);
	}
}
