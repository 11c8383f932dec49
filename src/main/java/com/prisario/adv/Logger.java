package com.prisario.adv;

import android.util.Log;

/**
 * 广告日志: prints only while the log flag of the configure given to AdvManager.init is on.
 */
public class Logger {

	private static final String TAG = "AdvManager";

	private static boolean sLogEnabled;

	static void setLogEnabled(boolean logEnabled) {
		sLogEnabled = logEnabled;
	}

	public static void d(String msg) {
		if (sLogEnabled) {
			Log.d(TAG, msg);
		}
	}
}
