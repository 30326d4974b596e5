/*
 * Stand-in for the AppLovin ad SDK. No ad service is reached: the call is logged under the tag
 * "AppLovin".
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
	public static void initializeSdk(Context context) {
		Log.i("AppLovin", "initializeSdk " + context.getClass().getName());
	}
}
