/*
 * Stand-in for the Adjust attribution SDK. No attribution service is reached: the call is logged
 * under the tag "Adjust".
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
	public static void onCreate(AdjustConfig config) {
		Log.i("Adjust", "onCreate " + config.appToken + " " + config.environment);
	}
}
