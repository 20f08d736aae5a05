/*
 * Writes debug messages to Logcat under one fixed tag, "xwz".
 */
package com.zenravik.util;

import android.util.Log;

public class LogUtil {
	public static void d(String msg) {
		Log.d("xwz", msg);
	}
}
