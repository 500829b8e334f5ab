/*
 * Writes a log line under the tag Logan, prefixed with the type number.
 */
package com.hifun.logan;

import android.util.Log;

public class LoganManager {
	public static void logan(String log, int type) {
		Log.i("Logan", type + " " + log);
	}
}
