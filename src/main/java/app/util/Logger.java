/*
 * Sends messages to android.util.Log under one shared tag, but only while UMApp.debugEnabled is
 * set. logChunked always logs, splitting long text.
 */
package app.util;

import android.util.Log;

import com.fendevel.smartcity311.UMApp;

public class Logger {
	static String TAG = "log_tag";

	public static void debug(String msg) {
		if (UMApp.debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	public static void error(String msg) {
		if (UMApp.debugEnabled) {
			Log.e(TAG, msg);
		}
	}

	public static void errorWithException(String msg, Exception e) {
		if (UMApp.debugEnabled) {
			Log.e(TAG, msg, e);
		}
	}

	public static void logChunked(String tag, String msg) {
		// Runs length/1000 + 1 times: 2500 chars give three chunks, and 2000 chars end with an
		// empty one.
		for (int i = 0; i <= msg.length() / 1000; i++) {
			int start = i * 1000;
			int end   = (i + 1) * 1000;
			end = end > msg.length() ? msg.length() : end;
			Log.e(tag, msg.substring(start, end));
		}
	}

	public static void verbose(String msg) {
		if (UMApp.debugEnabled) {
			Log.v(TAG, msg);
		}
	}
}
