/*
 * Static wrappers that pass a tag and a message to android.util.Log at error and info level.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

/**
 * Log helper.
 */
public class EdLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
