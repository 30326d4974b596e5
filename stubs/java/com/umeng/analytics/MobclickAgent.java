/*
 * Stand-in for UMeng's analytics agent, with the members SNSUMengHelper calls. No analytics service
 * is reached: each call is logged under the tag "UMeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
		Log.i("UMeng", "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("UMeng", "onEvent " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.i("UMeng", "onEvent " + eventId + " " + label + " " + acc);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("UMeng", "onEvent " + eventId + " " + map);
	}

	/**
	 * No timer starts here and onEventEnd measures nothing, whereas UMeng pairs onEventBegin with
	 * onEventEnd to record how long the event lasted.
	 */
	public static void onEventBegin(Context context, String eventId) {
		Log.i("UMeng", "onEventBegin " + eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		Log.i("UMeng", "onEventBegin " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i("UMeng", "onEventEnd " + eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.i("UMeng", "onEventEnd " + eventId + " " + label);
	}
}
