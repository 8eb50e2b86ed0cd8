/*
 * Logs error text under one tag in pieces of at most 1000 characters.
 */
package com.raltelix.advert.util;

import android.util.Log;

public class LogTool {

	private static final int LOG_MAX_LENGTH = 1000;

	/**
	 * 错误信息
	 */
	public static final void e(String TAG, String info) {
		if (info.length() > LOG_MAX_LENGTH) {
			Log.e(TAG, info.substring(0, LOG_MAX_LENGTH));
			// Recurses on the remainder: 2500 characters are logged as 1000, 1000 and 500.
			e(TAG, info.substring(LOG_MAX_LENGTH));
		} else {
			Log.e(TAG, info);
		}
	}

}
