/*
 * Sends SNS error text to Android's error log under the tag "SNSLog".
 */
package com.evsara.snsutils;

import android.util.Log;

public class SNSLog {
	public static void logErrorInfo(String info) {
		Log.e("SNSLog", info);
	}
}
